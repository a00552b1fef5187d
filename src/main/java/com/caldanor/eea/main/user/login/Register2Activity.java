/*
 * Second registration step: sets a password for the phone number passed in the Intent, and is also
 * reached from login. onCreate picks the title from the comeflag extra. The watcher on the single
 * password field sets newLength, and showBtCommint enables or greys the submit button from that
 * flag. Submit runs doLogin, which validates the password and posts the mobile number, the
 * password's MD5 digest and the application's device token. On a successful reply it passes the
 * returned token fields to spToken and then calls LoginUtils.jumpLoginBack with comefrom.
 */
package com.caldanor.eea.main.user.login;

import android.content.Intent;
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
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.MD5;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @tag 注册页面2，设置密码
 */
public class Register2Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bound to the view with id et_newpwd, which is the id EditChangedListener checks before it
	 * updates newLength.
	 */
	private EditText et_password;
	private Button but_seepwd;
	private TextView but_commit,tv_title;
	private boolean isHidden = true;
	private boolean newLength = false;

	private String strPhone,
	//接收到的上个页面传过来的标志字段，因为注册和登录页面进入时都有跳转到当前页做密码设置。用这个标示区分页面标题
			comeflag;
	private String comefrom;
	private String password;

	/**
	 * Must run before onCreate reads the extras, because the title branch there writes to
	 * tv_title.
	 */
	private void initView() {
		findViewById(R.id.iv_common_back).setOnClickListener(this);

		et_password = (EditText) findViewById(R.id.et_newpwd);
		tv_title =(TextView) findViewById(R.id.tv_common_title);
		but_seepwd = (Button) findViewById(R.id.bt_showpwd);
		but_seepwd.setOnClickListener(this);

		//为密码输入框添加事件监控。
		et_password.addTextChangedListener(new EditChangedListener(et_password));
		et_password.setOnClickListener(this);

		//底部的button是否能点击，初始状态不能点击
		but_commit = (TextView) findViewById(R.id.bt_commit);
		but_commit.setOnClickListener(this);
		// setOnClickListener made the button clickable; with newLength still false, this call
		// clears that and greys it.
		showBtCommint();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register_next);
		initView();
		// Read before any click can happen, so strPhone is set by the time doLogin sends it as
		// "mobile".
		strPhone = getIntent().getStringExtra("strPhone");
		comefrom = getIntent().getStringExtra("comefrom");
		comeflag = getIntent().getStringExtra("comeflag");

		// Any other or missing comeflag leaves the layout's own title and keeps the hint hidden.
		if("register".equals(comeflag)){
			tv_title.setText(getResources().getString(R.string.title_register));
		} else if ("login".equals(comeflag)) {
			findViewById(R.id.tv_setpwd_hint).setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.title_setpwd));
		}
	}

	/**
	 * 设置密码并登录的请求
	 */
	private void doLogin() {
		password = et_password.getText().toString().trim();

		// Only two checks here: empty, then shorter than 6 after trimming; there is no
		// Chinese-character check.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast(this,getResources().getString(R.string.login_error41));
		} else if (password.length() < 6) {
			ToastUtil.showShortToast(this,getResources().getString(R.string.login_error51));
		} else {
			String loginUrl = "https://www.eea-service.example/eea/s/cust/passWordRegister";
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("mobile", strPhone);
			mParams.put("passWord", MD5.GetMD5Code(password));
			// The device token comes from the MyApplication singleton at submit time.
			mParams.put("deviceToken", MyApplication.get().getDeviceToken());
			new MyOkHttpUtils(true, true, this, loginUrl, mParams, true, true) {

				@Override
				public void onIcityError(Call call, Exception e) {
					ToastUtil.showShortToast(Register2Activity.this,Register2Activity.this.getResources().getString(R.string.common_error_server));
				}

				@Override
				public void onIcityResponse(int resultCode, String response) {
					switch (resultCode) {
						// Only result code 90502 is handled; other codes are ignored without a
						// message.
						case 90502:
							LoginBean loginBean = FastJsonUtils.getObject(response, LoginBean.class);
							if (loginBean != null) {
								if ("1".equals(loginBean.getState())) {
									if(loginBean.getResult()!=null && loginBean.getResult().size()!=0) {

										// Only the first result entry is read, and it is used only
										// when the state is "1" and the list is non-empty.
										String access_token = loginBean.getResult().get(0).getAccess_token();
										String scope = loginBean.getResult().get(0).getScope();
										String expires_in = loginBean.getResult().get(0).getExpires_in();
										Register2Activity.this.spToken(access_token,scope,expires_in,strPhone);

										// Navigation happens after spToken, so the token fields
										// are passed on before leaving this screen.
										LoginUtils.jumpLoginBack(Register2Activity.this,comefrom);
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_commit://下一步
				doLogin();
				break;
			case R.id.iv_common_back://返回事件
				finish();
				break;
			case R.id.bt_showpwd://是否显示密码
				// isHidden true means the text is masked now, so this press reveals it; the flag
				// is inverted afterwards.
				if (isHidden) {
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					but_seepwd.setBackgroundResource(R.drawable.login_show_pwd);
				} else {
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					but_seepwd.setBackgroundResource(R.drawable.login_hint_pwd);
				}
				isHidden = !isHidden;
				et_password.postInvalidate();
				// The caret is moved back to the end of the text after the transformation change.
				CharSequence charSequence = et_password.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());

				}
				break;

			default:
				break;

		}
	}

	/**
	 * 输入框的变化监听
	 */
	class EditChangedListener implements TextWatcher {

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

			// Only the et_newpwd id acts. The single field uses that id, so every edit updates
			// newLength and the button state.
			switch (et.getId()) {
				case R.id.et_newpwd:
					if (temp.length() >= charMinNum) {
						newLength = true;
					} else {
						newLength = false;
					}
					showBtCommint();
					break;
				default:
					break;
			}

		}
	}

	private void showBtCommint() {

		// Only the password length matters here: 6 or more characters enables submit, and fewer
		// disables it and greys it.
		if (newLength ) {
			but_commit.setClickable(true);
			but_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		} else {
			but_commit.setClickable(false);
			but_commit.setBackgroundColor(Color.GRAY);
		}
	}
}
