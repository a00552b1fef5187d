/*
 * Shows progress records for the number passed in the "progressNumber" extra. onCreate reads the
 * extra before building the views and then requests the records for that number and the current
 * city code, showing a progress dialog while it waits. A 90502 reply appends the parsed records to
 * the adapter's list and shows the no-data text when the reply held none; other codes only close
 * the dialog, and an error shows a server-error toast.
 */
package com.caldanor.eea.main.government;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.adapter.GovProgressAdapter;
import com.caldanor.eea.main.government.bean.GovProgressBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 进度查询页面
 */
public class GovernmentProgressActivity extends BaseActivity {
    private ListView lv_gov_progress_query;
    private RelativeLayout iv_common_back;
    private GovProgressAdapter govProgressAdapter;
    private TextView tv_common_title;
    /**
     * Backs the adapter and is filled in place with addAll; it is never cleared, and onCreate
     * makes only one request.
     */
    private List<GovProgressBean> govProgressBeanList = new ArrayList<>();
    private String progressNumber;
    private PDUtils pdUtils = PDUtils.getInstance();
    private TextView progress_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_progress_query_activity);
        // Must run before getDateFromNet, which puts progressNumber into the request URL.
        getLocalDate();
        initView();
        getDateFromNet();

    }

    private void getLocalDate() {
        progressNumber = getIntent().getStringExtra("progressNumber");
    }

    private void initView() {
        progress_no_data = (TextView) findViewById(R.id.progress_no_data);
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        lv_gov_progress_query = (ListView) findViewById(R.id.lv_gov_progress_query);
        govProgressAdapter = new GovProgressAdapter(GovernmentProgressActivity.this, govProgressBeanList);
        lv_gov_progress_query.setAdapter(govProgressAdapter);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setText("进度查询");

        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getDateFromNet() {
        // progressNumber goes in as the phoneNum parameter alongside the city code.
        String listUrl = "https://www.cityapp.example/eea/s/gov/getAllBusinessInfo?phoneNum=" + progressNumber + "&cityCode=" + RequestParams.getCityCode(this);
        pdUtils.showProgressDialog(GovernmentProgressActivity.this, "", getString(R.string.progressing));
        new MyOkHttpUtils(false, this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovernmentProgressActivity.this, GovernmentProgressActivity.this.getString(R.string.common_error_server));
                GovernmentProgressActivity.this.pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Closed before the result code is checked, so any reply ends the dialog.
                GovernmentProgressActivity.this.pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        // This local list shadows the field of the same name, which is why the
                        // field is reached through the outer-class reference below.
                        List<GovProgressBean> govProgressBeanList = FastJsonUtils.getArray(response, GovProgressBean.class);
                        // No records shows the empty-state text; any records hide it before they
                        // are appended.
                        if (govProgressBeanList.size() == 0) {
                            progress_no_data.setVisibility(View.VISIBLE);
                        } else {
                            progress_no_data.setVisibility(View.GONE);
                        }
                        GovernmentProgressActivity.this.govProgressBeanList.addAll(govProgressBeanList);

                        govProgressAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

    }


}
