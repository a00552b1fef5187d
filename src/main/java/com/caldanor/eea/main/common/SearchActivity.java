/*
 * Runs a keyword search screen for one of five content kinds, chosen by the "type" extra: news,
 * gov, life, consults or park. Text in main_search flows through mWatch, which shows local history
 * when the box is empty, asks for suggestions otherwise, and searches at once after a history
 * pick. The search button, the IME search action, a hot-word tag and a history pick all end in
 * goSearch, which checks the key and calls one per-type request method; its reply fills the shared
 * result ListView through that type's list and adapter. Recent keys are stored per type through
 * DBHelper, and hot words are fetched when a type has none. Each path toggles the history,
 * hot-word, suggestion and result areas, so the last one to run decides what is shown.
 */
package com.caldanor.eea.main.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fyales.tagcloud.library.TagCloudLayout;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.adapter.LifeSearchAdapter;
import com.caldanor.eea.main.common.adapter.LocalHistoryAdapter;
import com.caldanor.eea.main.common.adapter.MyTagAdapter;
import com.caldanor.eea.main.common.adapter.SearchHelpAdapter;
import com.caldanor.eea.main.common.bean.SearchHelpBean;
import com.caldanor.eea.main.common.db.DBHelper;
import com.caldanor.eea.main.common.db.LocalHistory;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.government.adapter.ConsultAdapter;
import com.caldanor.eea.main.government.adapter.GovListRightAdapter;
import com.caldanor.eea.main.government.bean.ConsultBean;
import com.caldanor.eea.main.government.bean.GovListBean;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.LifeListBean;
import com.caldanor.eea.main.life.fragment.ParkAdapter;
import com.caldanor.eea.main.life.fragment.bean.ParkBean;
import com.caldanor.eea.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.eea.main.news.bean.HotSearchKeyBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The branch taken in onCreate fixes which adapter the result list uses for the whole life of the
 * activity, and every later search goes to the request method for that same type.
 */
public class SearchActivity extends BaseActivity {

    private TextView comment_search_right;
    private EditText main_search;
    private ListView home_msg_search_frag_lv;
    private String type;//搜索类型
    private String key;//关键字
    /**
     * Newest news search request; it is cancelled before the next news search builds a
     * replacement.
     */
    RequestCall news_call;

    //政务
    private GovListRightAdapter govListRightAdapter;
    /**
     * Each RequestCall field holds the newest request of its kind and is cancelled when a newer
     * one starts; the gov, life, consult, park and suggestion reply handlers compare it with the
     * call they captured and drop replies from superseded requests.
     */
    RequestCall gov_call;
    //最初始界面的搜索
    private LinearLayout home_search_ll;
    private LinearLayout home_search_news_ll;
    private LinearLayout home_search_topic_ll;
    private LinearLayout home_search_pic_ll;
    //生活
    private LifeSearchAdapter lifeSearchAdapter;
    RequestCall life_call;
    /**
     * Local history store, set at the start of onCreate before any path reads or writes history.
     */
    private DBHelper dbHelper;
    //问答
    private ConsultAdapter consultAdapter;
    RequestCall consult_call;
    // 园区
    private ParkAdapter parkAdapter;
    RequestCall park_call;
    //新闻
    private HomeMsgNewsOfDayAdapter searchAdapter;
    /**
     * Result lists, one per type, are reused across searches and handed to the matching adapter
     * after each reply; goSearch only dispatches to the current type, so only that type's list is
     * filled.
     */
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchBeanList = new ArrayList<>();
    private LinearLayout ll_comment_back;
    /**
     * Footer of the result list, shown only when a search reply has no items and hidden again
     * whenever a new search or suggestion request starts.
     */
    private View footerView;
    private ArrayList<GovListBean> govList = new ArrayList<>();
    private ArrayList<LifeListBean> lifeBeenList = new ArrayList<>();
    private ArrayList<ConsultBean.ItemsEntity> consultList = new ArrayList<>();
    private ArrayList<ParkBean> parkList = new ArrayList<>();

    //搜索历史
    private LinearLayout home_msg_history_ll;
    private ListView home_msg_history_lv;
    private TextView home_msg_history_tv;
    private LocalHistoryAdapter historyAdapter;
    /**
     * Rows read from DBHelper for the current type; getHistory replaces this reference on each
     * call.
     */
    private ArrayList<LocalHistory> historyList = new ArrayList<>();

