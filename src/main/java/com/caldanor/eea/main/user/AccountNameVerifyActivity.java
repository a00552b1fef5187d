/*
 * Lets the user complete real-name verification, or view the verified name, ID number and phone
 * passed in by the caller. initData reads the extras: a verified status shows the stored details,
 * and otherwise the form appears with the login phone prefilled and text watchers that enable
 * submit only when the name, ID and phone lengths fit. Submitting runs local checks and then posts
 * the data. On success the screen either reloads and caches the account security info (when opened
 * from HyAppActivity) or just returns. Every exit goes through goback, which sets result code
 * 10010 before closing.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;
import com.caldanor.eea.main.user.bean.AccountRealNameBean;
import com.caldanor.eea.main.user.bean.LoginBean;
import com.caldanor.eea.main.user.bean.RealNameResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 实名认证
 */
public class AccountNameVerifyActivity extends BaseActivity implements View.OnClickListener {
	//已认证
	LinearLayout ll_verified;
	//认证、认证失败
	LinearLayout ll_verify, ll_failure;
	EditText et_idcard, et_name, et_phone;
	Button bt_commit;
	TextView tv_failure, account_name, account_idcard, account_phone;
	/**
	 * Taken from the "nameVerifyStatus" extra; it decides which layout initData shows.
	 */
	private boolean myVerifyStatus = false;// true表示已实名
	private String myVerifyFailure = "";
	private PDUtils pdUtils=PDUtils.getInstance();
	/**
	 * Starts true because the phone field is filled with setText before its watcher is attached,
	 * so that prefill never runs the length check. The ID and name flags start false because those
	 * fields start empty.
	 */
	private boolean length_phone=true;
	private boolean length_idcard=false;
	private boolean length_name=false;
	String myCustName = "";
	String myCustIdCard = "";
	String myCustCheckPhone = "";
	/**
	 * Compared with the HyAppActivity and AccountSafeActivity class names after a successful check
	 * to choose what happens next.
	 */
	String comefrom="";//来源页面的类名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_name_verify);
		initView();
		initData();
	}

	private void initView() {
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		ll_verified = (LinearLayout) findViewById(R.id.ll_verified);
		ll_verify = (LinearLayout) findViewById(R.id.ll_verify);
		ll_failure = (LinearLayout) findViewById(R.id.ll_failure);
		tv_failure = (TextView) findViewById(R.id.tv_failure);
		account_name = (TextView) findViewById(R.id.account_name);
		account_idcard = (TextView) findViewById(R.id.account_idcard);
		account_phone = (TextView) findViewById(R.id.account_phone);

		bt_commit = (Button) findViewById(R.id.bt_commit);

		findViewById(R.id.iv_common_back).setOnClickListener(this);
		findViewById(R.id.tv_web).setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		findViewById(R.id.bt_recommit).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_common_title)).setText(R.string.account_verify1_text);
		// Runs before any watcher fires, so the button starts gray and not clickable.
		showBtCommint();
	}


	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			myVerifyStatus = bundle.getBoolean("nameVerifyStatus", false);
			myVerifyFailure = bundle.getString("nameVerifyFailure", "error");
			comefrom=bundle.getString("comefrom","");
		}
		// When there are no extras, myVerifyStatus stays false and the form is shown.
		if (myVerifyStatus) {
			ll_verified.setVisibility(View.VISIBLE);
			ll_failure.setVisibility(View.GONE);
			ll_verify.setVisibility(View.GONE);
			if (bundle != null) {
				myCustName = bundle.getString("myCustName");
				myCustIdCard = bundle.getString("myCustIdCard");
				myCustCheckPhone = bundle.getString("myCustCheckPhone");
			}
			account_name.setText(myCustName);
			account_idcard.setText(myCustIdCard);
			account_phone.setText(myCustCheckPhone);
		} else {
			ll_verified.setVisibility(View.GONE);
			ll_failure.setVisibility(View.GONE);
			ll_verify.setVisibility(View.VISIBLE);
			// Set before the watchers are added, so the prefill does not trigger them.
			et_phone.setText(MyApplication.get().getLoginPhoneNum());
			et_phone.addTextChangedListener(new EditChangedListener(et_phone));
			et_idcard.addTextChangedListener(new EditChangedListener(et_idcard));
			et_name.addTextChangedListener(new EditChangedListener(et_name));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//重新认证
		case R.id.bt_recommit:
			// Switches from the failure view back to the form; the fields are not cleared.
			ll_failure.setVisibility(View.GONE);
			ll_verify.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_commit:
			verifyCommit(); //提交认证
			break;
		case R.id.tv_web:
			// Opens the real-name agreement page in the in-app web view, passing its url and
			// title.
			Intent intent=new Intent(this, OpsWebViewActivity.class);
            intent.putExtra("url", "https://www.portal.example/eea/s/apps/singlePages/agreement_real_eea.html");
            intent.putExtra("name", getResources().getString(R.string.webview_title1));
            startActivity(intent);
			break;
		case R.id.iv_common_back:
			goback();
			break;

		default:
			break;
		}
	}

	/*************************************
	 * 提交*
	 *************************************/
	private void verifyCommit() {
		String str_name = et_name.getText().toString().trim();
		// Lowercasing turns a trailing "X" check character into "x" before both validation and
		// sending.
		String str_idcard = et_idcard.getText().toString().trim().toLowerCase();
		String str_phone = et_phone.getText().toString().trim();

		// The checks run in order and only the first failing one shows its toast. The request is
		// sent only when IDCardValidate returns an empty string, meaning no error.
		if (StringUtils.isValidate(str_name)) {
			ToastUtil.showShortToast(context, R.string.acountnameverify_error2);
		} else if (StringUtils.isContainSpecial(str_name)) {
			ToastUtil.showShortToast(context, R.string.acountnameverify_error4); //姓名不能包含特殊字符
		} else if (StringUtils.isValidate(str_idcard)) {
			ToastUtil.showShortToast(context, R.string.acountnameverify_error3);
		}  else {
			String errormsg = StringUtils.IDCardValidate(str_idcard);
			if (!"".equals(errormsg)) {
				ToastUtil.showShortToast(context, errormsg);
			} else {
				getVerify(str_name,str_idcard,str_phone);
			}
		}
	}
	/*********************
	 * 认证*
	 *********************/
	public  void getVerify(String realname,String idcard,String str_phone){
		// Both the error and the response callback close this dialog, so it is dismissed whatever
		// the request's outcome.
		pdUtils.showProgressDialog(this,"",getResources().getString(R.string.acount_verify_pro));
		String url = "https://www.portal.example/eea/s/realNameAuthent/phoneCheck";
		Map<String,String > map=new HashMap<>();
		map.put("idCard", idcard);
		map.put("realName", realname);
		map.put("mobile", str_phone);
		// Sends idCard, realName and mobile. Only result code 90502 with state "1" and a non-empty
		// result list is acted on.
		new MyOkHttpUtils(true, this, url,map) {

			@Override
			public void onIcityError(Call call, Exception e) {
				Log.e("TAG", e.toString());
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(AccountNameVerifyActivity.this.context,R.string.acount_verify_error7);
			}

			@Override
			public void onIcityResponse(int code, String message) {
				Log.d("TAG","response="+message);
				pdUtils.closeProgressDialog();
				switch (code) {
					case 90502:
						LoginBean loginBean= FastJsonUtils.getObject(message,LoginBean.class);
						if("1".equals(loginBean.getState())){
							if (loginBean.getResult()!=null &&loginBean.getResult().size()!=0){
								// The first result entry decides the outcome. res "1" is success;
								// res "0" shows the server's message and leaves the screen open
								// for another try.
								if ("1".equals(loginBean.getResult().get(0).getRes())){
									ToastUtil.showShortToast(AccountNameVerifyActivity.this,loginBean.getResult().get(0).getMsg());
									// Example: if comefrom equals HyAppActivity's full class name,
									// the verified details are refreshed and cached before
									// returning. Any other caller, including AccountSafeActivity,
									// returns at once.
									if(HyAppActivity.class.getName().equals(comefrom)){
										getVerifyStatus();
									}else if(AccountSafeActivity.class.getName().equals(comefrom)){
										goback();
									}else{
										goback();
									}
								}else if("0".equals(loginBean.getResult().get(0).getRes())){
									ToastUtil.showShortToast(AccountNameVerifyActivity.this,loginBean.getResult().get(0).getMsg());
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

	/*********************
	 * 认证状态*
	 *********************/
	public  void getVerifyStatus(){
		String url = "https://www.portal.example/eea/s/cust/accountSecurityInfo";
		// Loads the account security info after a successful check; a network error still closes
		// the screen.
		new MyOkHttpUtils(false, this, url,null) {

			@Override
			public void onIcityError(Call call, Exception e) {
				goback();
			}

			@Override
			public void onIcityResponse(int code, String message) {
				switch (code) {
					case 90502:
						AccountRealNameBean accountRealNameBean=FastJsonUtils.getObject(message,AccountRealNameBean.class);
						if ("1".equals(accountRealNameBean.getState())){
							if (accountRealNameBean.getResult()!=null && accountRealNameBean.getResult().size()!=0){
								RealNameResult realNameResult=new RealNameResult();
								// Only a result with isRealName "1" is copied field by field into
								// RealNameResult and saved, serialized, in the application object
								// before returning. "0" returns without saving.
								if("1".equals(accountRealNameBean.getResult().get(0).getIsRealName())){
									realNameResult.setIsRealName(accountRealNameBean.getResult().get(0).getIsRealName());
									realNameResult.setCustName(accountRealNameBean.getResult().get(0).getCustName());
									realNameResult.setIdCard(accountRealNameBean.getResult().get(0).getIdCard());
									realNameResult.setCheckPhone(accountRealNameBean.getResult().get(0).getCheckPhone());
									realNameResult.setCustId(accountRealNameBean.getResult().get(0).getCustId());
									realNameResult.setMobilePhone(accountRealNameBean.getResult().get(0).getMobilePhone());
									try {
										MyApplication.get().saveCustObject(
												StringUtils.serialize(realNameResult));
									} catch (IOException e) {
										Log.d("TAG","saveCustObject error");
										e.printStackTrace();
										goback();
									}
									goback();
								}else if ("0".equals(accountRealNameBean.getResult().get(0).getIsRealName())){
									goback();
								}
							}
						}else {
							goback();
						}
						break;
					// Codes 90400, 90500 and 90501 close the screen; any other code leaves it
					// open.
					case 90400:
					case 90500:
					case 90501:
						goback();
						break;
					default:
						break;
				}
			}
		};

	}

	/**
	 * 控制提交按钮是否可点击
	 */
	private void showBtCommint(){
		// All three length flags must be true. The gray color replaces the selector background,
		// and setting the selector again restores the normal look.
		if (length_phone && length_idcard && length_name) {
			bt_commit.setClickable(true);
			bt_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		} else {
			bt_commit.setClickable(false);
			bt_commit.setBackgroundColor(Color.GRAY);
		}
	}
	/**
	 * One instance is attached to each field. It tells the fields apart by view id, updates the
	 * matching length flag, then refreshes the button.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private EditText et;
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMinNum=6;

		public EditChangedListener( EditText et){
			super();
			this.et=et;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the sequence passed in before the change; afterTextChanged measures its
			// length.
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

			switch (et.getId()){
				case R.id.et_name:
					// The name needs at least one character.
					if ( temp.length() >=1 ) {
						length_name=true;
					} else{
						length_name=false;
					}
					showBtCommint();
					break;
				case R.id.et_idcard:
					// An ID is accepted at 15 or 18 characters; 17, for example, keeps the button
					// disabled.
					if ( temp.length() == 15 || temp.length() == 18 ) {
						length_idcard=true;
					} else{
						length_idcard=false;
					}
					showBtCommint();
					break;
				case R.id.et_phone:
					// The phone must be exactly 11 characters.
					if ( temp.length() == 11 ) {
						length_phone=true;
					}else{
						length_phone=false;
					}
					showBtCommint();
					break;
				default:
					break;
			}

		}
	}
	@Override
	public void onBackPressed() {
		goback();
	}
	/**
	 * Sets result code 10010 for the caller. It calls super.onBackPressed directly, so it does not
	 * recurse into the overridden onBackPressed above.
	 */
	private void goback(){
		setResult(10010);
		super.onBackPressed();
	}
}
