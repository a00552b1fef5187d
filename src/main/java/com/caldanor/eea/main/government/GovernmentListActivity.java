/*
 * Shows government guide categories in a left list and the entries for the chosen category in a
 * right list. onCreate reads the starting category from the intent extra, then starts the category
 * request and the first entry request together. Category replies put an "all" label first and
 * check the row whose name matches the current category; entry replies are stored per category
 * name in govListBeanHash, so a category already loaded is shown again without a request. Taps on
 * the left list pass through isFastDoubleClick before switching category, and result 104 for
 * request 104 finishes the screen.
 */
package com.caldanor.eea.main.government;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.government.adapter.GovListLeftAdapter;
import com.caldanor.eea.main.government.adapter.GovListRightAdapter;
import com.caldanor.eea.main.government.bean.GovItemBean;
import com.caldanor.eea.main.government.bean.GovListBean;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class GovernmentListActivity extends BaseActivity {
    private ListView lv_gov_list_left;
    private ListView lv_gov_list_right;
    private RelativeLayout iv_common_back;
    private EditText main_search;
    private TextView tv_comment_list;
    private GovListLeftAdapter govListLeftAdapter;
    private GovListRightAdapter govListRightAdapter;
    /**
     * Null when the extra is absent; it serves as the cache key (HashMap accepts a null key) and
     * as the title filter for the entry request.
     */
    private String catagory = null;
    /**
     * Backs the left adapter; once categories arrive, index 0 holds the "all" label and the server
     * items follow.
     */
    private ArrayList<GovItemBean> govItemBeanList = new ArrayList<>();
    /**
     * Cache of entry lists keyed by category name; each value is its own list, so clearing the
     * displayed list leaves cached entries intact.
     */
    private HashMap<String, ArrayList<GovListBean>> govListBeanHash = new HashMap<>();
    /**
     * Backs the right adapter and is refilled in place with clear and addAll rather than
     * reassigned.
     */
    private ArrayList<GovListBean> govListBeanList = new ArrayList<>();
    private PDUtils pdUtils = PDUtils.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_list);
        initView();
        // Both requests start together, so the first entry request uses the intent category before
        // any category rows exist.
        getCatagoryData();
        getDetailListData();
    }

    private void initView() {
        tv_comment_list = (TextView) findViewById(R.id.comment_search_right);
        tv_comment_list.setVisibility(View.GONE);
        main_search = (EditText) findViewById(R.id.main_search);
        // INVISIBLE rather than GONE keeps the field's space in the layout while the tappable text
        // stands in for it.
        main_search.setVisibility(View.INVISIBLE);
        TextView main_search_tv = (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.VISIBLE);
        main_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GovernmentListActivity.this, SearchActivity.class);
                intent.putExtra("type", "gov");
                startActivity(intent);
            }
        });
        catagory = getIntent().getStringExtra("EXTRA_GOV_CATAGORY");
        lv_gov_list_left = (ListView) findViewById(R.id.lv_gov_list_left);
        lv_gov_list_left.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lv_gov_list_right = (ListView) findViewById(R.id.lv_gov_list_right);
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);

        lv_gov_list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 500 ms of the last accepted tap are ignored, so a quick double tap
                // starts only one request.
                if (!isFastDoubleClick()) {
                    lv_gov_list_left.setItemChecked(position, true);
                    // The row's name becomes the new cache key and title filter before
                    // getDetailListData reads it.
                    catagory = govItemBeanList.get(position).getName();
                    // 请求详细列表
                    getDetailListData();
                    govListLeftAdapter.setPosition(position);
                    govListLeftAdapter.notifyDataSetChanged();
                }
            }
        });
        govListLeftAdapter = new GovListLeftAdapter(context, govItemBeanList);
        lv_gov_list_left.setAdapter(govListLeftAdapter);

        govListRightAdapter = new GovListRightAdapter(context, govListBeanList);
        lv_gov_list_right.setAdapter(govListRightAdapter);

        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getCatagoryData() {
        String url = "https://www.cityapp.example/eea/s/gov/recommendGuides?cityCode=" + RequestParams.getCityCode(context);
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovernmentListActivity.this, GovernmentListActivity.this.getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // Only result code 90502 is handled; any other code leaves the left list as it
                    // was.
                    case 90502:
                        govItemBeanList.clear();
                        // Added before the server items so the "all" entry always sits at index 0
                        // of the list.
                        govItemBeanList.add(new GovItemBean(GovernmentListActivity.this.getResources().getString(R.string.label_all)));
                        lv_gov_list_left.requestFocusFromTouch();
                        govItemBeanList.addAll(FastJsonUtils.getArray(response, GovItemBean.class));

                        // Select the category passed in via the intent
                        for (int i = 0; i < govItemBeanList.size(); i++) {
                            GovItemBean govItemBean = govItemBeanList.get(i);
                            if (govItemBean.getName().equals(catagory)) {
                                lv_gov_list_left.setItemChecked(i, true);
                                govListLeftAdapter.setPosition(i);
                                break;
                            }
                        }
                        govListLeftAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    // Shows the cached list for the current category, or loads it from the server
    private void getDetailListData() {
        // Cache hit: the stored list is copied into the displayed list with no network call and no
        // dialog.
        if (govListBeanHash.containsKey(catagory)) {
            govListBeanList.clear();
            govListBeanList.addAll(govListBeanHash.get(catagory));
            govListRightAdapter.notifyDataSetChanged();
        } else {
            // Any dialog still open is closed before a new one is shown for this request.
            if (pdUtils.isShowing()) {
                pdUtils.closeProgressDialog();
            }
            pdUtils.showProgressDialog(context, "", getString(R.string.progressing));
            String listUrl = "https://www.cityapp.example/eea/s/gov/govList?cityCode=" + RequestParams.getCityCode(context);
            // The title filter is added only for a non-empty category that is not the "all"
            // string, and Uri.encode escapes it; a null or empty category requests the whole city
            // list.
            if (!TextUtils.isEmpty(catagory) && !context.getString(R.string.tv_all).equals(catagory)) {
                listUrl = listUrl + "&titleName=" + Uri.encode(catagory);
            }
            new MyOkHttpUtils(false, this, listUrl, null) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    ToastUtil.showShortToast(GovernmentListActivity.this, GovernmentListActivity.this.getString(R.string.common_error_server));
                    GovernmentListActivity.this.pdUtils.closeProgressDialog();
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    // Closed before the result code is checked, so the dialog goes away for every
                    // reply, not only 90502.
                    GovernmentListActivity.this.pdUtils.closeProgressDialog();
                    switch (resultCode) {
                        case 90502:
                            govListBeanList.clear();
                            govListBeanList.addAll(FastJsonUtils.getArray(response, GovListBean.class));

                            // The reply is parsed a second time so the cache gets a list separate
                            // from the displayed one, which later clear calls would otherwise
                            // empty.
                            ArrayList<GovListBean> govListBeanHashItem = new ArrayList<>();
                            govListBeanHashItem.addAll(FastJsonUtils.getArray(response, GovListBean.class));
                            govListBeanHash.put(catagory, govListBeanHashItem);
                            govListRightAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            };
        }

    }


    private long lastClickTime;

    /**
     * lastClickTime moves only on accepted taps and starts at 0, so the first tap passes; taps at
     * 1000, 1300 and 1600 ms give accept, reject (300 < 500) and accept (600 ≥ 500).
     */
    public boolean isFastDoubleClick() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            flag = true;
        } else {
            lastClickTime = currentTime;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when both request and result code are 104.
        if (requestCode == 104 && resultCode == 104) {
            finish();
        }
    }
}
