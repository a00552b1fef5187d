/*
 * Runs the forgot-password screen: the user enters a phone number, requests a code, types the
 * 4-character code and submits, and a server check decides whether to open ForgetPwd2Activity.
 * doVerifyCode checks the number and calls doSendCode. A reply of 90501 or 90502 starts a
 * 60-second TimeCount, which locks the get-code button and shows the seconds left.
 * EditChangedListener sets bl_phone and bl_code from the field lengths, and showBtCommint turns
 * the commit button on only when both are true. Commit runs getVerify, which checks the fields and
 * calls doLogin.
 */
package com.caldanor.eea.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 60S验证码获取
 */
public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * comefrom is replaced in onCreate by the "comefrom" extra, which is null when the caller did
	 * not set it. Its only use is to be passed on to ForgetPwd2Activity.
	 */
	private String token = "", comefrom = "";

	private EditText et_phone, et_verifycode;
	private Button checking;
	private Button but_obtaincode;
	private TextView bt_commit;
	private String strPhone, strCode,deviceToken;

	/**
	 * bl_phone is true when the phone field holds 11 characters, and bl_code when the code field
	 * holds 4. showBtCommint reads both.
	 */
	private boolean bl_phone = false, bl_code = false;

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		but_obtaincode = (Button) findViewById(R.id.but_obtaincode);
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		((TextView) findViewById(R.id.tv_common_title))
				.setText(getResources().getString(R.string.title_forgetpwd));
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		but_obtaincode.setOnClickListener(this);

		et_phone.addTextChangedListener(new EditChangedListener(et_phone));
		et_verifycode.addTextChangedListener(new EditChangedListener(
				et_verifycode));
		// Runs once, after the watchers are attached, so the commit button starts grey and
		// unclickable while both flags are still false.
		showBtCommint();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_forget);
		initView();
		comefrom = getIntent().getStringExtra("comefrom");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from updating the button after the activity is gone. time
		// is null if no code was ever requested.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The resend countdown. Each 90501 or 90502 reply cancels the old one and starts a new one.
	 */
	private TimeCount time;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_commit:
			getVerify();
			break;
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.but_obtaincode:
			doVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断手机号成功，获取验证码
	 * */
	private void doVerifyCode() {
		// Disabled first so repeated taps cannot send a second request while one is pending. Every
		// path below turns it back on: a bad number, a network error or any reply.
		but_obtaincode.setClickable(false);
		strPhone = et_phone.getText().toString();
		// Needs exactly 11 characters and must also pass StringUtils.isMobile, so a 10-digit entry
		// is rejected before any request is sent.
		if (strPhone.length() == 11 && StringUtils.isMobile(strPhone)) {
			doSendCode();
		} else {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error1));
			but_obtaincode.setClickable(true);
		}
	}

	/**
	 * 发送获取验证码请求
	 * */
	private void doSendCode() {
		String url = "https://www.service.example/eea/s/cust/getCode";// 忘记密码
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobilePhone", strPhone);
		new MyOkHttpUtils(true, true, ForgetPwdActivity.this, url, mParams,
				true, false) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(
						ForgetPwdActivity.this,
						ForgetPwdActivity.this.getResources().getString(
								R.string.login_error2));
				but_obtaincode.setClickable(true);
			}

			@Override
			public void onIcityResponse(int ret, String strResult) {
				// Both 90501 and 90502 start the countdown. Any other code only re-enables the
				// button, with no countdown.
				switch (ret) {
				case 90501:
					et_verifycode.requestFocus();
					if (time != null) {
						time.cancel();
					}
					time = new TimeCount(60000, 1000);
					time.start();
					break;
				case 90502:
					et_verifycode.requestFocus();
					if (time != null) {
						time.cancel();
					}
					time = new TimeCount(60000, 1000);
					time.start();
					break;
				default:
					break;
				}
				// Re-enabled on every reply. While the countdown runs, each onTick disables it
				// again, and onFinish turns it back on.
				but_obtaincode.setClickable(true);
			}
		};
	}

	/**
	 * 获取验证码登录
	 * */
	private void getVerify() {
		// Both values are trimmed, so spaces around them neither count toward the checks nor reach
		// the server.
		strCode = et_verifycode.getText().toString().trim();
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
		// 验证验证码
		if (TextUtils.isEmpty(strCode)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error4));
			return;
		}
		// The code must be exactly 4 characters: "123" and "12345" both get login_error5. The
		// characters themselves are not checked.
		if (strCode.length() != 4) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error5));
			return;
		}
		doLogin();
	}

	/**
	 * 登陆
	 */
	private void doLogin() {
		String loginUrl = "https://www.service.example/eea/s/cust/getUserPassword";
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobile", strPhone);
		mParams.put("verifyCode", strCode);
		new MyOkHttpUtils(true, true, ForgetPwdActivity.this, loginUrl,
				mParams, true, true) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(
						ForgetPwdActivity.this,
						ForgetPwdActivity.this.getResources().getString(
								R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int ret, String strResult) {
				// Only ret 90502 is handled. The body must parse, have state "1" and a non-empty
				// result list, and each failed check returns without any message.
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
					// A valueCode of "1" accepts the code and moves on to the next step, and "0"
					// shows the server's msg. Any other value is ignored.
					if ("1".equals(valueCode)) {
						gotoForget2();
					} else if ("0".equals(valueCode)) {
						ToastUtil.showShortToast(ForgetPwdActivity.this, bean
								.getResult().get(0).getMsg());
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

	private void gotoForget2() {
		// The next screen gets the trimmed phone and comefrom. finish is not called, so this
		// screen stays on the back stack.
		Intent i = new Intent(this, ForgetPwd2Activity.class);
		i.putExtra("strPhone", strPhone);
		i.putExtra("comefrom", comefrom);
		startActivity(i);
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Once 60 seconds pass, the text turns blue again, the retry label shows and the
			// button becomes clickable for a new request.
			but_obtaincode.setTextColor(Color.rgb(0, 104, 162));
			but_obtaincode.setText(getString(R.string.tv_verify_again));
			but_obtaincode
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.common_blue_with_white_box_bg));
			but_obtaincode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			but_obtaincode.setClickable(false);
			but_obtaincode
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.common_blue_with_white_box_bg));
			but_obtaincode.setTextColor(Color.rgb(185, 185, 185));
			// Integer division drops the fraction, so 59999 ms left shows as 59 followed by the
			// unit_second string.
			but_obtaincode.setText(millisUntilFinished / 1000
					+ getString(R.string.unit_second));
		}
	}

	/**
	 * 两个输入框都满足长度要求时，按钮才可点击
	 * */
	private void showBtCommint() {
		// Until both flags are true the button is grey and ignores taps, so getVerify can only run
		// after both fields reach their required lengths.
		if (bl_phone && bl_code) {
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
				// The phone field needs exactly 11 characters here. isMobile is only checked once
				// a button is pressed.
				if (temp.length() == 11) {
					bl_phone = true;
				} else {
					bl_phone = false;
				}
				showBtCommint();
				break;
			case R.id.et_verifycode:
				if (temp.length() == 4) {
					bl_code = true;
				} else {
					bl_code = false;
				}
				showBtCommint();
				break;
            }
        }
    }
}