    private PDUtils pdUtils = PDUtils.getInstance();

    //热门搜索
    private TagCloudLayout news_hot_search;
    /**
     * Hot words behind the tag cloud; a tag click reads its word from here by position, so this
     * list must match what newsHotAdapter shows.
     */
    private ArrayList<HotSearchKeyBean> news_hotSearch = new ArrayList<>();
    private MyTagAdapter newsHotAdapter;

    /**
     * Name of the launching activity's class; only a match with SearchHomeActivity changes
     * start-up, making a news search run at once on the passed key.
     */
    private String comefrom;
    /**
     * 输入提示
     */
    private RelativeLayout search_help_ll;
    private ListView search_help_lv;
    /**
     * Suggestions shared by helpAdapter and the suggestion click handler, which reads an item by
     * the clicked position.
     */
    private ArrayList<SearchHelpBean> searchHelpBeanArrayList = new ArrayList<>();
    private SearchHelpAdapter helpAdapter;
    private RequestCall help_call;
    private LinearLayout msg_search_normal;//热门搜索布局

    /**
     * Set false in onCreate when the news search starts straight from the passed key.
     */
    private boolean isShowInput = true;
    /**
     * Drives the screen from the text. Empty text shows history, a history pick searches at once,
     * and any other text asks for suggestions. Every setText on main_search passes through here,
     * including the ones made by the history and back handlers, but not the tag handler.
     */
    private TextWatcher mWatch = new TextWatcher() {

        // Runs on every change rather than after editing, so each keystroke can start a suggestion
        // request; getHelpSearchKey cancels the one before it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newText = s.toString();

            // Any non-empty text counts, spaces included, so a single space still asks for
            // suggestions; the search button and IME action trim first, and goSearch then treats
            // such text as empty.
            if (newText.length() >= 1) {
                if (isHistoryClick) {//点击历史，直接进行搜索
                    goSearch(newText);
                    // Cleared right after the search, so only the one setText made by a history
                    // click skips the suggestion step; later typing asks for suggestions again.
                    isHistoryClick = false;
                } else {
                    getHelpSearchKey(newText);
                }

            } else {
                // Empty text, such as after deleting every character or the back handler clearing
                // the box, hides suggestions and results and reloads this type's history; with no
                // rows getHistory also shows and fetches hot words.
                getHistory();
                search_help_ll.setVisibility(View.GONE);
                home_msg_history_ll.setVisibility(View.VISIBLE);
                home_msg_search_frag_lv.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * One-shot flag set by the history click just before setText, telling mWatch to search instead
     * of asking for suggestions.
     */
    private boolean isHistoryClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_msg_search_fragment);
        // dbHelper is set before any of the per-type branches below, all of which may read
        // history.
        dbHelper = DBHelper.getInstance(this);
        // type selects the request method, history bucket and detail screen for the rest of the
        // activity; a missing or unknown type leaves the result list without an adapter, and
        // goSearch then sends no request.
        type = getIntent().getStringExtra("type");
        key = getIntent().getStringExtra("key");
        comefrom = getIntent().getStringExtra("comefrom");
        // Views and the hot-word and suggestion handlers must exist before the per-type branch,
        // which shows history and may start a search at once.
        initView();
        initHistoryView();
        if ("news".equals(type)) {//新闻
            // Opened from SearchHomeActivity: the key becomes the hint, focus is dropped and the
            // search runs immediately, without saving the key to history.
            if (SearchHomeActivity.class.getSimpleName().equals(comefrom)) {
                initNewsSearch();
                isShowInput = false;
                main_search.setHint(key);
                main_search.clearFocus();
                //此时应该直接进行搜索

                goSearch(key);
            } else {
                getHistory();
                initNewsSearch();
            }

        } else if ("gov".equals(type)) {//政务
            initHomeSearchList();
            // main_search is looked up again as a TextView only to set the gov hint; it is the
            // same view as the EditText field.
            TextView tv_main_search = (TextView) findViewById(R.id.main_search);
            tv_main_search.setHint(getString(R.string.search_title1));
            // isGovFirst returns true once and clears the flag, so that call shows the
            // home_search_ll header in place of the hot-word area; later gov opens show history
            // instead.
            boolean isFirst = isGovFirst();
            if (isFirst) {
                msg_search_normal.setVisibility(View.GONE);
                initHomeSearchFirst();
            } else {
                getHistory();
            }


        } else if ("life".equals(type)) {//生活
            getHistory();
            initLifeSearch();
        } else if ("consults".equals(type)) {//问答
            getHistory();
            initConsultSearch();
        } else if ("park".equals(type)) {//园区
            getHistory();
            initParkSearch();

        }
        // Click and editor handlers are attached last, after the per-type branch has looked up the
        // views they touch.
        initClick();
    }

