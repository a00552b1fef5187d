/*
 * Shows a paged, pull-to-refresh list of "picture" news for the user's city, using
 * HomeMsgNewsOfDayAdapter with type "diagram". getNewsData requests page curPage of limit items,
 * and only the callback of the latest request, tracked by requestSeq, changes state. That callback
 * appends the items to msgList, or replaces them after onRefresh, and advances curPage while the
 * server reports a next page. It also toggles an empty-state header and an end footer.
 * onActivityResult writes a returned comment count back into msgList.
 */
package com.caldanor.eea.main.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class HomeMsgDiagramFragment extends Fragment implements XListView.IXListViewListener {

    private Activity activity;
    private HomeMsgNewsOfDayAdapter adapter;
    public XListView home_msg_news_listview;
    private View footerView;
    /**
     * 1-based page number that the next getNewsData call asks for. It goes up by one after each
     * response that has a next page, and onRefresh resets it to 1.
     */
    public int curPage = 1;
    private int limit = 12;
    /**
     * Set to false when a response has no next page or the list is empty. onLoadMore then only
     * stops the loading indicator.
     */
    public boolean isLoadMore = true;
    private boolean isRefresh = false;
    public ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> msgList = new ArrayList<>();
    private String refreshTime;
    RequestCall diagramCall;
    /**
     * Each getNewsData increments it, and a callback whose captured seq differs from it returns
     * without effect.
     */
    private int requestSeq;
    private View headerView;
    private RelativeLayout ll_msg_news_of_day;

    private LoadFinishListener loadFinishListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_msg_news_of_day_frgm, null);
        LinearLayout layout_time = (LinearLayout)inflater.inflate(R.layout.canrefresh_refresh_time, null);
        initView(view, layout_time);
        // The first page is requested as soon as the view is built.
        getNewsData();
        return view;
    }

    private void initView(View view, LinearLayout layout_time) {
        ll_msg_news_of_day = (RelativeLayout) view.findViewById(R.id.ll_msg_news_of_day);
        home_msg_news_listview = (XListView) view.findViewById(R.id.can_content_view);
        //上拉加载
        footerView = LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer, null, true);

        // The footer sits inside a FrameLayout holder registered as the list footer. footerView
        // can then be hidden with GONE without removing the footer from the list.
        FrameLayout  footerLayoutHolder = new FrameLayout(getContext());
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        home_msg_news_listview.addFooterView(footerLayoutHolder);

        adapter = new HomeMsgNewsOfDayAdapter(activity,"diagram");
        home_msg_news_listview.setAdapter(adapter);
        // Load-more stays off until a response reports a next page.
        home_msg_news_listview.setPullLoadEnable(false);
        home_msg_news_listview.setPullRefreshEnable(true);
        home_msg_news_listview.setXListViewListener(this);
        getRefreshTime(false);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Rewinds paging. isRefresh makes the next accepted response clear msgList before adding
        // page 1, so old items are not duplicated.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        home_msg_news_listview.setPullLoadEnable(true);
        footerView.setVisibility(View.GONE);
        getNewsData();
        // Also asks the fragment returned by HomePageMsgFragment.newInstancePage to run
        // getNewsType.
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
        // Cancels the previously built call before building a new one.
        if (diagramCall != null) {
            diagramCall.cancel();
        }
        String url = "https://www.city-portal.example/eea/s/news/list?cityCode="+ RequestParams.getCityCode(activity)
                +"&type="+"picture"+"&page="+curPage+"&limit="+limit;
        Log.e("Tag","diagramCall="+url);
        // Captured by both callbacks to tell whether a newer request has started since.
        final int seq = ++requestSeq;
        diagramCall = OkHttpUtils
                .get()
                .url(url)
                .build();
        new MyOkHttpUtils(false, activity, url, null){
            @Override
            public void onIcityError(Call call, Exception e) {
                // On error the toast shows, the stored refresh time returns, and the listener is
                // told. isRefresh stays as it was, so a later successful response still clears the
                // list.
                if (seq != requestSeq)
                    return;
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
                getRefreshTime(false);
                if (loadFinishListener != null)
                    loadFinishListener.LoadFinish();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Responses of requests replaced by a newer one are ignored.
                if (seq != requestSeq)
                    return;
                // The listener is notified before the result code is checked, so it hears about
                // every accepted response, including unhandled codes.
                if (loadFinishListener != null)
                    loadFinishListener.LoadFinish();
                switch (resultCode) {
                    // Only result code 90502 is parsed. Any other code only stops the indicators
                    // and restores the stored refresh time.
                    case 90502:
                        HomeMsgNewsOfDayBean homeMsgNewsOfDayBean = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.class);
                        ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities = (ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>)homeMsgNewsOfDayBean.getItems();
                        if (isRefresh)
                            msgList.clear();
                        if (itemsEntities != null)
                            msgList.addAll(itemsEntities);
                        // An empty list shows a header centred in ll_msg_news_of_day. It is
                        // inflated and added once, then only shown or hidden on later responses.
                        if (msgList.size() == 0){
                            isLoadMore = false;
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            if (headerView == null) {
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                Layout.alignWithParent=true;
                                Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                                headerView.setLayoutParams(Layout);
                                ll_msg_news_of_day.addView(headerView);
                            } else {
                                headerView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(headerView != null)headerView.setVisibility(View.GONE);
                        }
                        adapter.setData(msgList);
                        // Example: page 1 returns 12 items with a next page, so curPage becomes 2
                        // and the next load-more appends page 2. A last page stops load-more and
                        // shows the footer only when the list is not empty.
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
                        // Cleared only after a parsed page, so paging appends again from here.
                        isRefresh = false;
                        getRefreshTime(true);
                        break;
                    default:
                        getRefreshTime(false);
                        break;
                }
            }
        };
    }

    /**
     * Stops both the refresh and load-more indicators. The header shows the current formatted time
     * when a page arrived, and otherwise the time stored in MyApplication.
     */
    private void getRefreshTime(boolean isRefresh) {
        home_msg_news_listview.stopRefresh();
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils
                .formatAllDateTime());
        if (isRefresh) {
            home_msg_news_listview.setRefreshTime(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            home_msg_news_listview.setRefreshTime(refreshTime);
        }
        home_msg_news_listview.stopLoadMore();
    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    public interface LoadFinishListener{
        void LoadFinish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code the adapter's row click uses. Result 105 carries the item's
        // position, which the adapter put into the Intent, and its new comment count.
        if(requestCode == 104 && resultCode ==105){
                String id = data.getStringExtra("id");
                int position = data.getIntExtra("position",-1);
                int commentnum = data.getIntExtra("commentnum",-1);
                // When the position extra is missing it defaults to -1, and no update is made. A
                // missing comment count still writes -1.
                if(position != -1){
                    msgList.get(position).setCommentCount(commentnum);
                    adapter.setData(msgList);
                }
        }
    }
}
