/*
 * Lets a user change the login password. Each of the two password fields has an
 * EditChangedListener that sets oldLength or newLength. showBtCommint turns those two flags into
 * the submit button's clickable state and background. Pressing submit runs doVerify, which checks
 * both entries in a fixed order and, only if every check passes, calls doModifyPwd to post MD5
 * digests of both passwords. The response handler closes the screen when the first result entry
 * reports valueCode "1" and only shows its message for "0". The show/hide buttons flip a per-field
 * flag and swap that field's text transformation.
 */
package com.caldanor.eea.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.MD5;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @tag 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private String strPhone;
	private TextView bt_commit;
	private EditText et_newpwd, et_oldpwd;
	private Button bt_new, bt_old;
	/**
	 * True while the matching field is masked; both start masked and each press of the matching
	 * show button inverts the flag.
	 */
	private boolean isHiddenNew = true;
	private boolean isHiddenOld = true;

	private RelativeLayout ll_old_pwd;
	/**
	 * Set by the watcher when the field's text reaches 6 characters; submit is enabled only while
	 * both flags are true.
	 */
	private boolean oldLength = false;
	private boolean newLength = false;
	private String comefrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_modify);
		// initView binds every view before the Intent extras are read; it does not depend on those
		// extras.
		initView();
		strPhone = getIntent().getStringExtra("strPhone");
		comefrom = getIntent().getStringExtra("comefrom");
	}

	private void initView() {
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		ll_old_pwd = (RelativeLayout) findViewById(R.id.ll_old_pwd);
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		// Tapping a field routes through onClick, which resets that field's text color to rgb(24,
		// 24, 24).
		et_oldpwd.setOnClickListener(this);
		et_newpwd.setOnClickListener(this);
		et_oldpwd.addTextChangedListener(new EditChangedListener(et_oldpwd));
		et_newpwd.addTextChangedListener(new EditChangedListener(et_newpwd));

		((TextView)findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_modifypwd));
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		bt_new = (Button) findViewById(R.id.bt_show_pwd_new);
		bt_new.setOnClickListener(this);
		bt_old = (Button) findViewById(R.id.bt_show_pwd_old);
		bt_old.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		// Registering a click listener makes a View clickable, so clickability has to be cleared
		// after setOnClickListener, not before.
		bt_commit.setClickable(false);
		bt_commit.setBackgroundColor(Color.GRAY);
		// Both length flags are still false here, so this leaves the button disabled and gray.
		showBtCommint();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_show_pwd_old:
			showOldPwd();
			break;
		case R.id.bt_show_pwd_new:
			showNewPwd();
			break;

		case R.id.bt_commit:
			doVerify();
			break;
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.et_newpwd:
			et_newpwd.setTextColor(Color.rgb(24, 24, 24));
			break;
		case R.id.et_oldpwd:
			et_oldpwd.setTextColor(Color.rgb(24, 24, 24));
			break;
		default:
			break;

		}
	}

	/**
	 * 输入校验
	 *
	 */
	private void doVerify() {
		// Both entries are trimmed, so " abc123 " is checked as the 6-character "abc123".
		String str_newpwd = et_newpwd.getText().toString().trim();
		String str_oldpwd = et_oldpwd.getText().toString().trim();

		// Checks run in order: old password empty, shorter than 6, or containing Chinese, then the
		// same three for the new one, then equality. Only the first failing check shows its toast.
		// For example, old "12345" stops at the length check even when the new password is valid.
		if (TextUtils.isEmpty(str_oldpwd)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error1));
		} else if (str_oldpwd.length() < 6) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error2));
		} else if (StringUtils.isContainChinese(str_oldpwd)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error3));
		} else if (TextUtils.isEmpty(str_newpwd)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error4));
		} else if (str_newpwd.length() < 6) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error5));
		} else if (StringUtils.isContainChinese(str_newpwd)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error6));
		} else if (str_oldpwd.equals(str_newpwd)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.modify_error8));
		} else {
			doModifyPwd(str_oldpwd,str_newpwd);
		}
	}


	/**
	 * 请求修改登录密码
	 * @param str_oldpwd 原密码
	 * @param str_newpwd 新密码
	 */
	private void doModifyPwd(String str_oldpwd,String str_newpwd) {
		String loginUrl = "https://www.eea-service.example/eea/s/cust/changePassword";
		Map<String, String> mParams = new HashMap<String, String>();
		// The server receives the MD5.GetMD5Code output for each password, not the typed text.
		mParams.put("oldPassWord", MD5.GetMD5Code(str_oldpwd));
		mParams.put("newPassWord", MD5.GetMD5Code(str_newpwd));

		// Constructing this anonymous subclass sends the request; the outcome arrives only through
		// the two overrides below.
		new MyOkHttpUtils(true, true, this, loginUrl, mParams, true, true) {

			@Override
			public void onIcityError(Call call, Exception e) {
				// Any request error shows the generic server-error toast and leaves the screen
				// open.
				ToastUtil.showShortToast(ModifyPwdActivity.this, ModifyPwdActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {

				// Only result code 90502 is handled; any other code gives the user no feedback.
				switch (resultCode) {

					case 90502:
						LoginBean loginBean = FastJsonUtils.getObject(	response, LoginBean.class);
						if (loginBean != null) {
							// A reply is acted on only if it parses, has state "1" and a non-empty
							// result list; only the first result entry is read.
							if ("1".equals(loginBean.getState())) {
								if(loginBean.getResult()!=null && loginBean.getResult().size()!=0) {
									String valueCode = loginBean.getResult().get(0).getValueCode();
									String msg = loginBean.getResult().get(0).getMsg();
									// "1" shows the server message and closes the screen, "0"
									// shows the message and stays, and any other value does
									// nothing.
									if("1".equals(valueCode)){
										ToastUtil.showShortToast(ModifyPwdActivity.this,msg);
										ModifyPwdActivity.this.finish();
									} else if("0".equals(valueCode)){
										ToastUtil.showShortToast(ModifyPwdActivity.this,msg);
									}
								}
							}
						}
						break;

					default:
						break;
				}
			}
		};

	}

	/**
	 * 显示或者隐藏新密码
	 */
	private void showNewPwd() {
		// A true flag means the field is masked now, so this branch reveals the text and switches
		// the button to the show icon.
		if (isHiddenNew) {
			et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			bt_new.setBackgroundResource(R.drawable.login_show_pwd);
		} else {
			et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			bt_new.setBackgroundResource(R.drawable.login_hint_pwd);
		}
		isHiddenNew = !isHiddenNew;
		et_newpwd.postInvalidate();
		// Changing the transformation method can move the caret, so the selection is put back
		// after the last character.
		CharSequence charSequence = et_newpwd.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());

		}
	}

	/**
	 * 显示或者隐藏原密码
	 */
	private void showOldPwd() {
		if (isHiddenOld) {
			et_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			bt_old.setBackgroundResource(R.drawable.login_show_pwd);
		} else {
			et_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			bt_old.setBackgroundResource(R.drawable.login_hint_pwd);
		}
		isHiddenOld = !isHiddenOld;
		et_oldpwd.postInvalidate();
		CharSequence charSequence = et_oldpwd.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());

		}
	}

	/**
	 * 输入框的变化监听
	 */
	class EditChangedListener implements TextWatcher {

		/**
		 * Holds the sequence passed to beforeTextChanged; afterTextChanged compares its length
		 * with charMinNum.
		 */
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMinNum = 6;
		private EditText et;

		public EditChangedListener(EditText et) {
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();

			// One watcher class serves both fields, and the view id picks which flag to update.
			// For example, typing the sixth character of "abcdef" into the new-password field sets
			// newLength to true and re-runs showBtCommint.
			switch (et.getId()) {
			case R.id.et_newpwd:
				if (temp.length() >= charMinNum) {
					newLength = true;
				} else {
					newLength = false;
				}
				showBtCommint();
				break;
			case R.id.et_oldpwd:
				if (temp.length() >= charMinNum) {
					oldLength = true;
				} else {
					oldLength = false;
				}
				showBtCommint();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 密码改变之后校验密码长度。如果符合，提交按钮可点击。不符合不可点击
	 */
	private void showBtCommint() {

		// Both fields must reach the minimum length; otherwise the button is made non-clickable
		// and gray again.
		if (oldLength && newLength) {
			bt_commit.setClickable(true);
			bt_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		} else {
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);
		}
	}

}
