/*
 * Lets the user pick apps to add. It takes the current app ID list from the intent, loads the
 * grouped app catalogue for the user's city into an expandable list, and toggles IDs in that list
 * as grid items are tapped. The header's right-hand button sends the whole list as one
 * comma-separated parameter and, on code 90501, closes with result 200. The header back button and
 * system back also return 200, so the caller gets the same code whether or not a save happened.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.user.adapter.AddAppGridAdapter;
import com.caldanor.eea.main.user.adapter.MyExpandableListAddAPPAdapter;
import com.caldanor.eea.main.user.bean.AddAppBeanNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

public class AddAppActivity extends BaseActivity {
    private ExpandableListView expandListApp;

    /**
     * The selection that is sent on save; onCreate replaces it with the caller's list, and
     * addOrDeleteId edits that list in place.
     */
    private ArrayList<String> appIDlist= new ArrayList<>();

    private  MyExpandableListAddAPPAdapter addAppAdapter;

    private  List<AddAppBeanNew> AddAppBeanList = new ArrayList<>();

    private PDUtils pdUtils = PDUtils.getInstance();

    TextView tv_tile, tv_head_right;
    RelativeLayout iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_app_activity);

        Intent in=getIntent();

        // The extra key is the text of the R.string.tv_myApp resource, so the caller must store
        // the list under that same string.
        appIDlist=in.getStringArrayListExtra(getString(R.string.tv_myApp));

        initView();

        getDataFromNet();


    }

    private void initView() {

        tv_tile = (TextView) findViewById(R.id.tv_common_title);
        iv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        iv_back.setOnClickListener(new OnClick());

        tv_tile.setText(getString(R.string.tv_add_app));

        tv_head_right = (TextView) findViewById(R.id.comment_header_righttitle);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                appAddOrCancle();
            }
        });

        expandListApp = (ExpandableListView) findViewById(R.id.elist_addApp_list);

        expandListApp.setGroupIndicator(null);

    }


    private void getDataFromNet() {
        String hallServiceUrl = "https://www.eservice.example/eea/s/app/addAppListNew?cityCode="
                + RequestParams.getCityCode(this);

        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));

        new MyOkHttpUtils(false, this, hallServiceUrl, null) {
            @Override
            public void onIcityResponse(int code, String response) {
                // The dialog is closed before the switch, so it is dismissed for every response
                // code.
                pdUtils.closeProgressDialog();
                switch (code) {

                    case 90502:

                        // Empties the old list before the variable points at the newly parsed one;
                        // a fresh adapter is then built around the new list.
                        AddAppBeanList.clear();
                        AddAppBeanList= FastJsonUtils.getArray(response, AddAppBeanNew.class);

                        addAppAdapter =new MyExpandableListAddAPPAdapter(AddAppActivity.this,AddAppBeanList,new AddAppGridAdapter.onCallBack() {
                            @Override
                            public void onClick(String appID) {
                                addOrDeleteId(appID);

                            }
                        });

                        expandListApp.setAdapter(addAppAdapter);

                        // Expands every group so all apps show without tapping a header.
                        for(int i=0; i<AddAppBeanList.size(); i++){
                            expandListApp.expandGroup(i);
                        }

                        break;


                }

            }

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(AddAppActivity.this,getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }
        };
    }

    @Override
    public void onBackPressed() {
        setResult(200);
        super.onBackPressed();

    }


    /**
     * Toggles one ID: a present ID is removed, otherwise it is appended, so tapping the same app
     * twice restores the earlier selection and this method never adds a duplicate.
     */
    public  void addOrDeleteId(String data){
        if(appIDlist.contains(data)){

            appIDlist.remove(data);

        }else {
            appIDlist.add(data);

        }
    }


    private  void appAddOrCancle(){

        pdUtils.showProgressDialog(context, "", getString(R.string.progressing));

        StringBuffer idString = new StringBuffer();

        // Joins the IDs with commas and no trailing comma, e.g. ["a","b","c"] gives a,b,c; an
        // empty selection gives an empty appList parameter.
        for(int i=0;i<appIDlist.size();i++){

            idString.append(appIDlist.get(i));

            if(i!=appIDlist.size()-1){
                idString.append(",");
            }
        }


        String url = "https://www.eservice.example/eea/s/app/addApp?appList="+idString;

        System.out.println(url);

        new MyOkHttpUtils(true,this, url, null) {

            @Override
            public void onIcityResponse(int code, String response) {
                pdUtils.closeProgressDialog();
                switch (code) {
                    // Only code 90501 closes the screen; any other code just drops the progress
                    // dialog and leaves the user here.
                    case 90501:

                        AddAppActivity.this.setResult(200);
                        AddAppActivity.this.finish();

                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(AddAppActivity.this,getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();

            }
        };


    }




    private class OnClick implements View.OnClickListener {
        /**
         * Time of the last accepted tap for this listener; it starts at 0, so the first tap always
         * passes.
         */
        private long lastClickTime =0;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_common_back:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Taps within 1000 ms of the last accepted one are ignored, e.g. taps at 5000
                    // and 5600 ms close the screen once, at 5000.
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        AddAppActivity.this.setResult(200);
                        AddAppActivity.this.finish();

                    }
                    break;

                default:
                    break;
            }
        }
    }
}
