/*
 * Shows the topic list (type=topic) for the current city in a pull-to-refresh XListView, fetching
 * 12 items per page and starting with a request as soon as the view exists. Pull-to-refresh resets
 * to page 1, and load-more fetches the next page while isLoadMore holds. getNewsData sends every
 * request; its callbacks fold the items into msgList, hand it to the adapter, toggle the
 * empty-state header and the footer, and move curPage forward. A sequence counter lets only the
 * newest request's callbacks act, and an optional LoadFinishListener is told when that request
 * ends.
 */
package com.caldanor.eea.main.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.XListView.XListView;
import com.caldanor.eea.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * description: 首页舆情专题数据
 */

public class HomeMsgTopicOfDayFragment extends Fragment implements XListView.IXListViewListener {
    public XListView home_msg_news_listview;
    private HomeMsgNewsOfDayAdapter adapter;
    private View footerView;
    /**
     * Next page to ask for, starting at 1. It is advanced only when a 90502 reply reports another
     * page.
     */
    public int curPage = 1;
    private int limit = 12;
    /**
     * Goes false once the merged list is empty or the server reports no next page, after which
     * onLoadMore just stops its indicator.
     */
    public boolean isLoadMore = true;
    /**
     * Cleared only after a 90502 reply has merged, so a failed refresh still makes the next
     * successful reply replace the list.
     */
    private boolean isRefresh = false;
    /**
     * Items from all loaded pages, shared with the adapter and patched by position in
     * onActivityResult.
     */
    public ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> msgList = new ArrayList<>();
    private View headerView;
    private RelativeLayout ll_msg_news_of_day ;
    private String refreshTime ;
    private Activity activity;
    private LoadFinishListener loadFinishListener ;
    RequestCall topicCall;
    /**
     * Bumped for each request. A callback whose captured value differs from it returns at once, so
     * a late reply for an older request is dropped.
     */
    private int topicRequestSeq = 0;
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_msg_news_of_day_frgm, null);
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time,null);
        initView(view, layout_time);
        // The first request uses page 1 with isRefresh false, appending to the empty list.
        getNewsData();
        return view;
    }

    private void initView(View view, LinearLayout layout_time) {
        ll_msg_news_of_day= (RelativeLayout) view.findViewById(R.id.ll_msg_news_of_day);
        home_msg_news_listview = (XListView) view.findViewById(R.id.can_content_view);
        footerView = LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer, null,true);
        FrameLayout footerLayoutHolder = new FrameLayout(getContext());
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        home_msg_news_listview.addFooterView(footerLayoutHolder);
        // The adapter gets the "toppic" tag, while the item and bean types are shared with the
        // daily list.
        adapter = new HomeMsgNewsOfDayAdapter(activity,"toppic");
        home_msg_news_listview.setAdapter(adapter);
        // Pull-to-load stays off until a reply reports a next page or the user refreshes.
        home_msg_news_listview.setPullLoadEnable(false);
        home_msg_news_listview.setPullRefreshEnable(true);
        home_msg_news_listview.setXListViewListener(this);
        // False here means the refresh label gets the time kept in MyApplication rather than the
        // current time.
        getRefreshTime(false);
        footerView.setVisibility(View.GONE);
    }




    @Override
    public void onRefresh() {
        // Page 1 is requested again and its reply clears msgList first. Load-more is allowed until
        // that reply says otherwise.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        home_msg_news_listview.setPullLoadEnable(true);
        footerView.setVisibility(View.GONE);
        getNewsData();
        // Every refresh also asks HomePageMsgFragment's instance to reload its news types.
        HomePageMsgFragment.newInstancePage().getNewsType();
    }

    @Override
    public void onLoadMore() {
        if (isLoadMore) {
            getNewsData();
        } else {
            home_msg_news_listview.stopLoadMore();
        }
    }

    public void getNewsData() {
        if(topicCall != null){
            topicCall.cancel();
        }
        // Same endpoint as the daily list, but with type=topic. With curPage 2 the query ends in
        // page=2&limit=12.
        String    url = "https://icity.example/eea/s/news/list"+"?cityCode="+RequestParams.getCityCode(activity)+"&"+"type=topic&page="+curPage+"&limit="+limit;
        topicCall = OkHttpUtils.get().url(url).build();
        // Both callbacks keep this number to check that they still answer the newest request.
        final int requestSeq = ++topicRequestSeq;
        new MyOkHttpUtils(false,activity,url,null){
            @Override public void onIcityError(Call call, Exception e) {
                if (requestSeq != topicRequestSeq) {
                    return;
                }
                // On failure the list, the page and the flags stay as they were, and only the
                // toast, the indicators and the listener respond.
                ToastUtil.showShortToast(activity,activity.getResources().getString(R.string.common_error_server));
                getRefreshTime(false);
                if (loadFinishListener != null) {
                    loadFinishListener.LoadFinish();
                }
            }
            @Override public void onIcityResponse(int resultCode, String response) {
                if (requestSeq != topicRequestSeq) {
                    return;
                }
                // The listener runs before the code is checked, so any result code counts as
                // finished.
                if (loadFinishListener != null) {
                    loadFinishListener.LoadFinish();
                }
                switch (resultCode){
                    case 90502:
                        HomeMsgNewsOfDayBean homeMsgNewsOfDayBean = FastJsonUtils.getObject(response,HomeMsgNewsOfDayBean.class);
                        // The parsed bean is dereferenced without a check, so a 90502 reply must
                        // parse into an object.
                        final ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities = (ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>) homeMsgNewsOfDayBean.getItems();
                        if (isRefresh){
                            msgList.clear();
                        }
                        if (itemsEntities != null){
                            msgList.addAll(itemsEntities);
                        }
                        // Judged on the merged list, so an empty later page keeps earlier items
                        // without showing the empty view.
                        if(msgList.size() == 0){
                            isLoadMore = false;
                            //没有数据
                            LayoutInflater inflater=LayoutInflater.from(activity);
                            // Added to ll_msg_news_of_day once, filling it in both directions and
                            // centered. Later empty results only show it again.
                            if (headerView == null) {
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);

                                RelativeLayout.LayoutParams Layout =   new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                Layout.alignWithParent= true;
                                Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                                headerView.setLayoutParams(Layout);
                                ll_msg_news_of_day.addView(headerView);

                            } else {
                                headerView.setVisibility(View.VISIBLE);
                            }
                        }else {
                            if (headerView != null) {
                                headerView.setVisibility(View.GONE);
                            }

                        }
                        adapter.setData(msgList);
                        // With a next page, curPage moves on and pull-to-load is enabled.
                        // Otherwise load-more ends, and the footer shows only when msgList has
                        // items.
                        if (homeMsgNewsOfDayBean.isHasNextPage()) {
                            curPage++;
                            home_msg_news_listview.setPullLoadEnable(true);
                        } else {
                            isLoadMore = false;
                            home_msg_news_listview.setPullLoadEnable(false);
                            if (msgList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        // Clearing here, after the merge, is what lets a refresh replace the list
                        // exactly once. The current time then becomes the refresh label.
                        isRefresh = false;
                        getRefreshTime(true);

                        break;
                    default:
                        // Codes other than 90502 leave msgList and curPage alone and only stop the
                        // indicators with the stored time.
                        getRefreshTime(false);
                        break;
                }
            }
        };

    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * Stops both list animations and passes the time to the list's own setRefreshTime: the current
     * formatted time for true, the MyApplication value for false.
     */
    private void getRefreshTime(boolean isRefresh) {
        home_msg_news_listview.stopRefresh();
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            home_msg_news_listview.setRefreshTime(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            home_msg_news_listview.setRefreshTime(refreshTime);
        }
        home_msg_news_listview.stopLoadMore();
    }

    /**
     * Notified once per request that is still current, whether it failed or returned any code.
     */
    public interface LoadFinishListener{
        public void LoadFinish();
    }
    /**
     * Request 104 with result 105 updates one item's comment count. A position of -1 skips the
     * update, a missing count is stored as -1, and the position must index into msgList.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104 && resultCode == 105) {
            data.getStringExtra("id");
            int position = data.getIntExtra("position",-1);
            int commentnum = data.getIntExtra("commentnum",-1);
            if (position != -1){
                msgList.get(position).setCommentCount(commentnum);
                adapter.setData(msgList);
            }
        }
    }

}
