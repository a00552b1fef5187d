/*
 * Shows parking places near the user. onCreate sets the layout, runs findView to wire the header
 * and list, then runs getParkList to send one request. findView must come first, because the
 * response handler writes into parkAdapter. Only a response with result code 90502 is parsed into
 * ParkBeans and given to the adapter. The search header opens SearchActivity with type "park"
 * instead of filtering here.
 */
package com.caldanor.eea.main.life.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.life.fragment.bean.ParkBean;

import java.util.ArrayList;

import okhttp3.Call;

public class ParkListActivity extends BaseActivity {

    private LinearLayout back;
    private TextView search;
    private EditText ev_search;
    private TextView tv_right;
    private ListView lvParklist;
    private int curPage = 1;
    private ParkAdapter parkAdapter;
    /**
     * The shared instance shows the progress dialog before the request and closes it from both
     * callbacks.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    private ArrayList<ParkBean> parkBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_list);
        findView();
        getParkList();
    }

    private void findView() {

        back = (LinearLayout) findViewById(R.id.ll_comment_back);

        search = (TextView) findViewById(R.id.main_search_tv);
        ev_search = (EditText) findViewById(R.id.main_search);

        // The editable field is hidden and the static text is shown, so a tap opens a separate
        // search screen instead of letting the user type here.
        ev_search.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);

        lvParklist = (ListView) findViewById(R.id.lv_gov_park_left);
        parkAdapter = new ParkAdapter(this);
        lvParklist.setAdapter(parkAdapter);

        tv_right = (TextView) findViewById(R.id.comment_search_right);
        tv_right.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkListActivity.this, SearchActivity.class);
                intent.putExtra("type", "park");
                startActivity(intent);
            }
        });

    }


    /**
     * Builds the GET URL from the latitude, longitude and city code supplied by RequestParams for
     * this context. The progress dialog is closed in both the error and the response callback, so
     * it does not stay open after either outcome.
     */
    private void getParkList() {
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        String url = "https://www.city-service.example/eea/s/life/parkList"
                + "?lat=" + RequestParams.getLat(context)
                + "&lng=" + RequestParams.getlng(context)
                + "&cityCode=" + RequestParams.getCityCode(context);

        // The instance is not stored and no method is called on it here. The outcome of the
        // request arrives only through the two callbacks below.
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                Log.e("Tag", e.toString());
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                // Any result code other than 90502 only closes the dialog and leaves the current
                // list on screen.
                switch (resultCode) {
                    case 90502:
                        // The parsed list replaces the field and is handed to the adapter by
                        // reference, so the activity and the adapter share one list.
                        parkBeanList = (ArrayList<ParkBean>) FastJsonUtils.getArray(response, ParkBean.class);
                        parkAdapter.setData(parkBeanList);
                        parkAdapter.notifyDataSetChanged();
                        break;

                }
            }
        };

    }

}
