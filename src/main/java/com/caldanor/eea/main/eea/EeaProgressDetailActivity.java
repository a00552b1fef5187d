/*
 * Shows one application-progress record passed in the "bean" extra, fetches its current status
 * from the server and lets the user cancel the application. onCreate runs initView, which looks up
 * the views and wires listeners, then initData, which reads the record, fills the text rows,
 * starts the status request and decides which optional rows show. The cancel button opens a
 * ClearpoupWindows dialog whose buttons route to itemsOnClick; confirming sends the cancel
 * request. Both requests take their parameters from the shared result field, and the status reply
 * writes its status back into that field.
 */
package com.caldanor.eea.main.eea;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.user.ClearpoupWindows;
import com.caldanor.eea.main.user.fragment.EeaLoginProgressAdapter;
import com.caldanor.eea.main.user.fragment.GrogressBean;

import java.util.HashMap;

import okhttp3.Call;

public class EeaProgressDetailActivity extends BaseActivity {

TextView tv_detail1, tv_detail2, tv_detail3, tv_detail4, tv_detail6, tv_detail7;
private RelativeLayout ivCommonBack;
TextView tv_title;

    private LinearLayout ll6;
    private LinearLayout ll7;
    private GrogressBean.result result;
    private Button eea_bt_cancle;

    /**
     * initData overwrites this with the "comefrom" extra, which is null when the caller omits it,
     * as EeaProgressAdapter does; a null value simply fails the equals check in
     * getIcmProgressCancle.
     */
    private String comefrom="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eea_progress_detail);

        // initView must come first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        eea_bt_cancle = (Button) findViewById(R.id.eea_bt_cancle);
        tv_title=findViewById(R.id.tv_common_title);
        tv_detail1 = (TextView) findViewById(R.id.eea_progress_item1);
        tv_detail2 = (TextView) findViewById(R.id.eea_progress_item2);
        tv_detail3 = (TextView) findViewById(R.id.eea_progress_item3);
        tv_detail4 = (TextView) findViewById(R.id.eea_progress_item4);
        tv_detail6 = (TextView) findViewById(R.id.eea_progress_item6);
        tv_detail7 = (TextView) findViewById(R.id.eea_progress_item7);
        ll6 = (LinearLayout) findViewById(R.id.ll6);
        ll7 = (LinearLayout) findViewById(R.id.ll7);

        ivCommonBack= (RelativeLayout) findViewById(R.id.iv_common_back);
        tv_title.setText(getString(R.string.progress_detail));

        ivCommonBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        eea_bt_cancle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A new dialog is built on each tap and kept in clearpoupWindows so itemsOnClick
                // can dismiss that same instance.
                clearpoupWindows = new ClearpoupWindows(EeaProgressDetailActivity.this, itemsOnClick, getString(R.string.msg_cancle));
                clearpoupWindows.showAtLocation((View) findViewById(R.id.eea_progress_ll), Gravity.CENTER, 0, 0);
            }
        });
    }

    private ClearpoupWindows clearpoupWindows;

    private void initData() {
        // The cast expects a GrogressBean.result under "bean"; without one, result is null and the
        // setText calls below throw.
        result = (GrogressBean.result) getIntent().getSerializableExtra("bean");
        comefrom=getIntent().getStringExtra("comefrom");
        MyApplication.get().logUtil.d("comefrom="+comefrom);
        tv_detail1.setText(result.getTaskCode());
        tv_detail2.setText(result.getName());
        tv_detail3.setText(result.getCodeName());

        // tv_detail4 is filled only inside the response callback of this request, not here.
        getIcmProgress(result.getType());

        // When StringUtils.isValidate accepts both the time range and the accept day, the
        // appointment row and the cancel button are hidden. Otherwise the row shows the day
        // converted from yyyyMMdd to yyyy-MM-dd, a space, then the time range.
        if(StringUtils.isValidate(result.getAcceptStartToEndTime())&&StringUtils.isValidate(result.getAcceptDay())){
            ll6.setVisibility(View.GONE);
            eea_bt_cancle.setVisibility(View.GONE);

        }else{
            ll6.setVisibility(View.VISIBLE);
            String time = DateTimeUtils.getStringTime("yyyyMMdd", result.getAcceptDay(), "yyyy-MM-dd");
            tv_detail6.setText(time + " " + result.getAcceptStartToEndTime());
        }
        // The same isValidate test on the hall name decides whether ll7 is hidden or shown with
        // that name.
        if(StringUtils.isValidate(result.getHallName())){
            ll7.setVisibility(View.GONE);
        }else{
            ll7.setVisibility(View.VISIBLE);
            tv_detail7.setText(result.getHallName());
        }
    }

    /**
     * Type "1" and type "2" each select their own endpoint; any other type leaves url empty, and
     * the request is still built with it.
     */
    private void getIcmProgress(String type) {
        String url = "";
        MyApplication.get().logUtil.d("getIcmProgress  begin");
        if ("1".equals(type)) {
            url = "https://www.service.example/eea/s/gov/getIcmApplyProgress";
        } else if ("2".equals(type)) {
            url = "https://www.service.example/eea/s/gov/searchIcmExpApplyByTaskCode";
        }
        MyApplication.get().logUtil.d("getIcmProgress  url=" + url);
        HashMap<String, String> par = new HashMap<String, String>();
        // Both values come from the record received in initData, so initData must have set result
        // before this runs.
        par.put("taskCode", result.getTaskCode());
        par.put("idCard", result.getIdCard());

        MyApplication.get().logUtil.d("getIcmProgress  par=" + par.toString());
        new MyOkHttpUtils(true, this, url, par) {
            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
                showShortToast(R.string.common_error_server);
                MyApplication.get().logUtil.d(e.getMessage());
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                MyApplication.get().logUtil.d("getIcmProgress response=" + response);
                // Only result code 90502 is handled; any other code gives the user no feedback.
                switch (resultCode) {
                    case 90502:
                        ProgressBean bean = FastJsonUtils.getObject(response, ProgressBean.class);
                        // Only the first element's proStatus is used; a missing or empty list
                        // leaves the status row unchanged.
                        if (bean.getResult() != null && bean.getResult().size() > 0) {
                            // Writing the status back keeps the record held by this screen in step
                            // with what tv_detail4 shows.
                            result.setApplyStatus(bean.getResult().get(0).getProStatus());
                            tv_detail4.setText(result.getApplyStatus());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Sends only the task code; the reply's isCancel value decides the outcome.
     */
    private void getIcmProgressCancle() {
        MyApplication.get().logUtil.d("getIcmProgress  begin");
        String url = "https://www.service.example/eea/s/gov/cancelCrjOrder";
        MyApplication.get().logUtil.d("getIcmProgress  url=" + url);
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("taskCode", result.getTaskCode());

        MyApplication.get().logUtil.d("getIcmProgress  par=" + par.toString());
        new MyOkHttpUtils(true, this, url, par) {
            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
                showShortToast(R.string.common_error_server);
                MyApplication.get().logUtil.d(e.getMessage());
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                MyApplication.get().logUtil.d("getIcmProgress response=" + response);
                switch (resultCode) {
                    case 90502:
                        ProgressCancleBean bean = FastJsonUtils.getObject(response, ProgressCancleBean.class);
                        if (bean.getResult() != null && bean.getResult().size() > 0) {
                            // isCancel "0" shows the eea_progress_cancle message and changes
                            // nothing else. "1" shows success and hides the cancel button and both
                            // optional rows. Any other value shows nothing.
                            if ("0".equals(bean.getResult().get(0).getIsCancel())) {
                                showShortToast(R.string.eea_progress_cancle);
                            } else if ("1".equals(bean.getResult().get(0).getIsCancel())) {
                                showShortToast(R.string.eea_progress_success);
                                eea_bt_cancle.setVisibility(View.GONE);
                                ll6.setVisibility(View.GONE);
                                ll7.setVisibility(View.GONE);
                                // The screen closes only when comefrom equals the simple class
                                // name of EeaLoginProgressAdapter; when it is opened from
                                // EeaProgressAdapter, it stays open with those rows hidden.
                                if(EeaLoginProgressAdapter.class.getSimpleName().equals(comefrom)){
                                    finish();
                                }

                            }

                        }
                        break;
                }
            }
        };
    }
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the tapped dialog view. Cancel only dismisses the dialog, ok
            // dismisses it and then sends the cancel request, and other ids are ignored.
            switch (v.getId()) {
                case R.id.tv_clear_cancel:
                    clearpoupWindows.dismiss();
                    break;
                case R.id.tv_clear_ok:
                    clearpoupWindows.dismiss();
                    getIcmProgressCancle();
                    break;
            }
        }
    };
}
