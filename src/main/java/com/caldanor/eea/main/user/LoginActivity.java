/*
 * Logs a user in with a mobile number and a 4-character SMS code. Text watchers on both fields set
 * bl_phone and bl_code, and showBtCommint makes the login button clickable only when the number
 * has 11 characters and the code 4. The obtain-code button checks the number, requests a code and
 * starts a 60-second TimeCount that keeps the button disabled. Login validates the inputs again
 * and posts them; on success the token is stored and getVerifyStatus loads real-name details
 * before leaving through LoginUtils.jumpLoginBack. The comefrom value from the starting intent is
 * passed to every screen opened from here.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.user.bean.AccountRealNameBean;
import com.caldanor.eea.main.user.bean.LoginBean;
import com.caldanor.eea.main.user.bean.RealNameResult;
import com.caldanor.eea.main.user.login.LoginPwdActivity;
import com.caldanor.eea.main.user.login.Register2Activity;
import com.caldanor.eea.main.user.login.RegisterActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 验证码快捷登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone; // 手机号
	private EditText et_verifycode; // 验证码
	private String strPhone; // 手机号
	private String strCode; // 验证码
	private TextView bt_commit; // 提交按钮
	private Button but_obtaincode;
	private TimeCount time; // 倒计时
	/**
	 * Replaced in onCreate by the intent's extra, which is null when the intent has none; the
	 * click listeners read it at click time, so they see that value even though initView runs
	 * first.
	 */
	private String comefrom = "";
	/**
	 * Set by the phone field's watcher when its text is 11 characters long.
	 */
	private boolean bl_phone = false;
	/**
	 * Set by the code field's watcher when its text is 4 characters long.
	 */
	private boolean bl_code  = false;

	private void initView() {
		((TextView) findViewById(R.id.tv_common_title)).setText(getResources()
				.getString(R.string.title_login));
		findViewById(R.id.iv_common_back).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		et_phone.addTextChangedListener(new EditChangedListener(et_phone));
		et_verifycode.addTextChangedListener(new EditChangedListener(et_verifycode));
		findViewById(R.id.tv_1).setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent loginPwdIntent = new Intent(LoginActivity.this,
						LoginPwdActivity.class);
				loginPwdIntent.putExtra("comefrom", comefrom);
				startActivity(loginPwdIntent);

			}
		});
		findViewById(R.id.tv_2).setOnClickListener(
				new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
						registerIntent.putExtra("comefrom", comefrom);
						startActivity(registerIntent);

					}
				});
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		bt_commit.setText(getResources().getString(R.string.tv_login));
		bt_commit.setOnClickListener(this);
		but_obtaincode = (Button) findViewById(R.id.but_obtaincode);
		but_obtaincode.setOnClickListener(this);
		// Both flags are still false here, so the login button starts gray and unclickable.
		showBtCommint();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		comefrom = this.getIntent().getStringExtra("comefrom");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks do not keep updating the button after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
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
		case R.id.but_obtaincode:
			doVerifyCode();
			break;
		default:
			break;
		}

	}



	/**
	 * 发送验证码前验证手机号是否正确（验证码获取按钮点击事件）
	 */
	private void doVerifyCode() {
		//防止二次点击
		but_obtaincode.setClickable(false);
		strPhone = et_phone.getText().toString();
		// The number must be exactly 11 characters and pass StringUtils.isMobile; on failure the
		// button is made clickable again, since it was disabled above.
		if (strPhone.length() == 11 && StringUtils.isMobile(strPhone)) {
			doSendCode();
		} else {
			ToastUtil.showShortToast(this,getResources().getString(R.string.login_error1));
			but_obtaincode.setClickable(true);
		}

	}
	private void doSendCode() {
		Map<String,String> params = new HashMap<>();
		params.put("mobilePhone",strPhone);
		String url = "https://www.city-portal.example/eea/s/cust/getCode";
		new MyOkHttpUtils(true,true,this,url,params,true,false) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(LoginActivity.this,getResources().getString(R.string.login_error2));
				but_obtaincode.setClickable(true);
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode){
					// On this code, or on 90502 with no "error" object, focus moves to the code
					// field and any running countdown is replaced by a new one; an "error" object
					// instead shows its "error" text.
					case 90501:
						et_verifycode.requestFocus();
						if (time != null) {
							time.cancel();
						}
						// 60000 ms in 1000 ms steps gives about 60 ticks, the label counting down
						// whole seconds until onFinish.
						time = new TimeCount(60000, 1000);
						time.start();
						break;
					case 90502:
						JSONObject obj = JSON.parseObject(response).getJSONObject("error");
						if (obj==null){
							et_verifycode.requestFocus();
							if (time != null) {
								time.cancel();
							}
							time = new TimeCount(60000, 1000);
							time.start();
							break;
						}
						String msg = obj.getString("error");
						ToastUtil.showShortToast(LoginActivity.this,msg);
						break;
					default:
						break;
				}
				// Runs after every response, but once a countdown is running its ticks set the
				// button unclickable again until onFinish.
				but_obtaincode.setClickable(true);
			}
		};
	}

	/**
	 * 校验手机号 和 验证码是否合法
	 */
	private void getVerify() {

		// Checks run in order: empty number, invalid number, empty code, code not exactly 4
		// characters; only the first failing one is shown.
		strCode = et_verifycode.getText().toString().trim();
		strPhone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(strPhone)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.login_error3));

		} else if(!StringUtils.isMobile(strPhone)){
			ToastUtil.showShortToast(this,getResources().getString(R.string.login_error1));
		}else if (TextUtils.isEmpty(strCode.toString().trim())) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.login_error4));
		} else if (strCode.length() != 4) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.login_error5));
		} else {
			doLogin();
		}
	}
	//登陆
	private void doLogin() {
		String loginUrl = "https://www.city-portal.example/eea/s/cust/quicklyLogin";
		Map<String,String> mParams = new HashMap<>();
		mParams.put("mobile",strPhone);
		mParams.put("verifyCode",strCode);
		mParams.put("state","1");
		mParams.put("deviceToken",MyApplication.get().getDeviceToken());
		new MyOkHttpUtils(true,true,this,loginUrl,mParams,true,true) {

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(LoginActivity.this,getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode){
					case 90502:
						LoginBean bean = FastJsonUtils.getObject(response, LoginBean.class) ;
						// Only state "1" with a non-empty result is handled; the first result's
						// valueCode picks the path: "1" stores the token and loads real-name info,
						// "0" shows the server's msg, "2" opens the password setup page, any other
						// value does nothing.
						if ("1".equals(bean.getState())) {
							if (bean.getResult() == null) {
								return;
							}
							if (bean.getResult() == null || bean.getResult().size()==0) {
								return;
							}
							String valueCode = bean.getResult().get(0).getValueCode();
							if ("1".equals(valueCode)) {// 登录成功
								String access_token = bean.getResult().get(0).getAccess_token();
								String scope = bean.getResult().get(0).getScope();
								String expires_in = bean.getResult().get(0).getExpires_in();
								// The token is saved before getVerifyStatus, which makes the next
								// request.
								spToken(access_token,scope,expires_in,strPhone);
								getVerifyStatus();
							} else if ("0".equals(valueCode)) {
								ToastUtil.showShortToast(LoginActivity.this,bean.getResult().get(0).getMsg());
							} else if ("2".equals(valueCode)) {// 跳转登录密码设置页
								gotoSetPwd();

							}
						}
						break;
					// Other codes do nothing, and a network error only shows a toast, so the user
					// stays on this screen.
					default:
						break;
				}

			}
		};
	}
	/**
	 * 获取账户实名认证信息
	 *
	 */
	public void getVerifyStatus() {
		String url = "https://www.city-portal.example/eea/s/cust/accountSecurityInfo";
		new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				// Login has already succeeded at this point, so even a failed lookup returns the
				// user to where they came from.
				LoginUtils.jumpLoginBack(LoginActivity.this, comefrom);
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode) {
					case 90502:
						AccountRealNameBean bean = FastJsonUtils.getObject(response, AccountRealNameBean.class);
						if ("1".equals(bean.getState())) {
							if (bean.getResult() == null) {
								return;
							}
							if (bean.getResult() == null || bean.getResult().size()==0) {
								return;
							}
							RealNameResult result = new RealNameResult();
							// Only isRealName "1" copies the details into a RealNameResult,
							// serialises it and saves it to the application; "0" returns without
							// saving, and any other value stays on this screen.
							if ("1".equals(bean.getResult().get(0).getIsRealName())) {
								result.setIsRealName(bean.getResult().get(0).getIsRealName());
								result.setCustName(bean.getResult().get(0).getCustName());
								result.setIdCard(bean.getResult().get(0).getIdCard());
								result.setCheckPhone(bean.getResult().get(0).getCheckPhone());
								result.setCustId(bean.getResult().get(0).getCustId());
								result.setMobilePhone(bean.getResult().get(0).getMobilePhone());
								try {
									MyApplication.get().saveCustObject(StringUtils.serialize(result));
								} catch (IOException e) {
									Log.d("TAG","saveCustObject error");
									e.printStackTrace();
									// A failed save still returns the user, only without the
									// stored details.
									LoginUtils.jumpLoginBack(LoginActivity.this,comefrom);
									return;
								}
								LoginUtils.jumpLoginBack(LoginActivity.this,comefrom);
							} else if ("0".equals(bean.getResult().get(0).getIsRealName())){
								LoginUtils.jumpLoginBack(LoginActivity.this,comefrom);
							}
						}
						break;
					// These codes also return the user without saving any details.
					case 90400:
					case 90500:
					case 90501:
						LoginUtils.jumpLoginBack(LoginActivity.this, comefrom);
						break;
					default:
						break;
				}
			}
		};

	}
	/**
	 * 跳转到登录密码设置页
	 */
	private void gotoSetPwd(){
		// Passes the number, comefrom and the flag "login" to the password setup page.
		Intent intent = new Intent(this,Register2Activity.class);
		intent.putExtra("strPhone",strPhone);
		intent.putExtra("comefrom",comefrom);
		intent.putExtra("comeflag","login");
		startActivity(intent);

	}
	/**
	 * 验证码获取倒计时
	 *
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the blue text, shows the send-again label and re-enables the button once 60
		 * seconds have passed.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			but_obtaincode.setTextColor(Color.rgb(0, 104, 162));
			but_obtaincode.setText(getString(R.string.tv_verify_again));
			but_obtaincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
			but_obtaincode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and shows whole seconds left; for example 42500
			// ms remaining shows 42 followed by the seconds unit.
			but_obtaincode.setClickable(false);
			but_obtaincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
			but_obtaincode.setTextColor(Color.rgb(185, 185, 185));
			but_obtaincode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
		}
	}

	/**
	 * 编辑框监听类
	 */
	class EditChangedListener implements TextWatcher {
		/**
		 * The CharSequence captured in beforeTextChanged; afterTextChanged reads its length to
		 * decide whether the field is complete.
		 */
		private CharSequence temp;// 监听前的文本
		private int editStart;
		private int editEnd;
		private final int charMinNum = 6;
		private EditText et;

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

			// One watcher class serves both fields, told apart by view id; each branch updates its
			// flag and then recomputes the login button's state.
			switch (et.getId()) {
				case R.id.et_phone:
					if (temp.length() == 11) {

						bl_phone = true;
					} else {
						bl_phone = false;
					}
					showBtCommint();
					break;
				case R.id.et_verifycode:
					if (temp.length()==4){
						bl_code = true;
					}else{
						bl_code = false;
					}
					showBtCommint();
					break;
				default:
					break;

			}
		}
	}

	/**
	 * 控制登录按钮是否可点击
	 *
	 */
	private void showBtCommint() {

		// Both flags must be true; otherwise the button is unclickable and gray, so getVerify can
		// only run with an 11-character number and a 4-character code.
		if (bl_phone &&
				bl_code) {
			bt_commit.setClickable(true);
			bt_commit
					.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		} else {
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);

		}
	}
}
