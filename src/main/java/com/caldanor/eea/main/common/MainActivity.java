/*
 * Runs the home screen: a bottom radio group switches among three fragments that share one
 * container, and an AMap location client writes position and city into the MyApplication singleton
 * and then broadcasts "action.location.updateUI". At start, onCreate requests app version info and
 * the city list, binds the views, simulates a tap on the government tab, watches layout passes to
 * hide the navigation bar while the keyboard is up, and starts location. showPosition (1, 3 or 4)
 * is shared state that both showFragemnt and setTopbarCityName read. popType tells the one popup
 * click listener whether the popup on screen is the GPS prompt (0) or the change-city prompt (1).
 */
package com.caldanor.eea.main.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseFragmentActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.update.CommonDialog;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.SDCardUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.util.CityProgressDialog;
import com.caldanor.eea.main.eea.EeaFragment;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.holly.HollyFragment;
import com.caldanor.eea.main.user.ClearpoupWindows;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginEEAFragment;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 首页
 */
public class MainActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource {

	private FrameLayout fragment_content;
	private RadioGroup home_page_radiogroup;
	private RadioButton home_page_gov,home_page_life,home_page_my;
	/**
	 * Selected tab: 0 means none chosen yet, 1 government, 3 life, 4 my. It is saved across
	 * recreation and mirrored into MyApplication.
	 */
	private int showPosition = 0;

	public EeaFragment eeaFragment;
	private HollyFragment hollyFragment;
	private HomePageUserLoginEEAFragment homePageUserLoginFragment;


	private AppUpdate app;

	/**
	 * Set to null by stopLocation, so startLocation builds a new client after every stop.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Map listener handed in through activate and cleared by deactivate. It receives only
	 * successful fixes.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	private CityProgressDialog dialog;
	private ClearpoupWindows clearpoupWindows;
	/**
	 * Empty until a successful fix; showChangeCityPop treats empty as "no located city".
	 */
	private String cityNameLocation = "";
	private String cityCodeLocation = "";
	/**
	 * Fallback coordinates and address written to MyApplication when location fails.
	 */
	private static final float DEFAULT_LAT = 0;
	private static final float DEFAULT_LON = 0;
	private static final String DEFAULT_ADDR = "示例区示例路1号";

	/**
	 * -1 when no popup is pending; set to 0 by the GPS prompt and to 1 by the change-city prompt,
	 * and reset after either button.
	 */
	private int popType = -1;

	/**
	 * Latest state of the "don't remind" checkbox in the GPS popup; stored in MyApplication only
	 * when a popup button is pressed.
	 */
	boolean isCheck = false;

