/*
 * Settings screen that shows or hides account rows by login state, switches push delivery on or
 * off, shows and clears the cache size, and signs the user out. Each row click goes through
 * myOnNoDoubleClick, which either starts another screen or opens a ClearpoupWindows confirmation.
 * clearPopType records which confirmation is open, so the shared itemsOnClick listener knows
 * whether OK clears the cache or calls loginOut. The logout button's tag is 0 for a signed-in user
 * and 1 otherwise; onResume sets it, and so does a successful sign-out. loginOut posts device and
 * token details and, on success, stores the returned token in MyApplication and refreshes the
 * account rows.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AccessTokenResponse;
import com.caldanor.eea.base.bean.NewAccessTokenResponse;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DataCleanManager;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.common.bean.CheckTokenBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 账号设置界面
 *
 */
public class SettingActivity extends BaseActivity {


	private RelativeLayout rl_person, rl_setting_account,rl_setting_feedback;
	private TextView tv_tile, btn_logout,cache_size_tv;
	/**
	 * Holder for navigation intents; myOnNoDoubleClick replaces it with a fresh Intent on every
	 * click so no target class or extras carry over between clicks.
	 */
	private Intent intent;

	private ClearpoupWindows clearpoupWindows;
	/**
	 * Stays -1 until a confirmation opens; 0 means the cache-clear prompt is showing and 1 the
	 * logout prompt, and for any other value OK only dismisses.
	 */
	private int clearPopType = -1;
	private ToggleButton tbSettingNotification;
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		intent = new Intent();
		initView();
		tv_tile.setText(getString(R.string.title_setting));
		// The checked listener is already attached in initView, so if the stored flag differs from
		// the toggle's initial state this setChecked fires onCheckedChanged and calls resumePush
		// or stopPush again.
		if(MyApplication.get().getPushTokenReceive()==true){
			tbSettingNotification.setChecked(true);
		}else {
			tbSettingNotification.setChecked(false);
		}
	}

	//消息推送开关按钮的点击事件监听
	class NotificationOnClickListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// Checked resumes JPush delivery and stores true; unchecked stores false before
			// stopping delivery, so the flag read in onCreate reflects the last toggle.
			if(b){
				JPushInterface.resumePush(getApplicationContext());
				MyApplication.get().setPushTokenReceive(true);
			}else {
				MyApplication.get().setPushTokenReceive(false);
				JPushInterface.stopPush(getApplicationContext());
			}
		}
	}

	private void initView() {
		tbSettingNotification = (ToggleButton)findViewById(R.id.tb_setting_notification);
		tv_tile = (TextView) findViewById(R.id.tv_common_title);
		btn_logout = (TextView) findViewById(R.id.btn_logout);
		cache_size_tv = (TextView) findViewById(R.id.cache_size_tv);
		rl_person = (RelativeLayout) findViewById(R.id.rl_person);
		rl_setting_feedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
		rl_setting_account = (RelativeLayout) findViewById(R.id.rl_setting_account);
		tbSettingNotification.setOnCheckedChangeListener(new NotificationOnClickListener());

		//修改密码
		findViewById(R.id.rl_setting_account).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}
		});
		//跳转个人信息设置页面
		findViewById(R.id.rl_person).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}
		});
		//清理缓存跳转
		findViewById(R.id.rl_setting_clearcache).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}
		});
		//推送设置跳转
		findViewById(R.id.rl_setting_notification_new).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}
		});
		//意见反馈跳转
		rl_setting_feedback.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}
		});
		//关于
		findViewById(R.id.rl_setting_about).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}
		});
		//退出登录和跳转登录
		findViewById(R.id.btn_logout).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				myOnNoDoubleClick(v);
			}

		});
		findViewById(R.id.title_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after every view lookup, since both calls write to cache_size_tv and the row
		// layouts.
		GetCacheSize();
		showPersonAccount();

	}

	private void GetCacheSize(){
		// Fallback label used when DataCleanManager.getCacheSize throws, so the text view always
		// receives a value.
		String totalCacheSize = "0m";
		try {
			totalCacheSize = DataCleanManager.getCacheSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache_size_tv.setText(totalCacheSize);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Login state can change while another screen is on top, so text and tag are recomputed on
		// every resume. Tag 0 makes a click open the logout confirmation, and 1 sends the user to
		// the login screen.
		btn_logout.setTag(1);
		if (LoginUtils.isLogin(this)) {
			btn_logout.setText(getString(R.string.tv_exit));
			btn_logout.setTag(0);

		} else {
			btn_logout.setText("" + getString(R.string.tv_login));
			btn_logout.setTag(1);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 106 refreshes the account rows; other results are ignored.
		switch (requestCode) {
			case 106:
				showPersonAccount();
				break;

		}
	}

	/**
	 * Signed in shows the profile and account rows, signed out hides both; the feedback row is
	 * hidden in either case.
	 */
	private void showPersonAccount() {
		if (LoginUtils.isLogin(this)) {
			rl_person.setVisibility(View.VISIBLE);
			rl_setting_account.setVisibility(View.VISIBLE);
			rl_setting_feedback.setVisibility(View.GONE);
		} else {
			rl_person.setVisibility(View.GONE);
			rl_setting_account.setVisibility(View.GONE);
			rl_setting_feedback.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared target of every NoDoubleClickListener registered in initView; dispatches on the
	 * clicked view's id.
	 */
	private void myOnNoDoubleClick(View v) {
		intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_person:
				intent.setClass(this, UserInfoEditActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_setting_account:
				intent.setClass(this, AccountSafeActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_setting_notification_new:
				intent.setClass(this,NoticeSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_setting_clearcache:
				clearPopType = 0;
				// The prompt embeds the label's current text, so the user sees the size computed
				// by the last GetCacheSize call.
				clearpoupWindows = new ClearpoupWindows(this, itemsOnClick, getString(R.string.msg_clear, cache_size_tv.getText().toString()));
				clearpoupWindows.showAtLocation((View) this.findViewById(R.id.setting_main), Gravity.CENTER, 0, 0);
				break;
			case R.id.rl_setting_feedback:
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_setting_about:
				intent.setClass(this, AboutNewActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_logout:
				// The tag is an Integer set by onResume before any click can arrive, so the
				// unboxing cast always finds a value.
				int tag = (int) v.getTag();
				if (tag == 0) {
					clearPopType = 1;
					clearpoupWindows = new ClearpoupWindows(this, itemsOnClick, getString(R.string.msg_exit));
					clearpoupWindows.showAtLocation((View) this.findViewById(R.id.setting_main), Gravity.CENTER, 0, 0);
				} else if (tag == 1) {
					// Passes this class name to LoginUtils.jumptoLoginFromDetail along with the
					// activity.
					LoginUtils.jumptoLoginFromDetail(SettingActivity.this, SettingActivity.class.getName());
				}
				break;
		}
	}


	// ------------------------------弹框按钮点击事件设置------------------------------//
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.tv_clear_cancel:
					clearpoupWindows.dismiss();
					break;
				// 清理缓存和退出登录逻辑
				case R.id.tv_clear_ok:
					if (clearPopType == 0) {
						// The size is read before cleaning so the toast reports the amount
						// removed, while GetCacheSize then updates the label to what remains.
						String cache_size_temp = cache_size_tv.getText().toString();
						DataCleanManager.cleanInternalCache(SettingActivity.this);
						GetCacheSize();
						ToastUtil.showLongToast(SettingActivity.this, getString(
								R.string.msg_clear_success, cache_size_temp));

					} else if (clearPopType == 1) {
						loginOut();
					}
					// Dismissed after either action; for logout only the request has started, and
					// its result arrives later in the callback.
					clearpoupWindows.dismiss();
					break;

				default:
					break;
			}

		}

	};

	/**
	 * 切换为游客
	 */
	private void loginOut() {
		String url = "https://portal.example/eea/s/checkToken";
		Log.d("TAG", "checkToken url=" + url);
		// The body describes this device, its current access and push tokens and the type off. It
		// is serialized with fastjson and sent as the single form field jsonTokens.
		CheckTokenBean mjsonTokens = new CheckTokenBean();
		mjsonTokens.setDeviceToken(MyApplication.get().getDeviceToken());
		mjsonTokens.setAccessToken(MyApplication.get().getAccessToken());
		mjsonTokens.setOs("android");
		mjsonTokens.setType("off");
		mjsonTokens.setPushToken(MyApplication.get().getRegisterid());
		mjsonTokens.setModel(android.os.Build.MANUFACTURER + " "+android.os.Build.MODEL);
		mjsonTokens.setOsVersion(android.os.Build.VERSION.RELEASE);
		mjsonTokens.setAppVersion(MyApplication.get().getVersionNum());

		String jsonStr = JSONObject.toJSONString(mjsonTokens);
		Map<String, String> mParams = new HashMap<String, String>();

		mParams.put("jsonTokens", jsonStr);
		// The shown code calls nothing on this instance after construction, so sending the request
		// and delivering onIcityError or onIcityResponse depend on the constructor.
		new MyOkHttpUtils(false, true, this, url, mParams, false,
				true) {

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(SettingActivity.this, getString(R.string.error_logout));
			}

			@Override
			public void onIcityResponse(int resultCode,String response ) {
				// Only result code 90502 is handled; any other code leaves the UI and stored
				// tokens unchanged and shows no message.
				switch (resultCode) {
					case 90502:

						NewAccessTokenResponse bean = FastJsonUtils.getObject(
								response,NewAccessTokenResponse.class);

						// State must be the string 1 and the result list must hold at least one
						// entry; only the first AccessTokenResponse is used.
						if ("1".equals(bean.getState())) {
							if(bean.getResult()==null||bean.getResult().size()==0){

							}else{
								AccessTokenResponse accessTokenResponse = bean.getResult().get(0);
								ToastUtil.showShortToast(SettingActivity.this,
										getString(R.string.msg_logout));
								// The button switches to login mode at once with tag 1, matching
								// what onResume would compute for a signed-out user.
								btn_logout.setText(getString(R.string.tv_login));
								btn_logout.setTag(1);
								// A guest scope marks the app as signed out; any other scope keeps
								// it signed in, and the new token is stored in both cases.
								if ("guest".equals(accessTokenResponse.getScope())) {
									MyApplication.get().setIsLogin(false);
								}else{
									MyApplication.get().setIsLogin(true);
								}
								MyApplication.get().setAccessToken(accessTokenResponse.getAccess_token());
								MyApplication.get().setLoginScope(accessTokenResponse.getScope());
								// expires_in becomes a double truncated to long, so 7199.9 is
								// stored as 7199.
								MyApplication.get().setAccessTokenExpires(java.lang.Double.valueOf(accessTokenResponse.getExpires_in()).longValue());
								// Clears the saved customer object and resets sex to the none
								// label, then showPersonAccount hides the account rows if the
								// guest scope cleared the login flag.
								MyApplication.get().saveCustObject("");
								MyApplication.get().setSex(getString(R.string.sex_none));
								showPersonAccount();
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
