/*
 * Runs the password login: the user enters a phone number and a password, and the password is sent
 * as an MD5 hash along with the device token. doLogin posts the login. On a result with valueCode
 * "1" it hands the token, scope and expiry to spToken, then getVerifyStatus fetches account
 * security info. If the account is real-name verified, the identity fields are serialized and
 * saved through MyApplication. Nearly every getVerifyStatus outcome ends in
 * LoginUtils.jumpLoginBack with comefrom. EditChangedListener and showBtCommint keep the commit
 * button disabled until the phone has 11 characters and the password at least 6.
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
import android.util.Log;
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
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.user.bean.AccountRealNameBean;
import com.caldanor.eea.main.user.bean.LoginBean;
import com.caldanor.eea.main.user.bean.RealNameResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 密码登录输入
 */
public class LoginPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * comefrom is replaced in onCreate by the "comefrom" extra, which is null if that extra is
	 * missing. It is passed on to ForgetPwdActivity, RegisterActivity and
	 * LoginUtils.jumpLoginBack.
	 */
	private String comefrom = "";

	/**
	 * Starts true because the field masks its text at first. The bt_showpwd click flips it after
	 * swapping the transformation method and the icon.
	 */
	private boolean isHidden = true;//是否隐藏密码
	private EditText et_phone, et_pwd;
	private Button bt_showpwd;
	private TextView bt_commit;
	private String strPhone, strPwd;
	/**
	 * bl_phone means the phone field has exactly 11 characters, and bl_pwd means the password
	 * field has at least 6. Commit needs both.
	 */
	private boolean bl_phone = false, bl_pwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpwd);
		initView();
		comefrom = getIntent().getStringExtra("comefrom");
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_phone.addTextChangedListener(new EditChangedListener(et_phone));
		et_pwd.addTextChangedListener(new EditChangedListener(et_pwd));
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		bt_showpwd = (Button) findViewById(R.id.bt_showpwd);
		bt_showpwd.setOnClickListener(this);
		findViewById(R.id.tv_1).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				gotoForget();
			}
		});
		findViewById(R.id.tv_2).setOnClickListener(
				new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						Intent intent = new Intent(LoginPwdActivity.this,
								RegisterActivity.class);
						intent.putExtra("comefrom", comefrom);
						startActivity(intent);
					}
				});
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_common_title))
				.setText(getResources().getString(R.string.title_loginpwd));
		// Both flags start false, so the commit button starts grey and unclickable.
		showBtCommint();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_commit:
			getVerify();
			break;
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.bt_showpwd:
			// The click checks the old state: if the text was hidden, it shows it and sets the
			// login_show_pwd icon, and the other way round.
			if (isHidden) {
				// 设置EditText文本为可见的
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				bt_showpwd.setBackgroundResource(R.drawable.login_show_pwd);
			} else {
				// 设置EditText文本为隐藏的
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				bt_showpwd.setBackgroundResource(R.drawable.login_hint_pwd);
			}
			isHidden = !isHidden;
			et_pwd.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = et_pwd.getText();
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
	 * 忘记密码
	 * */
	private void gotoForget() {
		Intent i = new Intent(this, ForgetPwdActivity.class);
		i.putExtra("comefrom", comefrom);
		startActivity(i);
	}

	/**
	 * 验证密码登录
	 * */
	private void getVerify() {
		// Trimming happens only here, so the watcher may count spaces that are dropped now.
		strPwd = et_pwd.getText().toString().trim();
		strPhone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(strPhone)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error3));
			return;
		}

		// 验证手机号
		if (!StringUtils.isMobile(strPhone)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error1));
			return;
		}
		// 验证密码
		if (TextUtils.isEmpty(strPwd)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error41));
			return;
		}
		// The watcher counts untrimmed text but this check uses the trimmed value. So "abc   "
		// enables the button at 6 characters, then trims to 3 and gets login_error51.
		if (strPwd.length() < 6) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error51));
			return;
		}

		doLogin();
	}

	/**
	 * 验证密码
	 */
	private void doLogin() {
		String loginUrl = "https://www.service.example/eea/s/cust/passWordLogin";
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobile", strPhone);

		// 密码md5加密
		mParams.put("passWord", MD5.GetMD5Code(strPwd));
		// The device token comes from MyApplication and is sent with every login request.
		mParams.put("deviceToken", MyApplication.get().getDeviceToken());
		new MyOkHttpUtils(true, true, LoginPwdActivity.this, loginUrl,
				mParams, true, true) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(
						LoginPwdActivity.this,
						LoginPwdActivity.this.getResources().getString(
								R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int ret, String strResult) {
				// 响应内容含有token，不写入日志
				Log.d("TAG", "resultCode=" + ret);
				// Only ret 90502 is handled. Any other code, or a body that fails the parse, state
				// or empty-result checks, leaves the user on this screen without a message.
				switch (ret) {
				case 90502:
					LoginBean bean = FastJsonUtils.getObject(strResult,
							LoginBean.class);
					if (bean == null) {
						return;
					}
					if (!"1".equals(bean.getState())) {
						return;
					}
					if (bean.getResult() == null) {
						return;
					}
					if (bean.getResult().size() == 0) {
						return;
					}
					String valueCode = bean.getResult().get(0).getValueCode();
					if ("1".equals(valueCode)) {
						// token保存
						String access_token = bean.getResult().get(0)
								.getAccess_token();
						String scope = bean.getResult().get(0).getScope();
						String expires_in = bean.getResult().get(0)
								.getExpires_in();
						// Values come from the first result entry. The real-name lookup starts
						// only after they are handed to spToken.
						spToken(access_token, scope, expires_in, strPhone);
						getVerifyStatus();
					} else if ("0".equals(valueCode)) {
						ToastUtil.showShortToast(LoginPwdActivity.this, ""
								+ bean.getResult().get(0).getMsg());
					} else {
						return;
					}

					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * 判断账户是否实名
	 */
	public void getVerifyStatus() {
		String url = "https://www.service.example/eea/s/cust/accountSecurityInfo";// 请求接口
		// Sends no parameters, only the url.
		new MyOkHttpUtils(false, this, url, null, true) {
			@Override
			public void onIcityError(Call call, Exception e) {
				// Even a network failure leaves the screen, so a failed lookup only skips saving
				// the identity record.
				LoginUtils.jumpLoginBack(LoginPwdActivity.this, comefrom);
            }

			@Override
			public void onIcityResponse(int ret, String strResult) {
				switch (ret) {
				case 90502:
					AccountRealNameBean bean = FastJsonUtils.getObject(
							strResult, AccountRealNameBean.class);
					// Each failed check returns without calling jumpLoginBack, so the screen stays
					// open even though the login reply succeeded.
					if (bean == null) {
						return;
					}
					if (!"1".equals(bean.getState())) {
						return;
					}
					if (bean.getResult() == null) {
						return;
					}
					if (bean.getResult().size() == 0) {
						return;
					}
					RealNameResult result = new RealNameResult();
					// When IsRealName is "1", six fields are copied into RealNameResult and saved.
					// "0" leaves without saving, and any other value returns and keeps the screen
					// open.
					if ("1".equals(bean.getResult().get(0).getIsRealName())) {
						// 实名
						result.setIsRealName(bean.getResult().get(0)
								.getIsRealName());
						result.setCustName(bean.getResult().get(0)
								.getCustName());
						result.setIdCard(bean.getResult().get(0).getIdCard());
						result.setCheckPhone(bean.getResult().get(0)
								.getCheckPhone());
						result.setCustId(bean.getResult().get(0).getCustId());
						result.setMobilePhone(bean.getResult().get(0)
								.getMobilePhone());
						// If serializing or saving throws IOException, the error is logged and the
						// screen still leaves through jumpLoginBack, without the identity record.
						try {
							MyApplication.get().saveCustObject(
									StringUtils.serialize(result));
						} catch (IOException e) {
							Log.d("TAG", "saveCustObject error");
							e.printStackTrace();
							LoginUtils.jumpLoginBack(LoginPwdActivity.this,
									comefrom);
							return;
						}
						LoginUtils.jumpLoginBack(LoginPwdActivity.this,
								comefrom);
					} else if ("0".equals(bean.getResult().get(0).getIsRealName())) {
						// 未实名
						LoginUtils.jumpLoginBack(LoginPwdActivity.this,
								comefrom);
					} else {
						return;
					}
					break;
				// These three codes also leave the screen. Any code not listed here keeps the user
				// on it.
				case 90400:
				case 90501:
				case 90500:
					LoginUtils.jumpLoginBack(LoginPwdActivity.this, comefrom);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 两个输入框都满足长度要求时，按钮才可点击
	 * */
	private void showBtCommint() {
		// Until both flags are true the button is grey and ignores taps, so getVerify only runs
		// once both fields meet their lengths.
		if (bl_phone && bl_pwd) {
			bt_commit.setClickable(true);
			bt_commit
					.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		} else {
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);
		}
	}

	/**
	 * Each field has its own instance, and afterTextChanged uses the field's id to choose which
	 * flag to update.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;//监听前的文本
		private final int charMinNum = 6;
		private EditText et;
		private int editStart;
		private int editEnd;

		public EditChangedListener(EditText et) {
			this.et = et;
        }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
        }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();
			switch (et.getId()) {
			case R.id.et_phone:
				if (temp.length() == 11) {
					bl_phone = true;
				} else {
					bl_phone = false;
				}
				showBtCommint();
				break;
			case R.id.et_pwd:
				// The rule is at least charMinNum (6) characters: 5 keeps commit disabled, 6
				// enables it.
				if (temp.length() >= charMinNum) {
					bl_pwd = true;
				} else {
					bl_pwd = false;
				}
				showBtCommint();
				break;
			}
		}
	}
}
