/*
 * Loads the newest consult questions for the user's city into a list one page at a time, with
 * pull-to-refresh, load-more, an empty-state view and a footer once the last page is in. Creating
 * the view binds widgets and makes the first request, and refresh and load-more gestures call
 * getConsultsData again. Its response callback merges the page into msgList, hands it to the
 * adapter, and then either advances curPage or closes paging. Paging state lives in curPage,
 * isRefresh and isLoadMore, shared between the gesture handlers and the callbacks. A flag kept in
 * MyApplication makes a later resume reload from page one.
 */
package com.caldanor.eea.main.government.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.government.adapter.ConsultAdapter;
import com.caldanor.eea.main.government.bean.ConsultBean;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 最新问答
 */
public class NewConsultFragment extends Fragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener {

    private Activity activity;
    private ListView gov_consult_listview;
    private View footerView;
    /**
     * Page number for the next request, starting at 1; incremented only when a parsed page says
     * more follow, and reset by onRefresh.
     */
    private int curPage = 1;
    /**
     * Items requested per page.
     */
    private int limit = 12;
    /**
     * Gate checked by onLoadMore; false after the last page or an empty result, true again after
     * onRefresh.
     */
    private boolean isLoadMore = true;
    /**
     * Marks that the next parsed page replaces the list rather than extending it.
     */
    private boolean isRefresh = false;
    private ConsultAdapter adapter;
    /**
     * Accumulated items of every loaded page; the adapter always receives this full list.
     */
    private ArrayList<ConsultBean.ItemsEntity> msgList = new ArrayList<>();
    /**
     * Container that holds the empty-state view once it is added.
     */
    private RelativeLayout ll_hot_consult;
    private CanRefreshLayout refresh;
    /**
     * Created on the first empty result, then only switched between visible and gone.
     */
    private View headerView;
    private LoadFinishListener loadFinishListener;
    private String refreshTime;
    public TextView tv_refresh_time;
    private ClassicRefreshView can_refresh_header;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for network calls, toasts, the adapter and intents to the detail screen.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gov_consult_frgm, null);
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        initView(view,layout_time);
        // The first page is requested only after initView, since the callbacks use refresh,
        // adapter and footerView.
        getConsultsData();
        return view;
    }

    private void initView(View view,LinearLayout layout_time) {
        ll_hot_consult = (RelativeLayout) view.findViewById(R.id.ll_hot_consult);
        gov_consult_listview = (ListView) view.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        // Wrapping the footer in a FrameLayout lets its visibility collapse the footer row while
        // the row stays registered with the ListView.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.addView(footerView, 0, LayoutParams);
        gov_consult_listview.addFooterView(frameLayout);
        adapter = new ConsultAdapter(activity, false);
        gov_consult_listview.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        gov_consult_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items fill positions 0 to size minus one and the footer wrapper takes position
                // size, so with 5 items a tap at position 5 is the footer and is skipped.
                if (position != msgList.size()) {
                    ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity) adapter.getItem(position);
                    Intent intent = new Intent(activity, ConsultDetailActivity.class);
                    intent.putExtra("consultId", consultBean.getId() + "");
                    intent.putExtra("finsh","gov");
                    intent.putExtra("type","consults");
                    startActivityForResult(intent,104);
                }
            }
        });
        can_refresh_header = (ClassicRefreshView) view
                .findViewById(R.id.can_refresh_header);
        can_refresh_header.addView(layout_time);
        // tv_refresh_time has to be bound before getRefreshTime(false) fills it with the stored
        // time.
        tv_refresh_time = (TextView) layout_time
                .findViewById(R.id.can_refresh_header_time);
        getRefreshTime(false);
        can_refresh_header
                .setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header
                .setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header
                .setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header
                .setReleaseStr(getString(R.string.canrefresh_header_release));
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Paging restarts at page one; load more and the footer are reset because a final page may
        // have turned them off.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getConsultsData();
    }

    @Override
    public void onLoadMore() {
        if (isLoadMore) {
            getConsultsData();
        } else {
            // Without a next page, the load-more spinner is simply stopped.
            refresh.loadMoreComplete();
        }
    }

    /**
     * 获取最新问答列表
     */
    public void getConsultsData() {
        // curPage and limit are read when the URL is built, so the request asks for the page
        // current at call time.
        String url = "https://www.consult-api.example/eea/s/question/newConsults?cityCode="
                + RequestParams.getCityCode(activity) + "&page=" + curPage + "&limit=" + limit;
        // Nothing is called on the helper after construction; results come through the two
        // overridden callbacks.
        new MyOkHttpUtils(true, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure both indicators stop, the stored time returns to the header and a
                // server-error toast appears; curPage stays as it was, so the next attempt repeats
                // the same page.
                refresh.refreshComplete();
                getRefreshTime(false);
                refresh.loadMoreComplete();
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // For these codes the loading indicators stop and the listener is told, but
                    // the list is left as it is.
                    case 90400:
                    case 90500:
                    case 90501:
                        refresh.refreshComplete();
                        getRefreshTime(false);
                        refresh.loadMoreComplete();
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                        break;
                    // This code carries a page; it is parsed and merged below.
                    case 90502:
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                        ConsultBean consultBean = FastJsonUtils.getObject(response, ConsultBean.class);
                        ArrayList<ConsultBean.ItemsEntity> itemsEntities = (ArrayList<ConsultBean.ItemsEntity>)consultBean.getItems();
                        // A pending refresh clears the old items so the first page replaces them.
                        if (isRefresh) {
                            msgList.clear();
                        }
                        if (itemsEntities != null) {
                            msgList.addAll(itemsEntities);
                        }
                        // No items at all after the merge: paging stops and the empty-state view
                        // appears, centred in the container.
                        if (msgList.size() == 0) {
                            isLoadMore = false;
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            if (headerView == null) {
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                Layout.alignWithParent = true;
                                Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                                headerView.setLayoutParams(Layout);
                                ll_hot_consult.addView(headerView);
                            } else {
                                headerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headerView != null) {
                                headerView.setVisibility(View.GONE);
                            }
                        }
                        adapter.setData(msgList);
                        // Example with 20 items at 12 per page: page 1 reports a next page and
                        // curPage becomes 2. Page 2 brings 8 more and reports none, so load more
                        // is disabled and the footer shows beneath the 20 items.
                        if (consultBean.isHasNextPage()) {
                            curPage++;
                        } else {
                            isLoadMore = false;
                            refresh.setLoadMoreEnabled(false);
                            if (msgList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        isRefresh = false;
                        refresh.refreshComplete();
                        // A parsed page shows the current time in the header; the other paths show
                        // the stored one.
                        getRefreshTime(true);
                        refresh.loadMoreComplete();
                        break;
                }
            }
        };
    }

    /**
     * 更新刷新时间
     *
     * @param isRefresh 是否刷新
     */
    private void getRefreshTime(boolean isRefresh) {
        // true shows the current time just formatted; false shows the time held by MyApplication.
        // This method never writes the stored time.
        String defaulttime = DateTimeUtils
                .showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            tv_refresh_time.setText(refreshTime);
        }
    }

    /**
     * Overwrites any previous listener; null means no notifications.
     */
    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * True until the first resume, which is skipped because onCreateView already loaded page one.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // The flag belongs to MyApplication, not this fragment, and is reset after the reload,
            // so each time it is set it yields one reload.
            boolean commitUpdateFlag = MyApplication.get().getConsultUpdateFlag();
            if (commitUpdateFlag) {
                onRefresh();
                MyApplication.get().setConsultUpdateFlag(false);
            }
        } else {
            isFirst = false;
        }
    }

    /**
     * Callback for the owner when a request ends; in this fragment it is called only from
     * onIcityResponse, for the listed result codes.
     */
    public interface LoadFinishListener {
        void LoadFinish();
    }
}
