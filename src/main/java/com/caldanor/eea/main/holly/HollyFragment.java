/*
 * Shows a pull-to-refresh list of halls near the user, and a drop-down city picker opened from the
 * top-bar city label. Hall data comes from getHallInfo, which posts the stored latitude, longitude
 * and city code and hands the parsed result to HollyRecyleViewAdapter. getHallInfo runs on view
 * creation, on resume, on a pull, on a city pick, and when the fragment is shown with a different
 * chosen city. The label's Integer tag holds the picker state, 0 for closed and 1 for open, and
 * every path that hides the city list sets it back to 0. The city list is fetched only when the
 * picker is opened while its adapter has no groups, and a location broadcast receiver is
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.caldanor.eea.main.holly;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.adapter.CityAdapter;
import com.caldanor.eea.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.eea.main.government.bean.CityBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Registered as the refresh layout's listener in initView, so a pull on the list calls onRefresh.
 */
public class HollyFragment extends Fragment implements CanRefreshLayout.OnRefreshListener{
    /**
     * Set in onAttach and used as the context for the adapters, network calls, toasts and receiver
     * registration, so it must be set before onCreateView runs.
     */
    private Activity activity;
    private TextView tv_fragment_topbar_left;  //name of chioce city
    private ExpandableListView home_page_gov_city_list;
    private RelativeLayout comment_list_ll;
    private RecyclerView home_page_holly_list;
    private HollyRecyleViewAdapter hollyAdapter;
    private List<HollyBean> hollyBeanList = new ArrayList<HollyBean>();
    private  TextView tv_life_title;
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();//city list
    private ExpandableCityAdapter expandAdapter;
    /**
     * Starts as the default city string read when the fragment object is built; initView
     * overwrites it with the application's city name, and a city pick or a changed chosen city
     * replaces it later.
     */
    private String curCityName =  MyApplication.get().getString(R.string.default_city);                     //current city
    /**
     * Raised by checkIsFinish for each finished hall request and reset there when it reaches 1.
     */
    private int netRequestFinishCount = 0;                           //finished net request count
    private LinearLayout layout_time;
    /**
     * Lives inside layout_time, which initView adds to the refresh header, so the time text shows
     * in the pull header.
     */
    public TextView tv_refresh_time;
    private String refreshTime;
    private ClassicRefreshView can_refresh_header;
    public CanRefreshLayout refresh;
    /**
     * Gap in pixels between the city label and its arrow drawable; it is read once in initView and
     * reused wherever the arrow is swapped.
     */
    private int drawablePadding;
    /**
     * Created on the first successful hall response and then kept, so the same instance can be
     * removed before it is added again.
     */
    private DividerItemDecoration dividerItemDecoration;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.activity_holly_list, null);
        // Inflated here because initView attaches it to the refresh header and reads the time text
        // from it.
        layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        // initView must run first, because initData uses the label and the hall adapter that it
        // creates.
        initView(view);
        initData();
        initBroast();
        return view;
    }

    private void initView(View view) {
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        // Sets the texts the header shows for its complete, pulling, loading and release states.
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        refresh.setOnRefreshListener(this);
        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding_home);
        comment_list_ll = (RelativeLayout)view.findViewById(R.id.comment_list_ll);

        tv_life_title = (TextView)view.findViewById(R.id.tv_title);
        tv_life_title.setText(getString(R.string.tv_eea_holly_title));
        RelativeLayout rl_title_marginTop = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);
        DeviceInfo.initMarginTopWithStatusBarHeight(rl_title_marginTop, getActivity());

        home_page_holly_list = (RecyclerView) view.findViewById(R.id.can_content_view);
        // The default LinearLayoutManager lays the hall rows out vertically.
        home_page_holly_list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with an empty list, so it shows a single empty-state row until
        // setData gives it halls.
        hollyAdapter = new HollyRecyleViewAdapter(activity);
        home_page_holly_list.setAdapter(hollyAdapter);

        tv_fragment_topbar_left = (TextView)view.findViewById(R.id.tv_fragment_topbar_left);
        tv_fragment_topbar_left.setVisibility(View.VISIBLE);
        home_page_gov_city_list = (ExpandableListView)view.findViewById(R.id.home_page_gov_city_list);
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);
        // Replaces the default set at construction with the application's current city name.
        curCityName = MyApplication.get().getCityName();
        tv_fragment_topbar_left = (TextView)view.findViewById(R.id.tv_fragment_topbar_left);
        home_page_gov_city_list = (ExpandableListView)view.findViewById(R.id.home_page_gov_city_list);
        // A disabled city (1) is ignored and the list stays open. Any other value besides 0 and 1
        // only resets the toggle tag and the arrow.
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
            @Override
            public void onCityClick(CityBean.CloseEntity mCityBean) {
                if (mCityBean.getDisable() == 1) {//不可点击
                    return;

                } else if (mCityBean.getDisable() == 0){//可点击
                    String cityName = mCityBean.getName();
                    tv_fragment_topbar_left.setText(cityName);
                    curCityName = cityName;
                    home_page_gov_city_list.setVisibility(View.GONE);
                    tv_fragment_topbar_left.setTag(Integer.valueOf(0));
                    // The stored choice name is what onHiddenChanged compares against when the
                    // fragment is shown again.
                    MyApplication.get().setChoiceCityCode(mCityBean.getCode());
                    MyApplication.get().setChoiceCityName(cityName);

                    getHallInfo();
                }
                //箭头向下
                Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                // Runs for every value except 1, because 1 returns early.
                tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);

            }
        });
        // Attaches the adapter built just above; it has no groups until getCityList fills it.
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);
    }

    /**
     * init data
     */
    private void initData(){

        //设置顶部左侧城市名称
        setTopbarCityName(curCityName);

        // Gives the adapter the fragment's list; until a hall response replaces that list, the
        // adapter shows its single empty row.
        hollyAdapter.setData(hollyBeanList);
    }

    /**
     * broadcast for local location
     */
    UpdateUIBroadcastReceiver broadcastReceiver;
    private void initBroast(){
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Only this action reaches the receiver, and the receiver reads the boolean extra
        // isSuccess from it.
        intentFilter.addAction("action.location.updateUI");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        // Registered on the activity rather than the fragment, so it is unregistered on that same
        // activity in onDestroyView; each onCreateView registers a new instance.
        activity.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 当fragment隐藏或显示的时候会回调这个方法
        if (!hidden){//显示的时候revise UI
            // A name that differs from curCityName means the shown halls belong to another city,
            // so they are fetched again.
            String cityName = MyApplication.get().getChoiceCityName();
            if(!curCityName.equals(cityName)){
                curCityName = cityName;
                getHallInfo();
            }
            if(!StringUtils.isValidate(curCityName)){
                tv_fragment_topbar_left.setText(curCityName);
            }
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
        }else if(hidden){
            // Hiding resets the picker to closed, so the first tap after the fragment is shown
            // again opens it.
            tv_fragment_topbar_left.setTag(Integer.valueOf(0));
            home_page_gov_city_list.setVisibility(View.GONE);
            if(!StringUtils.isValidate(curCityName)){
                tv_fragment_topbar_left.setText(curCityName);
            }
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    d, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // setTopbarCityName also reinstalls the click listener and requests halls, so each resume
        // reloads the list; together with initData in onCreateView, the first display sends two
        // hall requests.
        setTopbarCityName(MyApplication.get().getCityName());
        // Page start here and page end in onPause are paired under the same tab name for Umeng
        // analytics.
        MobclickAgent.onPageStart(getString(R.string.home_tab_holly));
    }

    public void setTopbarCityName(String cityName){
        if ("".equals(cityName)){       //第一次进入城市尚未赋值
            cityName =  MyApplication.get().getCityName();
        }
        tv_fragment_topbar_left.setText(cityName);

        //设置箭头方向
        Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
        Log.d("TAG", "CityOpen  setListener");
        // setListener also sets the tag back to 0, so the picker counts as closed after each call.
        setListener();
        Log.d("TAG", "CityOpen  getHallInfo");
        getHallInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.home_tab_holly));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in initBroast on the same activity, so a recreated view does
        // not leave an extra receiver registered.
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 设置事件
     */
    private void setListener(){
        //点击事件
        tv_fragment_topbar_left.setTag(Integer.valueOf(0));
        // The tag is set on the line before the listener is installed because onClick unboxes it,
        // and a missing tag would throw there.
        tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                if (tag == 0){
                    // No groups means the city list has not loaded yet; getCityList fetches it and
                    // opens the list itself on success.
                    if (expandAdapter.getGroupCount() != 0){
                        home_page_gov_city_list.setVisibility(View.VISIBLE);

                    }else {//没有获得有效结果，重新请请求数据
                        getCityList();
                    }
                    expandAdapter.setCurCityName(curCityName);
                    //刷新
                    expandAdapter.notifyDataSetChanged();

                    // The tag goes to 1 even while that fetch is still pending; the fetch's error
                    // path sets it back to 0.
                    tv_fragment_topbar_left.setTag(Integer.valueOf(1));
                    //箭头向上
                    Drawable d = getResources().getDrawable(R.drawable.city_up_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
                }else if(tag == 1){
                    tv_fragment_topbar_left.setTag(Integer.valueOf(0));
                    home_page_gov_city_list.setVisibility(View.GONE);

                    //箭头向下
                    Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
                }
            }
        });
    }

    /**
     * get open and closed city list
     */
    private void getCityList(){
        Log.d("TAG", "getCityList");
        String listUrl = "https://api.service.example/eea/s/city/getCityList";
        // On error, the tag and the arrow go back to closed and a message is shown.
        new MyOkHttpUtils(false, activity, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                tv_fragment_topbar_left.setTag(Integer.valueOf(0));
                Drawable d = activity.getResources().getDrawable(R.drawable.city_down_arrow);
                tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode){
                    // Only code 90502 is handled; any other code leaves the adapter's groups
                    // unchanged.
                    case 90502:
                        CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                        ArrayList<String> parentName = new ArrayList<String>();
                        HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, ArrayList<CityBean.CloseEntity>>();

                        // Groups are added in the order open, then close, and each only when it
                        // has at least one city, so the adapter gets zero, one or two groups; for
                        // example, three open cities and an empty close list give the single group
                        // "open".
                        if(bean.getOpen()!=null&&bean.getOpen().size()>0){
                            // The casts require the parser to return ArrayList instances and would
                            // throw a ClassCastException otherwise.
                            childs.put("open",(ArrayList<CityBean.CloseEntity>) bean.getOpen());
                            parentName.add("open");
                        }
                        if(bean.getClose()!=null&&bean.getClose().size()>0){
                            childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
                            parentName.add("close");
                        }
                        expandAdapter.setData(parentName, childs);
                        expandAdapter.notifyDataSetChanged();
                        // Every group is expanded so its cities show without a tap on a header;
                        // setGroupIndicator(null) in initView removes the group arrow.
                        for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                            home_page_gov_city_list.expandGroup(i);
                        }
                        // Opening the list here completes the tap that found no groups.
                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    //刷新时间显示
    private void getRefreshTime(boolean isRefresh) {
        // Formats the current time and passes it through showProperDatetime for display.
        String defaulttime = DateTimeUtils.formatAllDateTime();

        defaulttime = DateTimeUtils.showProperDatetime(defaulttime);
        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            tv_refresh_time.setText(refreshTime);
        }
    }


    @Override
    public void onRefresh() {
        // The header spinner stops in checkIsFinish, which both callbacks of the request call.
        getHallInfo();
    }

    /**
     * The header stops refreshing after every request; the one hall request shows the current
     * time and resets the count to 0.
     */
    private void checkIsFinish() {
        netRequestFinishCount++;
        if (netRequestFinishCount == 1) {
            netRequestFinishCount = 0;
            refresh.refreshComplete();
            getRefreshTime(true);
        } else {
            refresh.refreshComplete();
            getRefreshTime(false);
        }
    }

    private void getHallInfo() {
        String url = "https://api.service.example/eea/s/app/getHallInfo";
        MyApplication.get().logUtil.d("getProgress" + "  begin url=" + url);
        HashMap<String, String> par = new HashMap<String, String>();
        // Concatenating with the empty string turns the stored coordinates into strings for the
        // parameter map.
        par.put("lat", "" + MyApplication.get().getUserinfoLat());
        par.put("lng", "" + MyApplication.get().getUserinfoLng());
        par.put("cityCode", MyApplication.get().getCityCode());
        // Nothing more is called on this instance; the callbacks below run when the request ends.
        new MyOkHttpUtils(true, activity, url, par) {
            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
                // Errors also call checkIsFinish, so the pull header stops after a failed request.
                checkIsFinish();
                MyApplication.get().logUtil.d("getProgress" + e.getMessage());
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                MyApplication.get().logUtil.d("getProgress" + " response=" + response);
                // Called before the result code is checked, so the header stops for every response
                // and not only for 90502.
                checkIsFinish();
                switch (resultCode) {
                    case 90502://成功
                        HollyBeanList bean = FastJsonUtils.getObject(response, HollyBeanList.class);
                        // This empties the list the adapter currently holds, because setData keeps
                        // the reference it is given; the parsed result list then replaces the
                        // field.
                        hollyBeanList.clear();
                        hollyBeanList = bean.getResult();
                        if (dividerItemDecoration==null){
                            // 1 is the vertical orientation value of DividerItemDecoration.
                            dividerItemDecoration = new DividerItemDecoration(activity, 1);
                        }
                        // Removing first keeps the one instance from being added twice across
                        // responses; it is added back only when there are halls, so the single
                        // empty row gets no divider.
                        home_page_holly_list.removeItemDecoration(dividerItemDecoration);
                        if (hollyBeanList.size() == 0) {
                            home_page_holly_list.removeItemDecoration(dividerItemDecoration);
                        } else {
                            home_page_holly_list.addItemDecoration(dividerItemDecoration);
                        }
                        hollyAdapter.setData(hollyBeanList);

                        break;
                }
            }
        };
    }

    /**
     * receiver for location update broadcast
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        /**
         * Does not request new halls; it only rebinds the list the fragment already holds.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.get().logUtil.d(" 发送广播:  接收广播 刷新界面 HollyFragment");
            // A missing extra counts as a failure and shows the location toast.
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            if (isSuccess) {
                hollyAdapter.setData(hollyBeanList);
            } else {
                ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.location_failure));
            }
        }
    }



}
