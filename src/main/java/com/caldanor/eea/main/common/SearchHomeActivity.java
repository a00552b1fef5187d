/*
 * Runs a search screen: an empty query box shows saved history from DBHelper, and a submitted
 * query, when type is "home", is sent to the server and shown as fully expanded groups. Typing
 * only fills the box; a search runs from the search button, the keyboard action, or a history row
 * click, and each path goes through goSearch. Submitting also calls saveToTable, which keeps one
 * row per key by deleting an old match and inserting a new one. The intent's type extra is shared
 * state: it filters history, tags saved rows and decides whether a network search is made.
 */
package com.caldanor.eea.main.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.adapter.LocalHistoryAdapter;
import com.caldanor.eea.main.common.adapter.SearchExpandableListAdapter;
import com.caldanor.eea.main.common.adapter.SearchHelpAdapter;
import com.caldanor.eea.main.common.bean.SearchHelpBean;
import com.caldanor.eea.main.common.bean.SearchHomeBean;
import com.caldanor.eea.main.common.bean.SearchResult;
import com.caldanor.eea.main.common.db.DBHelper;
import com.caldanor.eea.main.common.db.LocalHistory;
import com.caldanor.eea.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.eea.main.news.bean.HotSearchKeyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页搜索界面
 */
public class SearchHomeActivity extends BaseActivity {
    private LinearLayout ll_comment_back;// 返回
    private TextView comment_search_right;// 搜索
    private EditText main_search;// 输入框
    private ExpandableListView home_msg_search_frag_lv;// 首页更多内容展开带头标签
    private SearchHelpAdapter helpAdapter;// 搜索帮助adapter
    private ListView search_help_lv;// 搜索帮助List

    private ArrayList<HotSearchKeyBean> news_hotSearch = new ArrayList<>();  // 热门搜索
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchBeanList = new ArrayList<>();// 搜索结果
    private HomeMsgNewsOfDayAdapter searchAdapter;

    /**
     * Replaced by the result list of each successful response and handed to a new
     * SearchExpandableListAdapter; its size decides how many groups get expanded.
     */
    private List<SearchResult> homeList = new ArrayList<>();// 首页搜索结果
    /**
     * The reference is replaced with whatever dbHelper.getList(type) returns on every getHistory
     * call, so it is null when that call returns null.
     */
    private ArrayList<LocalHistory> historyList = new ArrayList<>();// 历史记录数据数组
    private DBHelper dbHelper;// 历史记录表
    /**
     * Copied from the intent's "type" extra in onCreate; it filters history reads and deletes,
     * tags saved entries, and only the value "home" starts a network search.
     */
    private String type;// 标识
    private PDUtils pdUtils = PDUtils.getInstance();
    private LinearLayout home_search_ll;

    private LinearLayout home_msg_history_ll;// 历史记录界面
    private ListView home_msg_history_lv;// 历史记录列表
    private LocalHistoryAdapter historyAdapter;
    private TextView home_msg_history_tv;

    private ArrayList<SearchHelpBean> searchHelpBeanArrayList = new ArrayList<>();// 搜索帮助数据数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_home);
        // DBHelper is a shared instance, fetched before any history is read or written.
        dbHelper = DBHelper.getInstance(SearchHomeActivity.this);

        type = getIntent().getStringExtra("type");

        // Both view setups must run before getHistory and initClick, which use the views they look
        // up.
        initView();
        initHistoryView();

        // 获取历史记录
        if ("home".equals(type)) {
            ((TextView) findViewById(R.id.main_search)).setHint("");
            // History is only loaded at start for the "home" type; other types see it once the box
            // is tapped while empty or cleared.
            getHistory();
        }

        initClick();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        comment_search_right = (TextView) findViewById(R.id.comment_search_right);
        main_search = (EditText) findViewById(R.id.main_search);
        main_search.addTextChangedListener(mWatch);
        main_search.setVisibility(View.VISIBLE);
        main_search.requestFocus();
        TextView main_search_tv = (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);
        ll_comment_back = (LinearLayout) findViewById(R.id.ll_comment_back);

