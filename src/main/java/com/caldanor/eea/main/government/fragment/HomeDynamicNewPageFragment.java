/*
 * The government home tab: a pull-to-refresh list whose only content is a header view, which is
 * filled with dynamic home data fetched for the current city code. Every route that loads data
 * (view creation, each resume, returning to view with a different city, pulling down) ends in
 * getDateFromNet, whose callbacks close the progress dialog, stop the refresh header and set the
 * displayed refresh time through checkIsFinish. The top-bar message icon is redrawn from a
 * database flag on visibility changes, on the message list's result and on the
 * "action.msg.updateUI" broadcast.
 */
package com.caldanor.eea.main.government.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.HomeLinearLayout;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.base.view.XListView.XListView;
import com.caldanor.eea.main.common.CaptureActivity;
import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.government.bean.HomeAppBean;
import com.caldanor.eea.main.government.bean.HomeDynamicBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeDynamicNewPageFragment extends Fragment implements XListView.IXListViewListener {

    private HomeLinearLayout homeLinearLayout;
    /**
     * City name the shown data was loaded for; onHiddenChanged compares it with the chosen city to
     * decide whether to reload.
     */
    private String curCityName = "";
    private ImageView iv_fragment_topbar_msg;
    private ImageView iv_fragment_topbar_zxing;
    private boolean isrunning = false;
    private static final int MESSAGE_CODE = 2;
    /**
     * Completion counter for the home request, raised by both the error and the success callback
     * and reset to 0 by checkIsFinish when it reaches 1.
     */
    private int netRequestFinishCount = 0;
    private RelativeLayout main_search_rl;
    private TextView main_search_tv;
    private PDUtils pdUtils = PDUtils.getInstance();
    private int drawablePadding;
    private RelativeLayout rl_title_marginTop;
    private int topMargin;
    private Activity activity;
    /**
     * Registered on the attached activity in onCreateView and unregistered from that same activity
     * in onDestroy, so the two calls must stay paired.
     */
    UpdateUIBroadcastReceiver broadcastReceiver;
    private int titleHeight;
    private int mScrollHeight;

    List<HomeAppBean> homeBannerList = new ArrayList<>();

    FrameLayout ll_msg_news_of_day;

    //整个界面
    private XListView mListView;

    //动态头部
    View mHeaderView;

    private TextView tv_news_title;

    /**
     * Last refresh time kept by the application, shown when checkIsFinish does not report a fresh
     * load.
     */
    private String refreshTime;

    /**
     * Keeps the activity for receiver registration, database access and toasts, since callbacks
     * may run when getActivity() is not the reference wanted.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_frgm_home_new, null);

        ll_msg_news_of_day = (FrameLayout)view.findViewById(R.id.ll_msg_news_of_day);

        mListView = (XListView)view.findViewById(R.id.can_content_view);

        mHeaderView = inflater.inflate(R.layout.home_page_frgm_dynamic, null);

        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding_home);

        titleHeight = getResources().getDimensionPixelOffset(R.dimen.title_height);
        MyApplication.get().logUtil.d("#####  ##### titleHeight1=" + titleHeight);
        topMargin = getResources().getDimensionPixelOffset(R.dimen.topMargin);
        mScrollHeight = getResources().getDimensionPixelOffset(R.dimen.title_scroll_height);
        MyApplication.get().logUtil.d("#####  ##### topMargin1=" + topMargin);
        initView(view, mHeaderView);

        // The header is added before the adapter is set; with a null adapter the list shows only
        // this header and the refresh header.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(null);

        //设置不能上拉
        mListView.setPullLoadEnable(false);
        mListView.setPullLoadEnable(false);

        // This fragment receives onRefresh and onLoadMore; only onRefresh does work because
        // loading more is disabled.
        mListView.setXListViewListener(this);

        // Any broadcast with this action redraws the message icon through
        // UpdateUIBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        activity.registerReceiver(broadcastReceiver, filter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        isrunning = true;

        // Only when banner items exist is the header's handler reset and one message 0 posted 5000
        // ms later, so repeated resumes never stack pending messages.
        if(homeBannerList.size() > 0) {
            homeLinearLayout.mHandler.removeCallbacksAndMessages(null);
            homeLinearLayout.mHandler.sendEmptyMessageDelayed(0, 5000);
        }

        // Shows the stored refresh time first; setTopbarCityName below then issues a new request
        // on every resume.
        getRefreshTime(false);
        setTopbarCityName(MyApplication.get().getCityName());

        MobclickAgent.onPageStart(getString(R.string.home_tab_gov));
    }

    /**
     * The message icon is refreshed on both hide and show; data is reloaded only when the fragment
     * becomes visible and the chosen city name differs from curCityName, e.g. switching from one
     * city to another triggers exactly one getDateFromNet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initMsgCount();
        if (!hidden) {
            String cityName = MyApplication.get().getChoiceCityName();
            if (!curCityName.equals(cityName)) {
                curCityName = cityName;
                getDateFromNet();
            }
        }
    }

    /**
     * The top bar views come from the page layout, while homeLinearLayout comes from the list
     * header, so headview must be the inflated header passed from onCreateView.
     */
    private void initView(View view, View headview) {
        homeLinearLayout = (HomeLinearLayout) headview.findViewById(R.id.layout);
        rl_title_marginTop = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);//标题栏距离状态栏顶部留白区域

        // Shifts the title area down by the status bar height so the bar is not drawn under it.
        DeviceInfo.initMarginTopWithStatusBarHeight(rl_title_marginTop, getActivity());

        tv_news_title = (TextView)view.findViewById(R.id.tv_title);
        tv_news_title.setVisibility(View.VISIBLE);
        tv_news_title.setText(getString(R.string.tv_gov));

        //放大镜搜索框
        main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);

        iv_fragment_topbar_msg = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
        initMsgCount();

        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
        iv_fragment_topbar_zxing.setVisibility(View.VISIBLE);
        // Recording the city here means a later onHiddenChanged reloads only if the chosen city
        // changed after creation.
        curCityName = MyApplication.get().getCityName();
        setTopbarCityName(curCityName);
    }

    /**
     * Chooses the icon from the database flag: true shows msg_icon, false shows msg_icon_num.
     */
    private void initMsgCount() {
        boolean ishasNoRead = IDBHelper.getDbHelperIntance(activity).open()
                .getIsReadForMain();
        if (ishasNoRead==true){
            iv_fragment_topbar_msg.setImageResource(R.drawable.msg_icon);
        }else {
            iv_fragment_topbar_msg.setImageResource(R.drawable.msg_icon_num);
        }
    }

    /**
     * Reattaches both top-bar click listeners and reloads the home data; the cityName argument
     * does not affect the request, which reads the city code from RequestParams.
     */
    public void setTopbarCityName(String cityName) {

        if ("".equals(cityName)) {
            cityName = MyApplication.get().getCityName();
        }
        MyApplication.get().logUtil.d("CityOpen  setListener");
        setListener();
        MyApplication.get().logUtil.d("CityOpen  getDateFromNet");
        getDateFromNet();

    }

    /**
     * 监控事件
     */
    private void setListener() {

        // NoDoubleClickListener keeps a quick double tap from opening the screen twice.
        iv_fragment_topbar_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started with MESSAGE_CODE so that onActivityResult can match this request and
                // refresh the icon.
                getActivity().startActivityForResult(intent, MESSAGE_CODE);
            }
        });
        iv_fragment_topbar_zxing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * 从网络端获得数据
     */
    private void getDateFromNet() {

        // Sends the city code as the only parameter; the MyOkHttpUtils instance is not kept, and
        // its callbacks do all follow-up work.
        final String homeUrl = "https://app.example/eea/s/home/getDynamicHomeApp";
        Map<String, String> mParams = new HashMap<String, String>();

        MyApplication.get().logUtil.d("CityOpen  cityCode="+RequestParams.getCityCode(getActivity()));

        mParams.put("cityCode", RequestParams.getCityCode(getActivity()));

        new MyOkHttpUtils(true, getActivity(), homeUrl, mParams, true) {

            @Override
            public void onIcityError(Call call, Exception aE) {
                // An error still counts as a finished request so the dialog and the refresh header
                // are closed before the toast is shown.
                netRequestFinishCount++;
                checkIsFinish();
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                netRequestFinishCount++;
                checkIsFinish();
                // Only resultCode 90502 is parsed; any other code leaves the header unchanged
                // after the dialog has closed.
                switch (resultCode) {
                    case 90502:
                        MyApplication.get().logUtil.d("CityOpen  首页 response=" + response);
                        HomeDynamicBean bean = FastJsonUtils.getObject(response,HomeDynamicBean.class);
                        // Content is replaced only when state is "1"; a null or empty result
                        // clears the header and returns, so stale items never remain, e.g. a
                        // result of 0 items calls removeView and skips load.
                        if("1".equals(bean.getState())){
                            if (null == bean.getResult()
                                    || 0 == bean.getResult().size()) {
                                homeLinearLayout.removeView();
                                return;
                            }
                            homeLinearLayout.removeView();
                            homeLinearLayout.load(bean);
                        }
                        break;

                    default:
                        break;
                }
            }
        };

    }

    /**
     * Called once from each request callback, before the response is handled, so the list stops
     * refreshing even if parsing later fails.
     */
    private void checkIsFinish() {
        // Each completed home request adds one, so the current time is shown when it reaches 1.
        // Either way, the dialog is closed and the pull-to-refresh header is stopped.
        if (netRequestFinishCount == 1) {
            netRequestFinishCount = 0;
            pdUtils.closeProgressDialog();
            mListView.stopRefresh();
            getRefreshTime(true);
        } else {
            pdUtils.closeProgressDialog();
            mListView.stopRefresh();
            getRefreshTime(false);
        }
    }

    /**
     * true shows the current time, formatted by DateTimeUtils; false shows the application's
     * stored refresh time, which also fills the refreshTime field.
     */
    private void getRefreshTime(boolean isSuccessGetData) {

        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isSuccessGetData == true)
            mListView.setRefreshTime(defaulttime);
        else {
            refreshTime = MyApplication.get().getRefreshTime();
            mListView.setRefreshTime(refreshTime);

        }
    }

    /**
     * Handles only MESSAGE_CODE; result code 105 from the message list redraws the icon, and other
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MESSAGE_CODE:
                // 消息一进来就修改图标
                if (resultCode == 105) {
                    initMsgCount();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Inner class so it can call initMsgCount on this fragment's views; it ignores the intent's
     * extras.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        public UpdateUIBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.get().logUtil.d(" 发送广播:  接收广播 刷新界面 HomePage");
            initMsgCount();
        }

    }

    /**
     * Unregisters the receiver registered in onCreateView; skipping this would leave the activity
     * holding a receiver bound to dead views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isrunning = false;
        activity.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Closes the analytics page opened in onResume with the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        isrunning = false;
        MobclickAgent.onPageEnd(getString(R.string.home_tab_gov));
    }


    /**
     * Left empty because setPullLoadEnable(false) keeps the list from asking for more.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * A pull-down only reissues the home request; checkIsFinish in its callbacks stops the refresh
     * animation.
     */
    @Override
    public void onRefresh() {

        getDateFromNet();

    }
}