	private View mChildOfContent;	
	/**
	 * Starts at 0, so the first layout pass always runs the keyboard check.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getApplicationContext();
		super.onCreate(savedInstanceState);
		//前一次界面实例销毁 防止奔溃
		if (savedInstanceState != null) {
			// Restores the tab chosen before recreation; onRestoreInstanceState later re-checks
			// the matching radio button.
			showPosition = savedInstanceState.getInt("position");
		}

		setContentView(R.layout.layout_home_page);
		getNetAppInfo();

		getCityList();
		// Must run before performClick, because it attaches the checked-change listener that the
		// click triggers.
		bindViews();
		//点击事件模拟
		home_page_gov.performClick();

		// The first child of android.R.id.content is the root of layout_home_page.
		mChildOfContent = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
		// Runs on every layout pass, including the ones caused when the soft keyboard resizes the
		// window.
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

		// true lets a missing GPS trigger the delayed reminder popup.
		startLocation(true);
	}

	/**
	 * Compares the window's visible height with the root view's height and treats a gap larger
	 * than a quarter of the root as the keyboard. Example: root 1920 and visible 1000 give a gap
	 * of 920, which is above 480, so the bar is hidden; visible 1850 gives 70, so it is shown. The
	 * check runs only when the visible height has changed.
	 */
	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// keyboard probably just became visible
				home_page_radiogroup.setVisibility(View.GONE);
			} else {
				// keyboard probably just became hidden
				home_page_radiogroup.setVisibility(View.VISIBLE);
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		// The visible display frame leaves out the area covered by the keyboard and system bars.
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		showPosition = savedInstanceState.getInt("position");
		// Maps 3 to life, 4 to my and any other value to government. Checking a button fires
		// onCheckedChanged, which sets showPosition again and calls showFragemnt.
		home_page_radiogroup.check(showPosition == 3 ? R.id.home_page_life : showPosition == 4 ? R.id.home_page_my : R.id.home_page_gov);
		showFragemnt();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", showPosition);
		// Also kept in MyApplication so onResume can recover the tab when showPosition is still 0.
		MyApplication.get().setShowPosition(showPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only when no tab has been chosen does the application-wide value take over.
		if (showPosition == 0){
			showPosition = MyApplication.get().getShowPosition();
		}
		//首页自动刷新数据
		showFragemnt();
	}

	/***
	 * 程序进入后台 停止定位
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Also destroys the client, so the next startLocation creates a fresh one.
		stopLocation();
	}


	
	private void bindViews() {
		fragment_content =  (FrameLayout)findViewById(R.id.fragment_content);
		//首页导航
		home_page_radiogroup = (RadioGroup)findViewById(R.id.home_page_radiogroup);
		home_page_radiogroup.setOnCheckedChangeListener(onCheckedChangeListener);
		//政务
		home_page_gov = (RadioButton) findViewById(R.id.home_page_gov);
		//生活
		home_page_life = (RadioButton) findViewById(R.id.home_page_life);
		//我的
		home_page_my = (RadioButton) findViewById(R.id.home_page_my);
	}

	//底部导航点击事件
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId){
				case R.id.home_page_gov:
					//政务
					showPosition = 1;
					break;
				case R.id.home_page_life:
					//生活
					showPosition = 3;
					break;
				case R.id.home_page_my:
					//我的
					//用于回到原地
					MyApplication.get().setUserScrollviewPostion(0);
					showPosition = 4;
					break;
				default:
					break;
			}
			showFragemnt();
		}
	};

	/*
		fragment切换时候initSetData
	 */
	private void showFragemnt(){
		// Hides every fragment created so far, then adds the selected one if needed and shows it;
		// it is created on first selection and reused after that. For position 0 or another
		// unknown value it only hides. commitAllowingStateLoss lets this run from onResume or
		// onRestoreInstanceState without throwing after the state has been saved.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (eeaFragment != null){
			transaction.hide(eeaFragment);
		}

		if(hollyFragment != null){
			transaction.hide(hollyFragment);
		}
		if(homePageUserLoginFragment != null){
			transaction.hide(homePageUserLoginFragment);
		}

		switch (showPosition) {
		case 1:
			home_page_gov.setSelected(true);
			if (eeaFragment == null) {
				eeaFragment = new EeaFragment();
				transaction.add(R.id.fragment_content, eeaFragment);
			}
			transaction.show(eeaFragment);
			break;
		case 3:
			home_page_life.setSelected(true);
			if (hollyFragment == null) {
				hollyFragment = new HollyFragment();
				transaction.add(R.id.fragment_content, hollyFragment);
			}
			transaction.show(hollyFragment);
			break;
		case 4:
			home_page_my.setSelected(true);
			if (homePageUserLoginFragment == null) {
				homePageUserLoginFragment = new HomePageUserLoginEEAFragment();
				transaction.add(R.id.fragment_content, homePageUserLoginFragment);
			}
			transaction.show(homePageUserLoginFragment);
			break;
		}
		transaction.commitAllowingStateLoss();

	}
	
	
	private long exitTime = 0;

	
	@Override
	public void onBackPressed() {
		// The government tab acts as home: Back on another tab switches to it. On government, two
		// presses within 2000 ms are needed to exit. Example: a press at t shows a toast; another
		// at t+1500 exits, but one at t+2500 shows the toast again and restarts the timer.
		if (eeaFragment.isVisible()){
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showShortToast(this, getString(R.string.exit_msg));
				exitTime = System.currentTimeMillis();
			} else {
				super.onBackPressed();
				//停止service
				Intent intent = new Intent();
				// Same action and package that getNetAppInfo uses to start the download service.
				intent.setAction("com.caldanor.eea.main.common.downLoadService");
				intent.setPackage(getPackageName());
				stopService(intent);
				finish();
				MyApplication.get().destroy();
			}
		}else{
			//跳转到政务界面
			home_page_gov.performClick();
		}
	}
	
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (eeaFragment != null)
			transaction.hide(eeaFragment);
		if (hollyFragment != null)
			transaction.hide(hollyFragment);
		if (homePageUserLoginFragment != null)
			transaction.hide(homePageUserLoginFragment);
	}

	/**
	 * 从GPS设置页面返回后重新定位
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded so the user fragment also sees results delivered to this activity.
		if(homePageUserLoginFragment != null){
			homePageUserLoginFragment.onActivityResult(requestCode,resultCode,data);
		}
		// Request code 0 is the GPS settings screen opened from the popup; location restarts
		// without offering the reminder again.
		if (requestCode == 0) {
			startLocation(false);
		}
	}
	
//------------------------------高德定位-------------------------------------------	
	/**
	 * 开始定位
	 */
	private void startLocation(boolean isShow) {
		// The client and its high-accuracy option are built only when none exists; stopLocation
		// clears it.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
		}
		mlocationClient.startLocation();
		// 判断是否打开GPS
		if (!CommomUtils.isOPenGPS(this)) {
			if (isShow && !MyApplication.get().getisRemindOpengps()) {
				mHandler.sendEmptyMessageDelayed(0,3000);
			}
		}
	}
	//获取城市配置文件
	private void getCityList(){
		Log.d("TAG","getCityList");
		String listUrl = "https://api.example/eea/s/city/getCityList";
		new MyOkHttpUtils(false,this,listUrl,null) {
			@SuppressWarnings("deprecation")
			@Override
			public void onIcityError(Call call, Exception e) {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode){
					case 90502:
						Log.d("TAG","response="+response);
						CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
						ArrayList<String> parentName = new ArrayList<>();
						parentName.add("open");
						parentName.add("close");
						HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, java.util.ArrayList<CityBean.CloseEntity>>();
						MyApplication.get().setOpenCityList((ArrayList) bean.getOpen());
						if (bean.getOpen() != null && bean.getOpen().size()>0 ) {
							childs.put("open", (ArrayList) bean.getOpen());
						}
						if (bean.getClose() != null && bean.getClose().size()>0 ) {
							childs.put("close", (ArrayList) bean.getClose());
						}
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Stops and destroys the client, then nulls it even when it was already null, so
		// startLocation always rebuilds it.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 定位结果回调
	 * @param location 位置信息
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {

		/**
		 * 解析AMap定位信息
		 */
		if (location != null) {
			// An AMap error code of 0 marks a valid fix.
			if (location.getErrorCode() == 0) {
				if (mListener != null) {
					mListener.onLocationChanged(location);
				}
				// Removes every occurrence of the resource string replace_cityname_null from the
				// city name before it is stored.
				cityNameLocation = location.getCity().replace(getString(R.string.replace_cityname_null), "");
				cityCodeLocation = StringUtils.adcode2citycode(location.getAdCode());
				//存入经纬度信息
				MyApplication.get().setUserinfoLat((float) location.getLatitude());
				MyApplication.get().setUserinfoLng((float) location.getLongitude());
				MyApplication.get().setCityName(cityNameLocation);
				MyApplication.get().setCityCode(cityCodeLocation);
				MyApplication.get().setAddress(location.getAddress());
				// Location is one-shot: the first successful fix stops the client.
				stopLocation();
				// Must follow the assignments above, because showChangeCityPop compares the new
				// cityNameLocation with the chosen city.
				showChangeCityPop();
				//发送广播
				sendBroacast(true);
				MyApplication.get().logUtil.d("定位成功 发送广播");

			} else {
				// 定位失败时使用默认位置信息
				MyApplication.get().setChoiceCityCode(MyApplication.get().getCityCode());
				MyApplication.get().setChoiceCityName(MyApplication.get().getCityName());
				MyApplication.get().setUserinfoLat(DEFAULT_LAT);
				MyApplication.get().setUserinfoLng(DEFAULT_LON);
				MyApplication.get().setAddress(DEFAULT_ADDR);
				setTopbarCityName(MyApplication.get().getCityName());
				MyApplication.get().logUtil.d("定位失败");
				sendBroacast(false);
			}
		} else {
			// A null location is handled the same way as an error code.
			MyApplication.get().setChoiceCityCode(MyApplication.get().getCityCode());
			MyApplication.get().setChoiceCityName(MyApplication.get().getCityName());
			MyApplication.get().setUserinfoLat(DEFAULT_LAT);
			MyApplication.get().setUserinfoLng(DEFAULT_LON);
			MyApplication.get().setAddress(DEFAULT_ADDR);
			setTopbarCityName(MyApplication.get().getCityName());
			MyApplication.get().logUtil.d("定位失败");
			sendBroacast(false);
		}

	}

	/**
	 * 发送广播
	 */
	private void sendBroacast(boolean isSuccess){

		// Receivers registered for this action read the boolean extra "isSuccess".
		Intent intentBroacast = new Intent("action.location.updateUI");
		intentBroacast.putExtra("isSuccess",isSuccess);
		context.sendBroadcast(intentBroacast);
	}
	/**
	 * 激活定位
	 * @param listener listener
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// LocationSource contract: the map registers here, and onLocationChanged passes each
		// successful fix to it.
		mListener = listener;
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 获取版本号
	 * @param context
	 * @return
	 */
	private int getVersionCode(Context context) {
		// Looks up a fixed package name; returns 0 when that package is not found.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo("com.caldanor.eea", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取网络中的APP版本信息AppUpdate
	 */
	private void getNetAppInfo() {
		String url = "https://api.example/eea/s//app/version?os=android";
		new MyOkHttpUtils(true,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(MainActivity.this, getResources().getString(R.string.common_error_server));

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				JSONObject jsonObject = JSON.parseObject(response);
				if (jsonObject != null) { // 服务器返回数据不为空时处理
					JSONObject object = (JSONObject) jsonObject.get("error");
					if (object == null) {
						app = FastJsonUtils.getObject(response, AppUpdate.class);
						int localVersion = getVersionV();
						int netVersion = 0;
						try {
							// Any parse failure leaves netVersion at 0, so no update follows; a
							// null build number becomes the text "null" and fails this way.
							netVersion = Integer.parseInt("" + app.getBuildNo());
						} catch (Exception e) {
						}
						if (app != null && netVersion > localVersion) {
							String[] urlArray = app.getUrl().split("/");
							// The last path segment of the download URL becomes the apk name, for
							// example "a/b/eea.apk" gives "eea.apk".
							String apkName = urlArray[urlArray.length - 1];
							MyApplication.get().logUtil.d("apkName=" + apkName);
							app.setApkName(apkName);
							// 判断本地是否已有安装包
							if (SDCardUtils.isLocalApk(apkName)) {
								final CommonDialog dialog = new CommonDialog(
										MainActivity.this, false);
								dialog.setTitle(getString(R.string.update_newversion) + app.getVersion()
												+ " build " + app.getBuildNo());
								dialog.setMessage(app.getNote());
								dialog.setSubmitButton(
										getString(R.string.install_go),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent clickIntent = new Intent(MainActivity.this, DownLoadBroadcast.class);
												clickIntent.putExtra("app", app);
												sendBroadcast(clickIntent);
												dialog.dismiss();
											}
										});
								dialog.setCancelButton(getString(R.string.bt_cancle), new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();

									}
								});

							} else {
								if (NetUtils.isNetworkAvailable(MainActivity.this) && NetUtils.isWifiEnabled(MainActivity.this)) {

									Intent intent = new Intent();
									intent.putExtra("app", app);
									intent.setAction("com.caldanor.eea.main.common.downLoadService");
									intent.setPackage(getPackageName());
									startService(intent);

								}
							}

						}

					} else {
						ToastUtil.showShortToast(MainActivity.this,
								object.getString("error"));
						finish();
					}

				}

			}
		};
	}
	

	/**
	 * 获取本地版本号
	 */
	public int getVersionV() {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	
	/**
	 * 定位 弹出更换城市窗口（判断条件）
	 */
	private void showChangeCityPop() {
		if (!"".equals(cityNameLocation)
				&& "".equals(MyApplication.get().getChoiceCityName())) { // 定位成功且未选取城市
			MyApplication.get().logUtil.d("定位成功，未选取城市时");
			MyApplication.get().setChoiceCityCode(cityCodeLocation);
			MyApplication.get().setChoiceCityName(cityNameLocation);
			setTopbarCityName(cityNameLocation);
		} else if (!"".equals(cityNameLocation)
				&& !cityNameLocation.equals(MyApplication.get().getChoiceCityName())) {
			MyApplication.get().logUtil.d("定位成功，选择城市与定位城市不相符时");
			MyApplication.get().logUtil.d("定位成功 cityNameLocation=" + cityNameLocation);
			MyApplication.get().logUtil.d("定位成功 MyApplication.get().getChoiceCityName()=" + MyApplication.get().getChoiceCityName());
			if (MyApplication.get().getLocalIsOpen(cityNameLocation)) { // 判断是否开通
				MyApplication.get().logUtil.d("定位成功， getLocalIsOpen= true");
				popType = 1;
				clearpoupWindows = new ClearpoupWindows(MainActivity.this, itemsOnClick,getString(R.string.main_change_city_msg, cityNameLocation, cityNameLocation));
				clearpoupWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * 获取定位/选择城市 并赋值到laytop_bar上
	 */
	private void setTopbarCityName(String cityNameLocation) {
		// Only the government (1) and hall (3) tabs get the name, and only once their fragment
		// exists; other positions are ignored.
		switch (showPosition) {
		case 1:// 政务
			if (eeaFragment != null) {
				Log.d("TAG","CityOpen  setTopBarCityName");
				eeaFragment.setTopbarCityName(cityNameLocation);
			}
			break;
		case 3:// 办事大厅
			if (hollyFragment != null) {
				hollyFragment.setTopbarCityName(cityNameLocation);
			}
			break;
		}
	}

	/**
	 * 延时弹出开启GPS提示框
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 打开GPS设置页面
				popType = 0;
				try {
					clearpoupWindows = new ClearpoupWindows(MainActivity.this,
							itemsOnClick, getString(R.string.gps_hint),
							myCheckChange);
					clearpoupWindows.showAtLocation((View) findViewById(R.id.ll_main),
							Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	/**
	 * 弹出框的点击事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_clear_cancel:
				clearpoupWindows.dismiss();
				if (popType == 0) {
					MyApplication.get().setisRemindOpengps(isCheck);
					startLocation(false);

				}
				popType = -1;
				break;
			case R.id.tv_clear_ok:
				clearpoupWindows.dismiss();
				if (popType == 1) { // 更换城市
					MyApplication.get().setChoiceCityCode(cityCodeLocation);
					MyApplication.get().setChoiceCityName(cityNameLocation);
					Log.d("TAG","CityOpen  Pop");
					setTopbarCityName(cityNameLocation);
				} else if (popType == 0) { // 打开GPS设置
					MyApplication.get().setisRemindOpengps(isCheck);
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
				}
				popType = -1;
				break;
			}
		}
	};

	/**
	 * 记录是否不再提示打开GPS
	 */
	private CompoundButton.OnCheckedChangeListener myCheckChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_web:
				isCheck = isChecked;
				break;
			}
		}
	};
	
	 
}
