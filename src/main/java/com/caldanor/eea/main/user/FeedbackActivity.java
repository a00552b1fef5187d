/*
 * Shows the user's feedback messages as a paged list and lets the user send a new one. onCreate
 * builds the views and loads page curPage. Each pull-down calls getData again for the next page,
 * whose items are inserted above those already shown, until the server reports no further page.
 * Sending a message posts it, then clears dataList, resets curPage and isRefresh and reloads page
 * 1. dataList, curPage and isRefresh are shared between the list callbacks, onRefresh and the send
 * listener.
 */
package com.caldanor.eea.main.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.adapter.FeedbackListAdapter;
import com.caldanor.eea.main.user.bean.FeedbackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener {
    private TextView tvCommonTitle;
    private RelativeLayout ivCommonBack;
    private CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    private ListView can_content_view;
    private Button btnSend;
    private EditText etMsg;
    /**
     * Every loaded item in display order; items from later pages sit before earlier ones, and the
     * adapter receives this list through setData after each page.
     */
    private ArrayList<FeedbackBean.ItemsEntity> dataList= new ArrayList<>();
    private FeedbackListAdapter feedbackListAdapter;
    /**
     * Page number the next getData requests; it advances only when the server reports a next page
     * and is set back to 1 after a successful send.
     */
    private int curPage = 1;
    /**
     * Becomes false once the last page has arrived; onRefresh then only stops the header spinner
     * instead of making a request.
     */
    private boolean isRefresh = true;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Used to post the scroll so it runs after the list has taken in the new data.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feedback_activity);
        initView();
        getData();
    }

    private void initView() {
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Only pull-down is used, so further pages are fetched by pulling the list down, not by
        // scrolling to its end.
        refresh.setLoadMoreEnabled(false);
        can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        etMsg = (EditText) findViewById(R.id.et_msg);
        btnSend = (Button) findViewById(R.id.btn_send);

        feedbackListAdapter = new FeedbackListAdapter(context);
        can_content_view.setAdapter(feedbackListAdapter);
        tvCommonTitle.setText(R.string.title_feedback);
        ivCommonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSend.setOnClickListener(new BtnSendOnClickListener());

    }

    private void getData(){
        // Page size is fixed at 12, so with curPage 2 the query asks for page=2&limit=12.
        String listUrl = "https://www.city-portal.example/eea/s/cust/feedBacks"+"?page="+curPage+"&limit="+12;
        pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
        new MyOkHttpUtils(false, this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(FeedbackActivity.this,getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
                // Stops the header spinner on failure as well, otherwise the pull-down would stay
                // in its loading state.
                refresh.refreshComplete();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    // Only this result code updates the list; any other code just closes the
                    // dialog and stops the spinner.
                    case 90502:
                        FeedbackBean bean = FastJsonUtils.getObject(response,FeedbackBean.class);
                        // Page 1 is appended to the list, which is empty at start or after a send;
                        // later pages go to index 0. Example: with page 1's 12 items shown, page
                        // 2's 12 items take positions 0–11 and page 1 moves to 12–23.
                        if (bean.getPage()==1){
                            if (bean != null && bean.getItems() != null) {
                                dataList.addAll(bean.getItems());
                            }
                        }else{
                            if (bean != null && bean.getItems() != null) {
                                dataList.addAll(0, bean.getItems());
                            }
                        }
                        feedbackListAdapter.setData(dataList);
                        feedbackListAdapter.notifyDataSetChanged();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Index 11 is the last row of a full 12-item page just placed at
                                // the top, so the view lands next to the items that were visible
                                // before the pull.
                                can_content_view.setSelection(11);
                            }
                        });
                        // With no next page, pull-down is disabled and isRefresh cleared, so no
                        // further page requests are made.
                        if (bean.isHasNextPage()){
                            curPage++;
                        }else{
                            isRefresh = false;
                            refresh.setRefreshEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
                refresh.refreshComplete();
            }
        };
    }
    @Override
    public void onRefresh() {
        if (isRefresh) {
            getData();
        } else {
            refresh.refreshComplete();
        }
    }

    /**
     * Sends the text in etMsg; empty text makes no request and shows no message.
     */
    class BtnSendOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String msg = etMsg.getText().toString();
            if (!TextUtils.isEmpty(msg)) {
                Map<String, String> params = new HashMap<>();
                params.put("msg",msg);
                pdUtils.showProgressDialog(context,"",getString(R.string.progressing));
                String url = "https://www.city-portal.example/eea/s/cust/addFeedBack";
                new MyOkHttpUtils(true,FeedbackActivity.this, url, params) {
                    @Override
                    public void onIcityError(Call call, Exception e) {
                        ToastUtil.showShortToast(FeedbackActivity.this,getString(R.string.common_error_server));
                        pdUtils.closeProgressDialog();
                    }

                    @Override
                    public void onIcityResponse(int resultCode, String response) {
                        pdUtils.closeProgressDialog();
                        Log.d("parseData","resultCOde="+resultCode);
                        switch (resultCode) {

                            // Both codes take the same path: clear the input, empty dataList
                            // before getData so page 1 is not appended to old items, re-enable
                            // pull-down and reload from page 1. Other codes and errors leave the
                            // list and the typed text as they were.
                            case 90501:
                                etMsg.setText(null);
                                dataList.clear();
                                refresh.setRefreshEnabled(true);
                                isRefresh = true;
                                curPage =1;
                                getData();
                                break;
                            case 90502:
                                etMsg.setText(null);
                                dataList.clear();
                                refresh.setRefreshEnabled(true);
                                isRefresh = true;
                                curPage =1;
                                getData();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }
    }
}
