package com.caldanor.eea.main.eea;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.common.view.MyListView;
import com.caldanor.eea.main.government.adapter.CityAdapter;
import com.caldanor.eea.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.user.fragment.GrogressBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class EeaFragment extends Fragment implements CanRefreshLayout.OnRefreshListener{

	private Activity activity;
	private static final int MESSAGE_CODE = 2;
	public TextView tv_refresh_time;
	private String refreshTime ;
	private TextView tv_news_title;
	private ImageView iv_fragment_topbar_msg;
	private ImageView iv_banner;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	
	private String url1="http://www.eea-portal.example/eea/apps/apply/index.html";
	private String url2="http://www.eea-portal.example/eea/apps/renew/index.html";
	private String url3="http://www.eea-portal.example/eea/apps/progress/index.html";
	private String name1 = "\u8bc1\u4ef6\u7533\u8bf7";
	private String name2 = "\u53cc\u5411\u901f\u9012";
	private String name3 = "\u8fdb\u5ea6\u67e5\u8be2";
	
	/** 主页城市切换 */
	private TextView tv_fragment_topbar_left;
	/** 主页城市选择 */
	private ExpandableListView home_page_gov_city_list; 
	private ExpandableCityAdapter expandAdapter;
	/** 当前城市 */
	private String curCityName = MyApplication.get().getString(
			R.string.default_city); 
	private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
	private UpdateUIBroadcastReceiver broadcastReceiver;
	private ListView mListView;
	public CanRefreshLayout refresh;
	private ClassicRefreshView can_refresh_header;
	
	private ScrollView	eea_sv;
	private MyListView		eea_lv;
	private LinearLayout		eea_ll_login;
	private ImageView		eea_ll_login_iv;
	private EeaProgressAdapter homeListAdater;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity is kept for login checks, Picasso, receivers and network calls
		// made later in this fragment.
		this.activity = activity;
	}

	
	/** 向下箭头偏移量 */
	private int drawablePadding;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// 将滑动列表加进来
		View view = inflater.inflate(R.layout.eea_page_frgm_home_main, null);
		mListView = (ListView) view.findViewById(R.id.can_content_view);
	
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
		
		mHeaderView = inflater.inflate(R.layout.activity_eea_new, null);
		
		initView(view,mHeaderView);
		
		// The header must be added before setAdapter on older ListView versions. Passing a null
		// adapter still makes the list show the header even though it has no rows.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(null);
		
		// 根据列表头部的位置切换标题栏背景
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (mHeaderView != null) {

					int top = mHeaderView.getTop();
					
					MyApplication.get().logUtil.d("#####  ##### mTop="+top);
					
					// The header's top becomes negative as it scrolls away. While it is still
					// below topMargin, the title bar stays transparent with the search bar hidden;
					// past that point, the status background and search bar appear.
					if ( top > topMargin) {
						MyApplication.get().logUtil.d("#####  #####  onPullStart ");
						rl_title_marginTop.setBackgroundResource(R.color.transparent);
						rl_title_search.setVisibility(View.GONE);
						
					} else {
						MyApplication.get().logUtil.d("#####  #####  onPullEnd ");
						rl_title_marginTop.setBackgroundResource(R.drawable.top_bg_status);
						rl_title_search.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 刷新头部添加刷新时间
		LinearLayout layout_time = (LinearLayout) inflater.inflate(
				R.layout.canrefresh_refresh_time, null);
		can_refresh_header.addView(layout_time);
		tv_refresh_time = (TextView) layout_time
				.findViewById(R.id.can_refresh_header_time);

		can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
		can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
		can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
		can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));

		refresh.setOnRefreshListener(this);
		// This must run after initView, because it uses tv_fragment_topbar_left and, through
		// initData, iv3 and eea_ll_login.
		setTopbarCityName(curCityName);
		initBroast();
		return view;
	}
	View mHeaderView;
	RelativeLayout rl_title_marginTop,rl_title_search;
	private int titleHeight;//titlebar 的高度
	private int topMargin;// 上面保留 部分的高度
	private int mScrollHeight;//滑动需要超出的距离
	

	@Override
	public void onResume() {
		super.onResume();
		setTopbarCityName(MyApplication.get().getCityName());
		MobclickAgent.onPageStart(getString(R.string.home_tab_gov));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		
		// The message icon and login-dependent views are refreshed on every visibility change,
		// whether the fragment is being shown or hidden.
		initMsgCount();
		initData();
		// 显示状态
		if(!hidden){
			// 获取切换后的城市名称
			String cityName = MyApplication.get().getChoiceCityName();
			// 如果不相等说明是切换后的城市
			if (!curCityName.equals(cityName)) {
				curCityName = cityName;
				getProgress();
			}
			if (!StringUtils.isValidate(curCityName)) {
				tv_fragment_topbar_left.setText(curCityName);
			}

			Drawable d = getResources().getDrawable(
					R.drawable.city_down_arrow_4home);
			tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
			tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(
					null, null, d, null);
		}else if (hidden) {
			// While hidden, the list is closed and the tag is reset so that the next tap after
			// returning opens it again.
			tv_fragment_topbar_left.setTag(0);
			home_page_gov_city_list.setVisibility(View.GONE);
			if (!StringUtils.isValidate(curCityName)) {
				tv_fragment_topbar_left.setText(curCityName);
			}

			Drawable d = getResources().getDrawable(
					R.drawable.city_down_arrow_4home);
			tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
			tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(
					null, null, d, null);
		}

	}
	
	private void initData() {
		if(LoginUtils.isLogin(activity)){
			// iv3 is visible only when logged out, so its click handler is reached only in that
			// state.
			iv3.setVisibility(View.GONE);
			eea_ll_login.setVisibility(View.VISIBLE);
			getProgress();
		}else{
			iv3.setVisibility(View.VISIBLE);
			eea_ll_login.setVisibility(View.GONE);
		}
	}


	private void initView(View view,View headview) {
		/** 向下箭头偏移量 */
		drawablePadding = (int) getResources().getDimension(
				R.dimen.title_drawable_padding_home);
		
		titleHeight = getResources().getDimensionPixelOffset(R.dimen.title_height);
		topMargin = getResources().getDimensionPixelOffset(R.dimen.topMargin);
		mScrollHeight = getResources().getDimensionPixelOffset(R.dimen.title_scroll_height);
		
		iv_banner = (ImageView) headview.findViewById(R.id.iv_banner);
		eea_sv = (ScrollView) headview.findViewById(R.id.eea_sv);
		iv1 = (ImageView) headview.findViewById(R.id.iv1);
		iv2 = (ImageView) headview.findViewById(R.id.iv2);
		iv3 = (ImageView) headview.findViewById(R.id.iv3);
		
		rl_title_marginTop = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);
		DeviceInfo.initMarginTopWithStatusBarHeight(rl_title_marginTop,getActivity());
		
		rl_title_search = (RelativeLayout) view.findViewById(R.id.common_title_rl);
		eea_ll_login = (LinearLayout) headview.findViewById(R.id.eea_ll_login);
		eea_lv = (MyListView) headview.findViewById(R.id.eea_lv);
		eea_ll_login_iv  = (ImageView) headview.findViewById(R.id.eea_ll_login_iv);
		homeListAdater = new EeaProgressAdapter(activity);
		eea_lv.setAdapter(homeListAdater);
		
		initImageView();
		
		
		tv_news_title = (TextView) view.findViewById(R.id.tv_title);
		iv_fragment_topbar_msg = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
		iv_fragment_topbar_msg.setVisibility(View.VISIBLE);
		tv_news_title.setText(getString(R.string.tv_eea_title));
		initMsgCount();
		setListener(view,headview);
		tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
		tv_fragment_topbar_left.setVisibility(View.VISIBLE);
		home_page_gov_city_list = (ExpandableListView) view
				.findViewById(R.id.home_page_gov_city_list);
		// 设置适配器
		home_page_gov_city_list.setAdapter(expandAdapter);
		// 取消自带箭头
		home_page_gov_city_list.setGroupIndicator(null);
		
		// This replaces the default_city value from the field initializer, so the default only
		// stands until the view is built.
		curCityName = MyApplication.get().getCityName();
		tv_fragment_topbar_left = (TextView) view
				.findViewById(R.id.tv_fragment_topbar_left);
		home_page_gov_city_list = (ExpandableListView) view
				.findViewById(R.id.home_page_gov_city_list);
		
		expandAdapter = new ExpandableCityAdapter(activity,
				new CityAdapter.CityItemOnClick() {

					@Override
					public void onCityClick(CityBean.CloseEntity mCityBean) {
						//当选择了对应的并且关闭了，则取消点击
						if(mCityBean.getDisable() == 1){
							return;
						}else if(mCityBean.getDisable() == 0){
							String cityName = mCityBean.getName();
							tv_fragment_topbar_left.setText(cityName);
							curCityName = cityName;
							home_page_gov_city_list.setVisibility(View.GONE);
							tv_fragment_topbar_left.setTag(0);
							// The choice is stored in MyApplication so that onHiddenChanged can
							// compare getChoiceCityName with curCityName and reload progress when
							// they differ.
							MyApplication.get().setChoiceCityCode(
									mCityBean.getCode());
							MyApplication.get().setChoiceCityName(cityName);
							initData();
						}

						Drawable d = getResources().getDrawable(
								R.drawable.city_down_arrow_4home);
						tv_fragment_topbar_left
								.setCompoundDrawablePadding(drawablePadding);
						tv_fragment_topbar_left
								.setCompoundDrawablesWithIntrinsicBounds(null,
										null, d, null);

					}
				});
		// 设置适配器
		home_page_gov_city_list.setAdapter(expandAdapter);
		// 取消自带箭头
		home_page_gov_city_list.setGroupIndicator(null);
	}


	
	private void initImageView() {
		
		Transformation  bannerTransform = new Transformation() {
			
			@Override
			public String key() {
				return "transformation" + " desiredWidth";
			}
			
			@Override
			public Bitmap transform(Bitmap source) {
				int targetWidth = CommomUtils.getScreenW(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.detail_margin)*2;
				Log.i("TAG", "source.getHeight()="+source.getHeight()+",source.getWidth()="+source.getWidth()+",targetWidth="+targetWidth);
				if(source.getWidth() == 0){
					return source;
				}
				// 根据图片的比例设定高度
				int targetHeight = (int) (targetWidth / 3.3);
				// A width below 4px rounds the height down to 0, and createScaledBitmap would
				// reject that, so the source is returned unscaled.
				if (targetHeight != 0 && targetWidth != 0) {
					Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
					// createScaledBitmap can hand back the same bitmap when the size already
					// matches, so the source is recycled only when a new bitmap was made. Picasso
					// requires a transformation that returns a different bitmap to recycle its
					// input.
					if (result != source) {
						source.recycle();
					}
					return result;
				} else {
					return source;
				}

			}
		};
		
		
		
		Picasso.with(activity).load(R.drawable.eea_new_01).placeholder(R.drawable.eea_new_01)
				.error(R.drawable.eea_new_01).transform(bannerTransform).into(iv1);
		Picasso.with(activity).load(R.drawable.eea_new_02).placeholder(R.drawable.eea_new_02)
				.error(R.drawable.eea_new_02).transform(bannerTransform).into(iv2);
	}


	private void setListener(View view,View headview) {
		
		// 消息
		iv_fragment_topbar_msg.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The activity is started from the host activity, so the result is delivered to
				// the activity's onActivityResult with MESSAGE_CODE. This fragment's handler sees
				// it only if the activity passes it on.
				getActivity().startActivityForResult(intent, MESSAGE_CODE);
			}
		});
		
		headview.findViewById(R.id.iv1).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				
				Intent intent = new Intent();
		    	intent.setClass(activity,HyAppActivity.class);
		    	intent.putExtra("url", url1);
		    	intent.putExtra("name", name1);
		    	startActivity(intent);
				
			}
		});
		headview.findViewById(R.id.iv2).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(activity,HyAppActivity.class);
		    	intent.putExtra("url", url2);
		    	intent.putExtra("name", name2);
		    	startActivity(intent);
			}
		});
		iv3.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				
				if(!LoginUtils.isLogin(activity)){
					LoginUtils.jumptoLoginFromDetail(activity, EeaFragment.class.getName());
				}
				
			}
		});
	}

	private void initBroast() {
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this exact action string update the unread-message icon.
		filter.addAction("action.msg.updateUI");
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		// The receiver is registered on the activity from onAttach and is removed from that same
		// activity in onDestroy.
		activity.registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 消息未读数时更新UI
	 */
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MyApplication.get().logUtil.d(" 发送广播:  "+"接收广播 刷新界面 HomePage");
			initMsgCount();
		}
	}


	/**
	 * 消息
	 * 只显示首页的消息未读
	 */
	private void initMsgCount() {
		boolean ishasNoRead =  IDBHelper.getDbHelperIntance(activity).open().getIsReadForMain();
		if (ishasNoRead) {

			iv_fragment_topbar_msg
					.setImageResource(R.drawable.msg_icon);
		} else {
			iv_fragment_topbar_msg
					.setImageResource(R.drawable.msg_icon_num);
		}
	}

	/**
	 * 获取刷新的时间
	 */
	private void getRefreshTime(boolean isRefresh) {
		String defaulttime = DateTimeUtils
				.showProperDatetime(DateTimeUtils
						.formatAllDateTime());
		if (isRefresh) {
			tv_refresh_time.setText(defaulttime);
		} else {
			refreshTime = MyApplication.get().getRefreshTime();

			tv_refresh_time.setText(refreshTime);

		}
	}

	public void setTopbarCityName(String cityName) {

		// Only the empty string falls back to the application's city name; null is passed to
		// setText as is.
		if ("".equals(cityName)) {
			cityName = MyApplication.get().getCityName();
		}

		tv_fragment_topbar_left.setText(cityName);

		Drawable d = getResources().getDrawable(
				R.drawable.city_down_arrow_4home);
		tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
		tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,
				null, d, null);
		// 设置点击事件
		Log.d("TAG", "CityOpen  setListener");
		// This rebinds the click listener and resets the tag to 0, so every call leaves the city
		// list logically closed.
		setListener();
		initData();
		Log.d("TAG", "CityOpen  getDateFromNet");
	}


	private void setListener() {
		// 地区切换
		tv_fragment_topbar_left.setTag(0);
		tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int tag = (Integer) v.getTag();

				if(tag == 0){
					// Cities are fetched only on the first open. If the request fails, nothing is
					// shown, but the tag still becomes 1, so the next tap takes the closing
					// branch.
					if (expandAdapter.getGroupCount() == 0) {
						getCityList();
					} else {
						home_page_gov_city_list.setVisibility(View.VISIBLE);
					}

					expandAdapter.setCurCityName(curCityName);
					expandAdapter.notifyDataSetChanged();

					tv_fragment_topbar_left.setTag(1);

					/** 箭头朝下时为“0”，朝上时为“1” */
					Drawable d = getResources().getDrawable(R.drawable.city_up_arrow_4home);
					tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
					tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null,  d, null);

				}else if(tag == 1){

					tv_fragment_topbar_left.setTag(0);
					home_page_gov_city_list.setVisibility(View.GONE);
					/** 箭头朝下时为“0”，朝上时为“1” */
					Drawable d = getResources().getDrawable(R.drawable.city_down_arrow_4home);
					tv_fragment_topbar_left
							.setCompoundDrawablePadding(drawablePadding);
					tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);

				}
			}
		});

	}

	private void getCityList() {
		Log.d("TAG","getCityList");
		String listUrl = "https://www.eea-portal.example/eea/s/city/getCityList";

		new MyOkHttpUtils(false,activity, listUrl, null) {

			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode) {
				// Only result code 90502 is handled; any other code leaves the city list
				// unchanged.
				case 90502:
					com.caldanor.eea.main.government.bean.CityBean bean = FastJsonUtils.getObject(response,
							com.caldanor.eea.main.government.bean.CityBean.class);
						ArrayList<String> parentName = new ArrayList<String>();
						HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, ArrayList<CityBean.CloseEntity>>();
						
						// A group is added only when it has entries. "open" goes before "close",
						// so open cities always form the first group, and each group name matches
						// its key in childs.
						if(bean.getOpen()!=null&&bean.getOpen().size()>0){
							childs.put("open", (ArrayList) bean.getOpen());
							parentName.add("open");
						}
						if(bean.getClose()!=null&&bean.getClose().size()>0){
							childs.put("close", (ArrayList) bean.getClose());
							parentName.add("close");
						}
			
						expandAdapter.setData(parentName, childs);
						expandAdapter.notifyDataSetChanged();
				        // Every group is expanded so that all cities show without tapping the
				        // group headers.
				        for(int i=0;i<expandAdapter.getGroupCount();i++){
				        	home_page_gov_city_list.expandGroup(i);
				        }
					
						home_page_gov_city_list.setVisibility(View.VISIBLE);
						
					break;
				default:
					break;
				}
			}

			@Override
			public void onIcityError(Call call, Exception e) {
				
			}

		};

	}

	
	private void getProgress() {
		
		String url = "https://www.eea-portal.example/eea/s/gov/getActivityProgress";
		MyApplication.get().logUtil.d( "getProgress  begin url="+url);
		
		new MyOkHttpUtils(true,activity, url, null) {

			@Override
			public void onIcityError(Call call, Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
				//显示空图片
				showProgress(false);
				//结束时刷新
				refresh.refreshComplete();
				getRefreshTime(false);
				
				MyApplication.get().logUtil.d("getProgress"+e.getMessage());
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {

				MyApplication.get().logUtil.d("getProgress"+" response="+response);
				//结束时刷新
				refresh.refreshComplete();
				getRefreshTime(true);
				
				switch (resultCode) {
				case 90502:
					GrogressBean bean = FastJsonUtils.getObject(response,GrogressBean.class);
					// The list is shown only when state is "1" and the result is non-null and
					// non-empty; every other case shows the placeholder image.
					if("1".equals(bean.getState())){
						if(bean.getResult()!=null){
							
							homeListAdater.setData(bean.getResult());
							
							//显示图片
							if (bean.getResult().size() == 0) {
								showProgress(false);
							} else {
								showProgress(true);
							}
						}else{
							showProgress(false);
						}
					}else{
						//显示空图片
						showProgress(false);
					}
					
					break;
				default:
					break;
				}
			}

		};
	}
	


	
	/**
	 * Exactly one of the progress list and the placeholder image is visible after each call.
	 */
	private void showProgress(boolean isShow) {
		if(isShow){
			eea_lv.setVisibility(View.VISIBLE);
			eea_ll_login_iv.setVisibility(View.GONE);
		}else{
			eea_lv.setVisibility(View.GONE);
			eea_ll_login_iv.setVisibility(View.VISIBLE);
		}
		
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MESSAGE_CODE:
			// 消息
			if (resultCode == 105) {
				initMsgCount();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 解除广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
 
		// This unregisters the receiver registered in initBroast, using the same activity
		// reference.
		activity.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.home_tab_gov));
	}

	@Override
	public void onRefresh() {
		getProgress();
	}
	
}
