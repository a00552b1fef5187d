/*
 * Shows the life-service list for the chosen city in a pull-to-refresh expandable list, with a
 * city picker dropdown under the top-bar city name. onCreateView builds the views, reads the city
 * from MyApplication and calls setTopbarCityName, which starts the first list load through
 * getDateFromNet. Tapping the city name toggles the dropdown; the city list is fetched only on the
 * first open. Picking an enabled city saves its code and name in MyApplication and reloads the
 * list. curCityName, the tag on tv_fragment_topbar_left and LifeBeanList are shared by the click
 * handlers, the network callbacks and onHiddenChanged.
 */
package com.caldanor.eea.main.life.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.XListView.XExpandableListView;
import com.caldanor.eea.main.government.adapter.CityAdapter;
import com.caldanor.eea.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.life.fragment.adapter.MyExpandableListAdapter;
import com.caldanor.eea.main.life.fragment.bean.LifeListBeanNew;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HomePageLifeFragment extends Fragment implements XExpandableListView.IXListViewListener{

	private EditText main_search;
	private TextView tv_fragment_topbar_left;
	private ImageView iv_fragment_topbar_zxing;
	private ExpandableListView home_page_gov_city_list;
	private ArrayList<CityBean> cityList=new ArrayList<CityBean>();
	private ExpandableCityAdapter expandAdapter;
	private String refreshTime;
	private Activity activity;

	/**
	 * This default is replaced in onCreateView by MyApplication's city name before any request is
	 * made.
	 */
	private String curCityName = MyApplication.get() // 当前城市名字
			.getString(R.string.default_city);
	private XExpandableListView elist_life;
	private TextView tv_life_title;
	private  List<LifeListBeanNew>  LifeBeanList=new ArrayList<>();


	private int netRequestCount = 0;
	/**
	 * Set once in onCreateView and reused by every place that swaps the up/down arrow beside the
	 * city name.
	 */
	int drawablePadding;
	private PDUtils pdUtils = PDUtils.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_page_frgm_life_main, null);
		drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding);
		// initView must run first, because setTopbarCityName and getDateFromNet's callbacks use
		// tv_fragment_topbar_left and elist_life.
		initView(view);
		curCityName = MyApplication.get().getCityName();
		setTopbarCityName(curCityName);
		// Only pull-to-refresh is enabled; a pull calls onRefresh, which reloads the whole list
		// for the current city code.
		elist_life.setPullLoadEnable(false);
		elist_life.setPullRefreshEnable(true);
		elist_life.setXListViewListener(this);
		// Passing false stops any refresh header and shows the refresh time stored in
		// MyApplication, not the current time.
		getRefreshTime(false);
		setListener();
		return view;
	}

	@Override
	public void onRefresh() {
		Log.d("TAG", "onRefresh");
		getDateFromNet();
	}

	@Override
	public void onLoadMore() {

	}


	private void setListener() {

		// Tag 0 means the dropdown is closed with a down arrow, and 1 means open with an up arrow.
		// Each path that hides the dropdown sets the tag back to 0.
		tv_fragment_topbar_left.setTag(0);
		tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();
				if (tag == 0) {
					// If the adapter already has groups, the cached city list is just shown.
					// Otherwise getCityList shows it on success, or resets the tag to 0 on error.
					if (expandAdapter.getGroupCount() != 0) {
						home_page_gov_city_list.setVisibility(View.VISIBLE);
					} else {
						getCityList();
					}
					// Marks the current city in the dropdown, whether it is reused or still
					// loading.
					expandAdapter.setCurCityName(curCityName);
					expandAdapter.notifyDataSetChanged();

					tv_fragment_topbar_left.setTag(1);
					Drawable d = getResources().getDrawable(R.drawable.city_up_arrow);
					tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
					tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
				} else if (tag == 1) {
					tv_fragment_topbar_left.setTag(0);
					home_page_gov_city_list.setVisibility(View.GONE);
					Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
					tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
					tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
				}
			}
		});

	}


	private void initView(View view) {
		tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
		home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
		expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
			@Override
			public void onCityClick(CityBean.CloseEntity mCityBean) {
				// A city with disable 1 is ignored and the list stays open. Only disable 0
				// switches the city, saves it in MyApplication and reloads the life list.
				if (mCityBean.getDisable() == 1) {
					return;
				} else if (mCityBean.getDisable() == 0) {
					String cityName = mCityBean.getName();
					tv_fragment_topbar_left.setText(cityName);
					curCityName = cityName;
					tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
					// This saved name is what onHiddenChanged compares with curCityName when the
					// fragment is shown again.
					MyApplication.get().setChoiceCityCode(mCityBean.getCode());
					MyApplication.get().setChoiceCityName(cityName);
					getDateFromNet();
				}
				// Reached for any disable value other than 1, so the arrow is reset even for
				// values the branches above do not handle.
				Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
				tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
				tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			}
		});
		home_page_gov_city_list.setAdapter(expandAdapter);

		// Removes the default group expand indicator; the same is done for elist_life below.
		home_page_gov_city_list.setGroupIndicator(null);

		iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
		iv_fragment_topbar_zxing.setVisibility(View.INVISIBLE);
		main_search = (EditText) view.findViewById(R.id.main_search);
		main_search.setVisibility(View.GONE);
		DeviceInfo.initMarginTopWithStatusBarHeight(view.findViewById(R.id.actionbar_tile_bg),getActivity());
		TextView main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
		main_search_tv.setVisibility(View.GONE);

		elist_life = (XExpandableListView) view.findViewById(R.id.can_content_view);
		elist_life.setGroupIndicator(null); //去除默认的展开标示



        tv_life_title = (TextView) view.findViewById(R.id.tv_title);
		tv_life_title.setVisibility(View.VISIBLE);
		tv_life_title.setText(getString(R.string.tv_life));

	}
	/**
	 * An empty name falls back to MyApplication's city name, while null is passed to setText as
	 * is. Each call also reloads the list, so this is what triggers the first load.
	 */
	public void setTopbarCityName(String cityName) {
		cityName = "".equals(cityName)? MyApplication.get().getCityName():cityName;
		tv_fragment_topbar_left.setText(cityName);
		Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
		tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
		tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		getDateFromNet();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown, the list reloads only if the saved city differs from curCityName. For
		// example, a city picked on another screen changes the saved name and causes one reload
		// here.
		if(!hidden) {
			//check city change or not
			String cityName = MyApplication.get().getChoiceCityName();
			if (!curCityName.equals(cityName)) {
				curCityName = cityName;
				expandAdapter.setCurCityName(curCityName);
				expandAdapter.notifyDataSetChanged();

				getDateFromNet();
			}
			tv_fragment_topbar_left.setText(curCityName);
			Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
			tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
			tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		} else if (hidden) {
			// Hiding the fragment closes the dropdown and resets the tag, so the next tap opens it
			// again.
			tv_fragment_topbar_left.setTag(0);
			home_page_gov_city_list.setVisibility(View.GONE);
			Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
			tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
			tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
	}

	private void getDateFromNet() {

		// The progress dialog is closed in both the error and the response callback.
		pdUtils.showProgressDialog(getActivity(), "",
				getString(R.string.progressing));
		String lifeUrl="https://api.example/eea/s/app/applist?cityCode="+RequestParams.getCityCode(getActivity());
		MyOkHttpUtils myOkHttpUtils=new MyOkHttpUtils(false,activity,lifeUrl,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
				pdUtils.closeProgressDialog();
				getRefreshTime(false);
				elist_life.setAdapter(new MyExpandableListAdapter(getContext(),LifeBeanList));
				for (int i = 0; i < LifeBeanList.size(); i++) {
					elist_life.expandGroup(i);
				}

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				pdUtils.closeProgressDialog();
				// The current time is shown as the refresh time for any result code, even one the
				// switch ignores.
				getRefreshTime(true);
				Log.d("parseData","resultCode= "+resultCode);
				switch (resultCode) {
					// Only result code 90502 replaces the list; any other code leaves the current
					// list on screen.
					case 90502:
						LifeBeanList.clear();
						// The field is replaced by the parsed array, and a new adapter is built.
						// Every group is then expanded so the items show without tapping a group.
						LifeBeanList = FastJsonUtils.getArray(response, LifeListBeanNew.class);
						elist_life.setAdapter(new MyExpandableListAdapter(getContext(),LifeBeanList));
						for (int i = 0; i < LifeBeanList.size(); i++) {
							elist_life.expandGroup(i);
						}
						break;
				}

			}
		};


	}
	/**
	 * Always stops the refresh header first. true shows the current formatted time; false shows
	 * the time stored in MyApplication.
	 */
	private void getRefreshTime(boolean isRefresh) {
		elist_life.stopRefresh();
		String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
		if (isRefresh) {
			elist_life.setRefreshTime(defaulttime);
		} else {
			refreshTime = MyApplication.get().getRefreshTime();
			elist_life.setRefreshTime(refreshTime);
		}
	}

	/**
	 * Fetches the cities, fills the dropdown adapter and makes the dropdown visible. This is
	 * called only from the city-name click when the adapter has no groups.
	 */
	private void getCityList() {
		String listUrl="https://api.example/eea/s/city/getCityList";

		MyOkHttpUtils myOkHttpUtils=new MyOkHttpUtils(false,activity,listUrl,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				// The click handler set the tag to 1 before this request, so the error resets it
				// to 0 and restores the down arrow. The dropdown was never made visible.
				ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
				tv_fragment_topbar_left.setTag(0);
				Drawable d = activity.getResources().getDrawable(R.drawable.city_down_arrow);
				tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
				tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode) {
					case 90502:
						CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
						//parse data
						ArrayList<String> parentName = new ArrayList<>();
						// Both group names are always passed, in this order. A group whose list is
						// null or empty gets no entry in childs.
						parentName.add("open");
						parentName.add("close");
						HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<>();
						if (bean.getOpen() != null && bean.getOpen().size() > 0) {
							childs.put("open", (ArrayList<CityBean.CloseEntity>) bean.getOpen());
						}

						if (bean.getClose() != null && bean.getClose().size() > 0) {
							childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
						}
						// 初始化数据
						expandAdapter.setData(parentName, childs);
						expandAdapter.notifyDataSetChanged();


						// Every group is expanded before the dropdown is shown, so both the open
						// and the close cities are listed at once.
						for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
							home_page_gov_city_list.expandGroup(i);
						}


						home_page_gov_city_list.setVisibility(View.VISIBLE);
						break;
				}
				
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page timing for the life tab; onPause ends it with the same page name.
		MobclickAgent.onPageStart(getString(R.string.home_tab_life));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.home_tab_life));
	}
}