    public void ShowKeyboard(View v, boolean isShowInput) {
        // Focuses main_search, opens the soft keyboard on it and moves the cursor after the last
        // character, all only when the passed flag is true.
        if (isShowInput) {
            main_search.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(main_search, 0);
            main_search.setSelection(main_search.getText().length());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    private void initView() {
        comment_search_right = (TextView) findViewById(R.id.comment_search_right);
        main_search = (EditText) findViewById(R.id.main_search);
        // The watcher is attached before any setText call, so text set later by history clicks and
        // the back handler also drives the screen.
        main_search.addTextChangedListener(mWatch);
        main_search.setVisibility(View.VISIBLE);
        main_search.requestFocus();
        //搜索标题
        TextView main_search_tv = (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);
        ll_comment_back = (LinearLayout) findViewById(R.id.ll_comment_back);
        //搜索结果
        home_msg_search_frag_lv = (ListView) findViewById(R.id.home_msg_search_frag_lv);
        home_msg_search_frag_lv.setVisibility(View.GONE);
        // The footer is added with isSelectable false, so tapping it fires no item click; it stays
        // hidden until a search returns nothing.
        footerView = View.inflate(this, R.layout.search_footerview, null);
        home_msg_search_frag_lv.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        //热门搜索
        msg_search_normal = (LinearLayout) findViewById(R.id.msg_search_normal);
        msg_search_normal.setVisibility(View.GONE);
        news_hot_search = (TagCloudLayout) findViewById(R.id.news_hot_search);
        // Tags start empty and are filled by getNewsHotSearchKey when a type has no history.
        newsHotAdapter = new MyTagAdapter(this, new ArrayList<HotSearchKeyBean>());
        news_hot_search.setAdapter(newsHotAdapter);
        news_hot_search.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The word is read from news_hotSearch by the tapped position, then searched and
                // saved to this type's history; the keyboard is hidden through the tag cloud's
                // window token.
                String content = news_hotSearch.get(position).getContent();
                // mWatch is detached around setText, so no suggestions are requested for this
                // text; goSearch starts the real search.
                main_search.removeTextChangedListener(mWatch);
                main_search.setText("" + news_hotSearch.get(position).getContent());
                main_search.addTextChangedListener(mWatch);
                main_search.setSelection(content.length());
                goSearch(content);
                saveToTable(type, content);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(news_hot_search.getWindowToken(), 0);
            }
        });
        /**
         * 关键字输入提示搜索
         */
        search_help_ll = (RelativeLayout) findViewById(R.id.search_help_ll);
        search_help_lv = (ListView) findViewById(R.id.search_help_lv);
        helpAdapter = new SearchHelpAdapter(this);
        search_help_lv.setAdapter(helpAdapter);
        search_help_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is saved to history by its name, then a detail screen is
                // chosen by type; park has no branch, so a park suggestion is only saved and hides
                // the keyboard.
                SearchHelpBean searchHelpBean = searchHelpBeanArrayList.get(position);
                String content = searchHelpBean.getName();

