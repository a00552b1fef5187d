/*
 * Drives the government home tab: it shows a pull-to-refresh list whose only content is a header
 * of dynamic modules, a top bar with the chosen city, search, message and scan buttons, and a
 * drop-down city picker. Views are bound in onCreateView through initView, which ends with
 * setTopbarCityName; that call attaches the click listeners and fires getDateFromNet, and onResume
 * calls it again. Loading results go into homeLinearLayout, and every reply or error passes
 * through checkIsFinish to stop the spinner and set the refresh time. The chosen city is kept in
 * MyApplication and shared with the picker, the reload and onHiddenChanged. A registered broadcast
 * receiver and onActivityResult both redraw the message icon through initMsgCount.
 */
package com.caldanor.eea.main.government.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.HomeLinearLayout;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.common.CaptureActivity;
import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.common.SearchHomeActivity;
import com.caldanor.eea.main.common.view.MyListView;
import com.caldanor.eea.main.government.adapter.CityAdapter;
import com.caldanor.eea.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.eea.main.government.adapter.HomeListViewAdapter;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.government.bean.HomeAppBean;
import com.caldanor.eea.main.government.bean.HomeDynamicBean;
import com.caldanor.eea.main.government.bean.HomeDynamicItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeDynamicPageFragment extends Fragment implements CanRefreshLayout.OnRefreshListener {

	/**
	 * Request code for the message list screen; onActivityResult only acts on this code.
	 */
	private static final int MESSAGE_CODE = 2;
	private static final int GRID_LIMIT = 8;
	private Activity activity;
	public CanRefreshLayout refresh;
	private ListView mListView;
	private HomeListViewAdapter homeListAdater;
	private MyListView home_lv;
	private ClassicRefreshView can_refresh_header;
	public TextView tv_refresh_time;
	
	private String refreshTime;
	private String curCityName = "";
	private TextView main_search_tv ;
	private EditText main_search ;
	public TextView tv_fragment_topbar_left;
	private ExpandableListView home_page_gov_city_list;
	private ExpandableCityAdapter expandAdapter;
	private ImageView iv_fragment_topbar_msg;
	private ImageView iv_fragment_topbar_zxing;
	private boolean isrunning = false;
	private int                 netRequestFinishCount = 0; //网络请求完成计数器 计数到一时刷新时间更新为当前时间
	private PDUtils pdUtils = PDUtils.getInstance();
	
	private int drawablePadding;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//1.主页 布局
		View view = inflater.inflate(R.layout.home_page_frgm_home_main,null);
		// The list gets no adapter later, so its only visible content is the header added below.
		mListView = (ListView) view.findViewById(R.id.can_content_view);
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);//下拉刷新
		View mHeaderView = inflater.inflate(R.layout.home_page_frgm_dynamic,null);
	    // Read before initView because setTopbarCityName, reached from initView, uses this padding
	    // for the arrow icon.
	    drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding); 
		// Binds views from both the page and the separately inflated header; must run before
		// addHeaderView so homeLinearLayout exists before any reply arrives.
		initView(view,mHeaderView);  // header view
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(null);

		//下拉刷新处理
		LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time,null);
		// Appends the last-refresh-time row under the pull header; getRefreshTime writes into it.
		can_refresh_header.addView(layout_time);
		tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
		can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
		can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
		can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
		can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
		refresh.setOnRefreshListener(this);

		
		//消息 更新监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.msg.updateUI");
		// A recreated view would otherwise leave an earlier receiver registered for this fragment;
		// the one kept here is removed in onDestroy.
		if (broadcastReceiver != null) {
			activity.unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		activity.registerReceiver(broadcastReceiver, filter);
		
		return view;
	}

	/**
	 * 广播接收器
	 */
	UpdateUIBroadcastReceiver broadcastReceiver;
	/**
	 * Redraws only the message icon whenever the "action.msg.updateUI" broadcast arrives.
	 */
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive (Context context, Intent intent) {
			Log.d("TAG"," 发送广播:  接收广播 刷新界面 HomePage");
			initMsgCount();
		}
	}

	@Override
	public void onRefresh() {
		Log.d("TAG","onRefresh");
		// Pull-to-refresh reloads the modules; checkIsFinish ends the refresh animation when the
		// reply or error comes back.
		getDateFromNet();
	}

	@Override
	public void onResume() {
		super.onResume();
		isrunning  = true;
		// Restarts the timer of the module header: pending messages are cleared and message 0 is
		// posted after 5000 ms, only when banners exist.
		if(homeBannerList.size() > 0) {
			homeLinearLayout.mHandler.removeCallbacksAndMessages(null);
			homeLinearLayout.mHandler.sendEmptyMessageDelayed(0, 5000);
		}
		getRefreshTime(false);
		// Re-sets the city label, which also re-attaches the listeners and triggers a fresh load
		// on every resume.
		setTopbarCityName(MyApplication.get().getCityName());
		MobclickAgent.onPageStart(getString(R.string.home_tab_gov)); //统计页面
	}





	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 更新消息数量
		initMsgCount();
		if (!hidden) { //回来显示页面需要重新刷新
			String cityName = MyApplication.get().getChoiceCityName();
			// Reloads only when the city chosen elsewhere differs from the one last shown; the
			// same name causes no request.
			if (!curCityName.equals(cityName)) {
				curCityName = cityName;
				// 服务请求
				getDateFromNet();
			}
			if (!StringUtils.isValidate(curCityName)) {
				tv_fragment_topbar_left.setText(curCityName);
			}
			Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
			tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
			tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		} else if (hidden) {
			// On hiding, the picker is closed and the tag reset to 0 so the next tap opens it
			// again.
			tv_fragment_topbar_left.setTag(0);
			home_page_gov_city_list.setVisibility(View.GONE);
			if (!StringUtils.isValidate(curCityName)) {
				tv_fragment_topbar_left.setText(curCityName);
			}
			Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
			tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
			tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
	}

	private HomeLinearLayout homeLinearLayout;
    /**
     * Order matters: the message icon must be bound before initMsgCount, and every view used by
     * setListener must be bound before setTopbarCityName runs at the end.
     */
    private void initView(View view,View headview){
		homeLinearLayout = (HomeLinearLayout)headview.findViewById(R.id.layout);

		main_search = (EditText) view.findViewById(R.id.main_search);
		main_search.setVisibility(View.GONE);
		main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
		main_search_tv.setVisibility(View.VISIBLE);
		main_search_tv.setText(R.string.search_home_title1);

		//顶部左边TextView 显示 当前所选的城市；点击的时候 显示城市列表
		tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
		home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
		expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
			@Override
			public void onCityClick(CityBean.CloseEntity mCityBean) {
				// A disabled city (1) is ignored and leaves the picker and arrow as they are; a
				// value of 0 selects it, and any other value only resets the arrow.
				if (mCityBean.getDisable() == 1) {
					return;
				} else if (mCityBean.getDisable() == 0) {
					String cityName = mCityBean.getName();
					tv_fragment_topbar_left.setText(cityName);
					curCityName = cityName;
					home_page_gov_city_list.setVisibility(View.GONE);
					tv_fragment_topbar_left.setTag(0);
					//存储城市代码和名字
					MyApplication.get().setChoiceCityCode(mCityBean.getCode());
					MyApplication.get().setChoiceCityName(cityName);
					getDateFromNet();
				}
				Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
				tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
				tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			}
		});
		home_page_gov_city_list.setAdapter(expandAdapter);
		home_page_gov_city_list.setGroupIndicator(null);
		iv_fragment_topbar_msg = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
		initMsgCount();

		iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
		iv_fragment_topbar_zxing.setVisibility(View.VISIBLE);

		curCityName = MyApplication.get().getCityName();
		setTopbarCityName(curCityName);
	}

	/**
	 * 初始化 消息计数 ，显示
	 */
	private void initMsgCount()
	{
		// A true result from the database shows msg_icon; false shows msg_icon_num.
		boolean ishasNoRead = IDBHelper.getDbHelperIntance(activity).open().getIsReadForMain();
		if (ishasNoRead) {
			iv_fragment_topbar_msg.setImageResource(R.drawable.msg_icon);
		} else {
			iv_fragment_topbar_msg.setImageResource(R.drawable.msg_icon_num);
		}
	}

	/**
	 * 设置顶部 城市名字
	 *
	 * @param cityName
	 */
	public void setTopbarCityName(String cityName) {
		// An empty name falls back to the application's city name; any other value, including
		// null, is passed straight to setText.
		String s = "".equals(cityName)?MyApplication.get().getCityName():cityName;
		tv_fragment_topbar_left.setText(s);
		Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
		tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
		tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		//初始化监听
		Log.d("TAG","CityOpen  setListener");
		// Runs on every call, so each call replaces the listeners and starts another module
		// request.
		setListener();
		//请网络获 取数据并显示
		Log.d("TAG","CityOpen  getDateFromNet");
		getDateFromNet();
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		// The click handler casts this tag to int, so it must be set before any tap; 0 means the
		// picker is closed and 1 means it is open.
		tv_fragment_topbar_left.setTag(0);//0-》未弹出  1-》弹出
		tv_fragment_topbar_left.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				int tag = (int) v.getTag();
				if (tag == 0) {
					//先请求网络获取城市列表，后显示  drawable_up
					if (expandAdapter.getGroupCount() != 0) {
						home_page_gov_city_list.setVisibility(View.VISIBLE);
					} else {
						getCityList();
					}
					// Passes the chosen city name to the adapter and redraws it each time the
					// picker opens.
					curCityName = MyApplication.get().getChoiceCityName();
					expandAdapter.setCurCityName(curCityName);
					expandAdapter.notifyDataSetChanged();
					tv_fragment_topbar_left.setTag(1);

					Drawable d = getResources().getDrawable(R.drawable.city_up_arrow);
					tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
					tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
				} else if (tag == 1) {
					//先隐藏，后显示 drawable_down
					tv_fragment_topbar_left.setTag(0);
					home_page_gov_city_list.setVisibility(View.GONE);
					Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
					tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
					tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
				}
			}
		});
		//搜索框 点击监听
		main_search_tv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(activity, SearchHomeActivity.class);
				//区分查询服务 home-主页模块
				intent.putExtra("type", "home");
				activity.startActivity(intent);
			}
		});

		//信息 按钮 - 监听
		iv_fragment_topbar_msg.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started for a result so a return with code 105 can refresh the message icon.
				getActivity().startActivityForResult(intent, MESSAGE_CODE);
			}
		});

		//扫一扫 按钮 - 监听
		iv_fragment_topbar_zxing.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);


			}
		});
	}

	List<HomeAppBean> homeBannerList = new ArrayList<HomeAppBean>();
	private void getDateFromNet()
	{
		String homeUrl = "https://icity.example/eea/s/home/getDynamicHomeApp";
		Map<String, String> mParams = new HashMap<String, String>();
		Log.d("TAG","CityOpen  cityCode="+ RequestParams.getCityCode(getActivity()));
		// The only parameter is the city code, so the reply depends on the city stored by the
		// picker.
		mParams.put("cityCode", RequestParams.getCityCode(getActivity()));
		new MyOkHttpUtils(true, getActivity(), homeUrl, mParams, true) {
			@Override
			public void onIcityError(Call call, Exception e) {
				//请求完成
				netRequestFinishCount ++;
				checkIsFinish();
				ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				//请求完成
				netRequestFinishCount ++;
				checkIsFinish();
				// Only result code 90502 is parsed; any other code leaves the modules unchanged.
				switch (resultCode) {
					case 90502:
						Log.d("TAG", "CityOpen  response=" + response);

						HomeDynamicBean bean = FastJsonUtils.getObject(response, HomeDynamicBean.class);

						// If state is not "1" the current modules stay on screen; when it is, the
						// old modules are removed first and new ones load only if the result list
						// is non-empty.
						if("1".equals(bean.getState())) {   //返回的数据 State：   1-》成功

							if(bean.getResult() == null || bean.getResult().size() == 0){
								homeLinearLayout.removeView();
							} else {
								homeLinearLayout.removeView();
								homeLinearLayout.load(bean);


							}

						}

						break;
					default:
						break;
				}
			}
		};
	}


	private void Add(HomeDynamicItemBean dynamicBean){
        switch (dynamicBean.getModuleType()){
            case "carousel":

                break;
            case "box_2":

                break;
            case "box_3":

                break;
            case "line_2":

                break;
            case "line_3":

                break;

            case "list":

                break;

            case "news":

                break;
        }
    }


	
	/**
	 * 计数到一时把刷新时间更新为当前时间，否则显示上次的刷新时间
	 */
	private void checkIsFinish() {
		// Each request adds one to the counter. After a single request it goes from 0 to 1, is
		// reset to 0 and the current time is shown; any other count shows the saved time instead.
		// The spinner and refresh animation are stopped in both branches.
		if (netRequestFinishCount == 1) {
			netRequestFinishCount  = 0;
			//当前所有网络请求返回值
			pdUtils.closeProgressDialog(); //取消进度条
			refresh.refreshComplete(); // 停止刷新
			getRefreshTime(true);
		} else {
			pdUtils.closeProgressDialog(); // 取消进度条
			refresh.refreshComplete();  // 停止刷新
			getRefreshTime(false);
		}
	}
	/**
	 * 显示刷新时间：当前时间或保存的刷新时间
	 */
	private void getRefreshTime(boolean isRefresh){
		// The current time is formatted on every call, even when the saved time is shown instead.
		String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
		if(isRefresh){
			tv_refresh_time.setText(defaulttime);
		}else{
			refreshTime = MyApplication.get().getRefreshTime();
			tv_refresh_time.setText(refreshTime);
		}
	}

	/**
	 * 信息点击回来后  更新的界面对应的UI
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MESSAGE_CODE :
				// Only result 105 from the message list redraws the icon; other results are
				// ignored.
				if (resultCode == 105) {
					//刷新消息状态
					initMsgCount();
				}
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isrunning  = false ;
		// Pairs with the registration in onCreateView.
		activity.unregisterReceiver(broadcastReceiver);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		isrunning  = false ;
		MobclickAgent.onPageEnd(getString(R.string.home_tab_gov)); //统计页面
	}


	private void getCityList(){
		Log.d("TAG","getCityList");
		String listUrl = "https://icity.example/eea/s/city/getCityList";
		// The dialog is closed in both the error and the response callbacks, so it never stays
		// open after a reply.
		pdUtils.showProgressDialog(activity, "", getString(R.string.progressing));
		new MyOkHttpUtils(false, activity, listUrl, null){

			@Override
			public void onIcityError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				pdUtils.closeProgressDialog();
				switch (resultCode) {
					case 90502:

						CityBean bean = FastJsonUtils.getObject(response,CityBean.class);

						// Both group names are always passed, even when a group has no cities; a
						// group is added to the child map only when its list is non-empty.
						ArrayList<String> parentName = new ArrayList<String>();
						parentName.add("open");
						parentName.add("close");

						HashMap<String,ArrayList<CityBean.CloseEntity>> childs = new HashMap<>();
						if(bean.getOpen()!=null && bean.getOpen().size() > 0){
							// The cast requires the parser to return an ArrayList; another List
							// type would throw here.
							childs.put("open", (ArrayList<CityBean.CloseEntity>) bean.getOpen());
						}
						if(bean.getClose()!=null && bean.getClose().size() > 0){
							childs.put("close",(ArrayList<CityBean.CloseEntity>) bean.getClose());
						}
						expandAdapter.setData(parentName,childs);
						expandAdapter.notifyDataSetChanged();
						// Expands every group so all cities are visible without extra taps.
						for(int i=0; i<expandAdapter.getGroupCount(); i++){
							home_page_gov_city_list.expandGroup(i);
						}
						home_page_gov_city_list.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		};
	}
 }