        home_msg_search_frag_lv = (ExpandableListView) findViewById(R.id.home_msg_search_frag_lv);
        // Passing null removes the default expand arrow; the result list stays hidden until
        // goSearch accepts a key.
        home_msg_search_frag_lv.setGroupIndicator(null);
        home_msg_search_frag_lv.setVisibility(View.GONE);
    }

    ////////////////////////////////////////////////////// 历史记录相关///////////////////////////////////////
    private void initHistoryView() {
        home_msg_history_tv = (TextView) findViewById(R.id.home_msg_history_tv);
        home_msg_history_ll = (LinearLayout) findViewById(R.id.home_msg_history_ll);
        home_msg_history_lv = (ListView) findViewById(R.id.home_msg_history_lv);
        historyAdapter = new LocalHistoryAdapter(this);
        home_msg_history_lv.setAdapter(historyAdapter);
        home_msg_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalHistory history = (LocalHistory) historyAdapter.getItem(position);
                String name = history.getName();
                // The flag is set before setText because setText calls onTextChanged at once, and
                // the watcher reads the flag there to start the search for this row.
                isHistoryClick = true;
                main_search.setText(history.getName());
                // Puts the cursor after the inserted text.
                main_search.setSelection(name.length());
            }
        });
        // Hidden until getHistory finds at least one stored row.
        home_msg_history_ll.setVisibility(View.GONE);
    }


    /**
     * 点击事件初始化
     */
    private void initClick() {
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the window token of the tapped back view, after
                // finish() has been requested.
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        main_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the box while it is empty reopens the history list; with text in it the
                // tap does nothing extra.
                if (main_search.getText().toString().length() == 0) {
                    if ("home".equals(type)) {
                        if (home_search_ll != null && home_search_ll.getVisibility() == View.VISIBLE)
                            home_search_ll.setVisibility(View.GONE);
                    }
                    getHistory();
                }
            }
        });

        /**
         * 右上角搜索按钮
         */
        comment_search_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button and the keyboard action share one flow: trim the text, run goSearch,
                // then record the key; saveToTable skips keys that are blank after trimming.
                String key = main_search.getText().toString().trim();
                goSearch(key);
                saveToTable(type, key);
            }
        });

        main_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only actionId 3 is handled; returning false for any other action leaves it to
                // the default handling.
                if (actionId == 3) {
                    String key = main_search.getText().toString().trim();
                    goSearch(key);
                    saveToTable(type, key);
                    return true;
                }
                return false;
            }
        });
    }

    /*
    * 点击确定后执行搜索
    * */
    private void goSearch(String key) {
        // Checks run in order: special characters, then blank text, then length; for example a
        // 50-character key fails with search_error1 while a 49-character key passes. Each failure
        // hides results and shows a toast, and the keyboard is hidden in every case.
        home_msg_history_ll.setVisibility(View.GONE);// 如果显示就隐藏
        if (StringUtils.isContainSpecial(key)) {
            home_msg_search_frag_lv.setVisibility(View.GONE);
            ToastUtil.showShortToast(this, getString(R.string.search_error2));
        } else if (key.trim().length() == 0) {
            home_msg_search_frag_lv.setVisibility(View.GONE);
            ToastUtil.showShortToast(this, getString(R.string.search_error3));
        } else if (key.length() >= 50) {
            home_msg_search_frag_lv.setVisibility(View.GONE);
            ToastUtil.showShortToast(this, getString(R.string.search_error1));
        } else {
            home_msg_search_frag_lv.setVisibility(View.VISIBLE);// 显示搜索结果
            // For any type other than "home" the result list is shown but no request is made.
            if ("home".equals(type)) {
                getHomeSearchData(key);
            }
        }
        hideInputMethod();
    }

    /**
     * 搜索监听
     */
    private TextWatcher mWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newText = s.toString();
            // Non-empty text only searches when the history-click flag is set, and the flag is
            // cleared right after, so plain typing never searches. Emptying the box reloads
            // history and hides results.
            if (newText.length() >= 1) {
                if (isHistoryClick) {
                    goSearch(newText);
                    isHistoryClick = false;
                }
            } else {
                getHistory();
                home_msg_history_ll.setVisibility(View.VISIBLE);// 显示历史记录
                home_msg_search_frag_lv.setVisibility(View.GONE);// 隐藏搜索结果
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private boolean isHistoryClick = false;

    /**
     * 首页搜索结果
     * cityCode：城市编码
     * condition：查询条件，可以是新闻名称、服务事项
     * newsCount：显示的新闻数量
     */
    private void getHomeSearchData(final String key) {
        // This progress dialog is closed in both the error and the response callback.
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));

        String url = "https://www.portal.example/eea/s/home/search";

        Map<String, String> params = new HashMap<>();
        // The city code is concatenated with an empty string to make it a String; the request asks
        // for three news items and sends an empty type.
        params.put("cityCode", "" + RequestParams.getCityCode(this));
        params.put("condition", key);
        params.put("type", "");
        params.put("newsCount", "3");

        new MyOkHttpUtils(true, this, url, params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(SearchHomeActivity.this,
                        getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                // Only result code 90502, marked as success, changes the list; any other code just
                // closes the dialog and shows nothing.
                switch (resultCode) {
                    case 90502://请求成功
                        homeList.clear();
                        // 解析搜索结果
                        SearchHomeBean homeBean = FastJsonUtils.getObject(response,
                                SearchHomeBean.class);
                        homeList = homeBean.getResult();

                        // The key is passed to the adapter along with the parsed groups.
                        home_msg_search_frag_lv.setAdapter(new SearchExpandableListAdapter(
                                SearchHomeActivity.this, homeList, key));

                        // 展开所有Group项
                        for (int i = 0; i < homeList.size(); i++) {
                            home_msg_search_frag_lv.expandGroup(i);
                        }

                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * 点击返回按钮响应事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 历史记录
     */
    private void getHistory() {
        // Shows the history panel and hides results, then reloads rows for the current type. With
        // zero rows the panel is hidden again; a null list leaves it shown with the no-history
        // text.
        home_msg_history_ll.setVisibility(View.VISIBLE);// 显示历史记录
        home_msg_search_frag_lv.setVisibility(View.GONE);// 隐藏搜索结果
        historyList.clear();
        historyList = (ArrayList<LocalHistory>) dbHelper.getList(type);

        if (historyList != null) {
            int size = historyList.size();
            if (size == 0) {
                home_msg_history_ll.setVisibility(View.GONE);
            } else {
                historyAdapter.setData(historyList);
                historyAdapter.notifyDataSetChanged();
                home_msg_history_tv.setText(getString(R.string.search_clear));
                // The header text becomes a clear button: it deletes every row for this type and
                // calls getHistory again, which then finds zero rows and hides the panel.
                home_msg_history_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dbHelper.deleteLocalHistory(type);
                        getHistory();
                    }
                });
            }
        } else {
            home_msg_history_tv.setText(getString(R.string.search_no_history));
        }
    }


    /**
     * 将搜索历史存放到数据库
     */
    private void saveToTable(String type, String key) {
        // A key found by dbHelper.getData is replaced: its first match is deleted and a new row
        // with a fresh id is added, so searching "bus" twice leaves one "bus" row carrying the
        // later timestamp.
        if (key.trim().length() != 0) {
            ArrayList<LocalHistory> historyList = (ArrayList<LocalHistory>) dbHelper.getData(key);
            if (historyList == null || historyList.size() == 0) {
                LocalHistory item = new LocalHistory();
                item.setName(key);
                item.setType(type);
                // The id is the current time in milliseconds written as a string.
                item.setId(System.currentTimeMillis() + "");
                dbHelper.addToTable(item);
            } else {// 如果已存在历史则删除
                dbHelper.deleteList(historyList.get(0).getId());
                LocalHistory item = new LocalHistory();
                item.setName(key);
                item.setType(type);
                item.setId(System.currentTimeMillis() + "");
                dbHelper.addToTable(item);
            }
        }
    }
}