                saveToTable(type, content);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(news_hot_search.getWindowToken(), 0);
                //跳转相应详情
                if ("gov".equals(type)) {//政务
                    Intent intent = new Intent(SearchActivity.this, NewsActivity.class);
                    intent.putExtra("id", searchHelpBean.getId());
                    intent.putExtra("type", "gov");
                    // Gov and news details open NewsActivity with the item id both as an extra and
                    // inside the page address passed as loadUrl.
                    String url = "https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=" + searchHelpBean.getId();
                    intent.putExtra("loadUrl", url);
                    startActivity(intent);
                } else if ("news".equals(type)) {
                    Intent intent = new Intent(SearchActivity.this, NewsActivity.class);
                    intent.putExtra("id", "" + searchHelpBean.getId());
                    intent.putExtra("type", "news");
                    String url = "https://portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=" + searchHelpBean.getId();
                    intent.putExtra("loadUrl", url);
                    startActivity(intent);

                } else if ("life".equals(type)) {
                    // A life suggestion opens HyAppActivity only when StringUtils.isValidate
                    // returns false for its goto address; otherwise nothing opens.
                    if (!StringUtils.isValidate(searchHelpBean.getGotoUrl())) {
                        Intent intent = new Intent(SearchActivity.this, HyAppActivity.class);
                        intent.putExtra("url", searchHelpBean.getGotoUrl());
                        intent.putExtra("name", searchHelpBean.getName());
                        startActivity(intent);
                    }

                } else if ("consults".equals(type)) {
                    Intent intent = new Intent(SearchActivity.this, ConsultDetailActivity.class);
                    intent.putExtra("consultId", "" + searchHelpBean.getId());
                    intent.putExtra("type", "consults");
                    startActivity(intent);
                }
            }
        });


    }

    private void initHistoryView() {
        //最近搜索
        home_msg_history_tv = (TextView) findViewById(R.id.home_msg_history_tv);
        home_msg_history_ll = (LinearLayout) findViewById(R.id.home_msg_history_ll);

        home_msg_history_lv = (ListView) findViewById(R.id.home_msg_history_lv);
        historyAdapter = new LocalHistoryAdapter(this);
        home_msg_history_lv.setAdapter(historyAdapter);
        home_msg_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row sets isHistoryClick before setText, so mWatch runs goSearch on the
                // name instead of fetching suggestions; the pick is not saved to history again.
                LocalHistory history = (LocalHistory) historyAdapter.getItem(position);
                String name = history.getName();
                isHistoryClick = true;
                main_search.setText(history.getName());
                // The search has already started inside setText; this only moves the cursor to the
                // end of the text.
                main_search.setSelection(name.length());
            }
        });
        // History stays hidden until getHistory shows it.
        home_msg_history_ll.setVisibility(View.GONE);
    }

    private boolean isGovFirst() {
        // Reads the application-wide gov flag and stores false when it was true. Example: a first
        // call reads true, stores false and returns true; a second call reads and returns false.
        boolean isFirst = MyApplication.get().getGovSearch();
        Log.e("tag", "isFirst" + isFirst);
        if (isFirst) {
            MyApplication.get().setGovSearch(false);
        }
        return isFirst;
    }

    private void initNewsSearch() {
        // News results use HomeMsgNewsOfDayAdapter in search mode; a tap opens NewsActivity on the
        // news detail page of the item's id.
        searchAdapter = new HomeMsgNewsOfDayAdapter(this, "");
        home_msg_search_frag_lv.setAdapter(searchAdapter);
        searchAdapter.setSearch(true);
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMsgNewsOfDayBean.ItemsEntity newsBean = (HomeMsgNewsOfDayBean.ItemsEntity) searchAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, NewsActivity.class);
                intent.putExtra("id", "" + newsBean.getId());
                intent.putExtra("type", "news");
                String url = "https://portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=" + newsBean.getId();
                intent.putExtra("loadUrl", url);
                startActivity(intent);

            }
        });
    }

    //初始化最初的热门搜索中的头部搜索布局
    private void initHomeSearchFirst() {
        // Shows the header block and looks up its three sections; this runs only on the first gov
        // open, so otherwise home_search_ll stays null, which the main_search click handler
        // checks.
        home_search_ll = (LinearLayout) findViewById(R.id.home_search_ll);
        home_search_ll.setVisibility(View.VISIBLE);
        home_search_news_ll = (LinearLayout) findViewById(R.id.home_search_news_ll);
        home_search_topic_ll = (LinearLayout) findViewById(R.id.home_search_topic_ll);
        home_search_pic_ll = (LinearLayout) findViewById(R.id.home_search_pic_ll);

    }

    //政务搜索
    private void initHomeSearchList() {
        // Gov results use GovListRightAdapter in search mode; a tap opens NewsActivity on the gov
        // detail page of the item's id.
        govListRightAdapter = new GovListRightAdapter(this);
        home_msg_search_frag_lv.setAdapter(govListRightAdapter);
        govListRightAdapter.setSearch(true);
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GovListBean govListBean = (GovListBean) govListRightAdapter.getItem(position);
                String gid = String.valueOf(govListBean.getId());
                Intent intent = new Intent(SearchActivity.this, NewsActivity.class);
                intent.putExtra("id", gid);
                intent.putExtra("type", "gov");
                String url = "https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=" + govListBean.getId();
                intent.putExtra("loadUrl", url);
                startActivity(intent);

            }
        });

    }

    //生活搜索
    private void initLifeSearch() {
        lifeSearchAdapter = new LifeSearchAdapter(this);
        home_msg_search_frag_lv.setAdapter(lifeSearchAdapter);
        lifeSearchAdapter.setSearch(true);
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LifeListBean lifeListBean = (LifeListBean) lifeSearchAdapter.getItem(position);
                String goToUrl = lifeListBean.getGotoUrl();
                // Only items for which StringUtils.isValidate returns false on the goto address
                // open HyAppActivity; other taps do nothing.
                if (!StringUtils.isValidate(goToUrl)) {
                    Intent intent = new Intent(SearchActivity.this, HyAppActivity.class);
                    intent.putExtra("url", goToUrl);
                    intent.putExtra("name", lifeListBean.getName());
                    startActivity(intent);
                }
            }
        });
    }


    //问答搜索
    private void initConsultSearch() {
        // Consult results use ConsultAdapter; a tap opens ConsultDetailActivity with the item id
        // turned into text.
        consultAdapter = new ConsultAdapter(this, false);
        home_msg_search_frag_lv.setAdapter(consultAdapter);
        home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity) consultAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, ConsultDetailActivity.class);
                intent.putExtra("consultId", "" + consultBean.getId());
                intent.putExtra("type", "consults");
                startActivity(intent);

            }
        });
    }

    //园区搜索
    private void initParkSearch() {
        // Park results get an adapter but no item click listener, so tapping a park result opens
        // nothing.
        parkAdapter = new ParkAdapter(this);
        home_msg_search_frag_lv.setAdapter(parkAdapter);
    }


    private void initClick() {
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes, then hides the keyboard through the back view's window token.
                finish();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        main_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty box hides the first-time gov header if it is showing and brings
                // back history or hot words; with text present the tap does nothing extra.
                if (main_search.getText().toString().length() == 0) {
                    if ("gov".equals(type)) {
                        if (home_search_ll != null && home_search_ll.getVisibility() == View.VISIBLE) {
                            home_search_ll.setVisibility(View.GONE);
                        }
                    }
                    getHistory();
                }
            }
        });
        comment_search_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides suggestions, trims the text and searches; saveToTable skips keys that are
                // blank after trimming, so an empty search is not stored.
                search_help_ll.setVisibility(View.GONE);
                String key = main_search.getText().toString().trim();
                goSearch(key);
                saveToTable(type, key);
            }
        });
        main_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; false is returned for other actions so
                // the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search_help_ll.setVisibility(View.GONE);
                    String key = main_search.getText().toString().trim();
                    goSearch(key);
                    saveToTable(type, key);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 开始搜索
     *
     * @param key
     */
    private void goSearch(String key) {
        // Routes a key to the request method of the current type after checks: an empty key shows
        // history instead, and a key with special characters or of 50 or more characters only
        // shows a toast. Example: a 49-character key is searched, a 50-character key is rejected.
        if (key.length() >= 1) {
            // A suggestion reply still on its way is dropped, so it cannot cover or hide the results.
            help_call = null;
            // History and hot words are hidden and the result list shown before the checks; a
            // rejected key then hides the list again.
            msg_search_normal.setVisibility(View.GONE);
            home_msg_search_frag_lv.setVisibility(View.VISIBLE);
            home_msg_history_ll.setVisibility(View.GONE);
            // StringUtils.isContainSpecial decides which characters reject a key.
            if (StringUtils.isContainSpecial(key)) {
                home_msg_search_frag_lv.setVisibility(View.GONE);
                ToastUtil.showShortToast(SearchActivity.this, getString(R.string.search_error2));
            } else if (key.length() >= 50) {
                home_msg_search_frag_lv.setVisibility(View.GONE);
                ToastUtil.showShortToast(SearchActivity.this, getString(R.string.search_error1));
            } else if ("news".equals(type)) {
                getNewsSearchData(key);
            } else if ("gov".equals(type)) {
                getGovSearchData(key);
            } else if ("life".equals(type)) {
                getLifeSearchData(key);
            } else if ("consults".equals(type)) {
                getConsultData(key);
            } else if ("park".equals(type)) {
                getParkData(key);
            }
        } else {
            // An empty key, such as a search button press on blank text after trimming, falls back
            // to history.
            ToastUtil.showShortToast(SearchActivity.this, getString(R.string.search_error3));
            getHistory();
            home_msg_history_ll.setVisibility(View.VISIBLE);
            home_msg_search_frag_lv.setVisibility(View.GONE);
        }
        //自动隐藏键盘
        hideInputMethod();
    }

    //最初热门搜索
    public void getNewsHotSearchKey(String type) {
        // Hot words are fetched by city code and the given type; the parameter shadows the field,
        // and getHistory passes the field.
        String url = "https://portal.example/eea/s/hotSearch/hotWords" + "?cityCode=" + RequestParams.getCityCode(this) + "&type=" + type;

        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        // Result code 90502 reveals the hot-word area; any other code leaves the
                        // screen unchanged.
                        if (msg_search_normal != null) {
                            msg_search_normal.setVisibility(View.VISIBLE);
                        }
                        ArrayList<HotSearchKeyBean> keys = (ArrayList<HotSearchKeyBean>) FastJsonUtils.getArray(response, HotSearchKeyBean.class);
                        // An empty reply keeps the previous words, since the list is replaced only
                        // when new ones arrive; the adapter is refreshed either way.
                        if (keys.size() > 0) {
                            news_hotSearch.clear();
                            news_hotSearch.addAll(keys);
                        }
                        newsHotAdapter.setData(news_hotSearch);
                        newsHotAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getNewsSearchData(String key) {
        // The progress dialog opens first and is closed by either callback.
        pdUtils.showProgressDialog(SearchActivity.this, "", getString(R.string.progressing));
        // The previous news RequestCall is cancelled and replaced; the reply itself arrives
        // through the callbacks of the MyOkHttpUtils subclass below.
        if (news_call != null) {
            news_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        String url = "https://portal.example/eea/s/news/search" + "?key=" + key + "&cityCode=" + RequestParams.getCityCode(this);
        news_call = OkHttpUtils.get().url(url).build();
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchDatas = (ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>) FastJsonUtils.getArray(response, HomeMsgNewsOfDayBean.ItemsEntity.class);
                        // The news list is cleared when the reply arrives, so earlier results stay
                        // in the list while the request runs; an empty reply clears them and shows
                        // the footer.
                        if (searchDatas.size() > 0) {
                            searchBeanList.clear();
                            searchBeanList.addAll(searchDatas);
                        } else {//为空时的处理
                            searchBeanList.clear();
                            footerView.setVisibility(View.VISIBLE);
                        }
                        searchAdapter.setData(searchBeanList);
                        searchAdapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getLifeSearchData(String key) {
        pdUtils.showProgressDialog(SearchActivity.this, "", getString(R.string.progressing));
        if (life_call != null) {
            life_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        // The list is emptied before the request and filled by the reply.
        lifeBeenList.clear();
        String url = "https://portal.example/eea/s/app/search" + "?key=" + key + "&cityCode=" + RequestParams.getCityCode(this);
        life_call = OkHttpUtils.get().url(url).build();
        // The call built for this search is captured so the reply can tell whether a newer life
        // search has replaced life_call. Example: searching "a" then "ab" quickly, the reply for
        // "a" finds life_call holding the "ab" call and returns without touching the list.
        final RequestCall lifeCall = life_call;
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // A stale reply leaves the dialog for the newest search's reply to close.
                if (lifeCall != life_call) {
                    return;
                }
                pdUtils.closeProgressDialog();
                // Only 90502 fills the list; this switch has no default, so any other code just
                // closes the dialog.
                switch (resultCode) {
                    case 90502:
                        ArrayList<LifeListBean> searchDatas = (ArrayList<LifeListBean>) FastJsonUtils.getArray(response, LifeListBean.class);
                        if (searchDatas.size() > 0) {
                            lifeBeenList.addAll(searchDatas);
                        } else {//为空时的处理
                            footerView.setVisibility(View.VISIBLE);
                        }
                        lifeSearchAdapter.setData(lifeBeenList);
                        lifeSearchAdapter.notifyDataSetChanged();

                        break;
                }
            }
        };
    }

    private void getGovSearchData(String key) {

        pdUtils.showProgressDialog(SearchActivity.this, "", getString(R.string.progressing));
        if (gov_call != null) {
            gov_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        govList.clear();
        String url = "https://portal.example/eea/s/gov/search" + "?key=" + key + "&cityCode=" + RequestParams.getCityCode(this);
        gov_call = OkHttpUtils.get().url(url).build();
        // Same stale-reply check as the life search: only the reply whose captured call still
        // equals gov_call updates govList.
        final RequestCall govCall = gov_call;
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                if (govCall != gov_call) {
                    return;
                }
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        ArrayList<GovListBean> searchDatas = (ArrayList<GovListBean>) FastJsonUtils.getArray(response, GovListBean.class);
                        if (searchDatas.size() > 0) {
                            govList.addAll(searchDatas);
                        } else {//为空时的处理
                            footerView.setVisibility(View.VISIBLE);
                        }
                        govListRightAdapter.setData(govList);
                        govListRightAdapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getConsultData(String key) {
        pdUtils.showProgressDialog(SearchActivity.this, "", getString(R.string.progressing));
        if (consult_call != null) {
            consult_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        consultList.clear();
        String url = "https://portal.example/eea/s/consult/search" + "?key=" + key + "&cityCode=" + RequestParams.getCityCode(this);
        consult_call = OkHttpUtils.get().url(url).build();
        // Captured for the same stale-reply check, so only the newest consult search fills
        // consultList.
        final RequestCall consultCall = consult_call;
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                if (consultCall != consult_call) {
                    return;
                }
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        ArrayList<ConsultBean.ItemsEntity> searchDatas = (ArrayList<ConsultBean.ItemsEntity>) FastJsonUtils.getArray(response, ConsultBean.ItemsEntity.class);
                        if (searchDatas.size() > 0) {
                            consultList.addAll(searchDatas);
                        } else {//为空时的处理
                            footerView.setVisibility(View.VISIBLE);
                        }
                        consultAdapter.setData(consultList);
                        consultAdapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getParkData(String key) {
        pdUtils.showProgressDialog(SearchActivity.this, "", getString(R.string.progressing));
        if (park_call != null) {
            park_call.cancel();
        }
        footerView.setVisibility(View.GONE);
        parkList.clear();
        // The park search also sends the latitude and longitude from RequestParams, with the key
        // last.
        String url = "https://portal.example/eea/s/life/search" + "?lat=" + RequestParams.getLat(context) + "&lng=" + RequestParams.getlng(context) + "&cityCode=" + RequestParams.getCityCode(this) + "&key=" + key;
        park_call = OkHttpUtils.get().url(url).build();
        // Captured for the same stale-reply check, so only the newest park search fills parkList.
        final RequestCall parkCall = park_call;
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                if (parkCall != park_call) {
                    return;
                }
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        ArrayList<ParkBean> searchDatas = (ArrayList<ParkBean>) FastJsonUtils.getArray(response, ParkBean.class);
                        if (searchDatas.size() > 0) {
                            parkList.addAll(searchDatas);
                        } else {//为空时的处理
                            footerView.setVisibility(View.VISIBLE);
                        }
                        parkAdapter.setData(parkList);
                        parkAdapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        };
    }

    //获取搜索记录
    private void getHistory() {
        // Shows the history area and hides results, then loads this type's rows: with rows it
        // hides hot words and lists them under a clear label, with none it hides history and
        // fetches hot words, and with null it shows the no-history label.
        home_msg_history_ll.setVisibility(View.VISIBLE);
        home_msg_search_frag_lv.setVisibility(View.GONE);
        // The old list is cleared before the reference is replaced by the rows DBHelper returns
        // for this type.
        historyList.clear();
        historyList = (ArrayList<LocalHistory>) dbHelper.getList(type);
        if (historyList != null) {
            int size = historyList.size();
            if (size == 0) {
                home_msg_history_ll.setVisibility(View.GONE);
                msg_search_normal.setVisibility(View.VISIBLE);
                //显示热门搜索
                getNewsHotSearchKey(type);
            } else {
                if (msg_search_normal != null)
                    msg_search_normal.setVisibility(View.GONE);
                historyAdapter.setData(historyList);
                historyAdapter.notifyDataSetChanged();
                home_msg_history_tv.setText(getString(R.string.search_clear));
                // The listener is set again on each load, replacing the previous one; clearing
                // deletes this type's history and reloads, which with no rows left shows hot
                // words.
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

    //保存搜索记录
    private void saveToTable(String type, String key) {
        // Stores a non-blank key as a fresh history row: an existing row with the same key is
        // removed by its id first, and the new row gets the current time in milliseconds as its
        // id. Example: searching "bus" twice leaves one "bus" row whose id is the second search's
        // time.
        if (key.trim().length() != 0) {
            // Rows are looked up by key alone, not by type, and only the first match is removed.
            ArrayList<LocalHistory> historyList = (ArrayList<LocalHistory>) dbHelper.getData(key);
            if (historyList == null || historyList.size() == 0) {
                LocalHistory item = new LocalHistory();
                item.setName(key);
                item.setType(type);
                item.setId("" + System.currentTimeMillis());
                dbHelper.addToTable(item);
            } else {
                dbHelper.deleteList(historyList.get(0).getId());
                LocalHistory item = new LocalHistory();
                item.setName(key);
                item.setType(type);
                item.setId("" + System.currentTimeMillis());
                dbHelper.addToTable(item);
            }
        }
    }

    /**
     * 获取搜索帮助key
     */
    private void getHelpSearchKey(String key) {
        // Life searches get no suggestions; the method returns before any request.
        if ("life".equals(type)) {
            return;
        }
        // The previous suggestion call is cancelled and the list cleared at once, so suggestions
        // for older text vanish while the new request runs.
        if (help_call != null) {
            help_call.cancel();
        }
        searchHelpBeanArrayList.clear();
        helpAdapter.setData(searchHelpBeanArrayList);
        helpAdapter.notifyDataSetChanged();
        footerView.setVisibility(View.GONE);
        // The key is URL-encoded with Uri.encode before it joins the query.
        String url = "https://portal.example/eea/s/hotSearch/searchList" + "?type=" + type + "&key=" + Uri.encode(key) + "&cityCode=" + RequestParams.getCityCode(this);
        help_call = OkHttpUtils.get().url(url).build();
        // The reply compares this captured call with help_call; a newer keystroke, or goSearch
        // setting help_call to null, makes them differ and the reply is dropped.
        final RequestCall helpCall = help_call;
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // A failed request hides suggestions and falls back to history or hot words.
                search_help_ll.setVisibility(View.GONE);
                getHistory();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                if (helpCall != help_call) {
                    return;
                }
                switch (resultCode) {
                    case 90502:
                        ArrayList<SearchHelpBean> helpBeens = (ArrayList<SearchHelpBean>) FastJsonUtils.getArray(response, SearchHelpBean.class);
                        // A non-empty list shows the suggestion area over the hot words; a null or
                        // empty list falls back to history, as do codes 90400, 90501 and 90500,
                        // while other codes change nothing.
                        if (helpBeens != null && helpBeens.size() != 0) {
                            searchHelpBeanArrayList.addAll(helpBeens);
                            helpAdapter.setData(searchHelpBeanArrayList);
                            helpAdapter.notifyDataSetChanged();
                            search_help_ll.setVisibility(View.VISIBLE);
                            msg_search_normal.setVisibility(View.GONE);

                        } else {//为空时的处理
                            search_help_ll.setVisibility(View.GONE);
                            getHistory();

                        }

                        break;
                    case 90400:
                    case 90501:
                    case 90500:
                        search_help_ll.setVisibility(View.GONE);
                        getHistory();
                        break;
                }
            }
        };

    }

    @Override
    public void onBackPressed() {
        // With suggestions showing, back hides them and clears the text, whose watcher reloads
        // history, then finishes; otherwise the default back handling runs and finish is called as
        // well, so both branches close the screen.
        if (search_help_lv != null && search_help_ll.getVisibility() == View.VISIBLE) {
            search_help_ll.setVisibility(View.GONE);
            main_search.setText("");
            finish();
        } else {
            super.onBackPressed();
            finish();
        }

    }
}
