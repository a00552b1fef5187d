/*
 * Search screen for news, government, life, consultation and parking content, where the "type"
 * extra chooses which adapter is bound to the one shared results list and which endpoint goSearch
 * queries. initView and initHistoryView must run before the type branch in onCreate, because every
 * later step reads the views they assign. Typing drives mWatch: non-empty text asks
 * getHelpSearchKey for suggestions, and empty text falls back to getHistory, which shows saved
 * keywords from DBHelper or, when there are none, hot keywords from the server. Each request
 * method stores its newest RequestCall in a field and drops any reply whose captured call no
 * longer matches that field.
 */
package com.caldanor.eea.main.common;

import android.content.Context;
import android.content.Intent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 新闻，政务，生活，咨询，停车的搜索页面
 */

public class SearchNewActivity extends BaseActivity{
	/**
	 * Text button that submits the trimmed contents of main_search as a search.
	 */
	private TextView comment_search_right;
	/**
	 * home_msg_search_frag_lv is the one results list for every type; only its adapter and item
	 * listener change, and both are set once in onCreate.
	 */
	private ListView home_msg_search_frag_lv,home_msg_history_lv,search_help_lv;
	private RelativeLayout search_help_ll;
	private LocalHistoryAdapter historyAdapter;
	/**
	 * msg_search_normal holds the hot-keyword area, home_msg_history_ll holds the saved history,
	 * and the home_search_* layouts are assigned only on the first government search.
	 */
	private LinearLayout msg_search_normal,home_msg_history_ll,ll_comment_back,home_search_ll,home_search_news_ll,home_search_topic_ll,home_search_pic_ll;

	private TagCloudLayout news_hot_search;
	/**
	 * Backing list for the hot-keyword tags; tag clicks read positions from this list, so it has
	 * to match the adapter data set in getNewsHotSearchKey.
	 */
	private ArrayList<HotSearchKeyBean> news_hotSearch=new ArrayList<HotSearchKeyBean>();
	private MyTagAdapter newsHotAdapter;
	private HomeMsgNewsOfDayAdapter searchAdapter;
	private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchBeanList=new ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>();
	private TextView home_msg_history_tv;
	private EditText main_search;

	/**
	 * Single footer added to the results list; it is hidden when a request starts and shown only
	 * when a search succeeds with zero items.
	 */
	private View footerView;
	private GovListRightAdapter govListRightAdapter;
	private ArrayList<GovListBean> govList=new ArrayList<GovListBean>();
	private LifeSearchAdapter lifeSearchAdapter;
	private ArrayList<LifeListBean> lifeBeenList=new ArrayList<>();
	private ConsultAdapter consultAdapter;
	private ArrayList<ConsultBean.ItemsEntity> consultList=new ArrayList<>();
	private ParkAdapter parkAdapter;
	private ArrayList<ParkBean> parkList=new ArrayList<>();

	/**
	 * Replaced by a fresh list from dbHelper on every getHistory call, so other code must not keep
	 * references to it.
	 */
	private ArrayList<LocalHistory> historyList=new ArrayList<LocalHistory>();
	private PDUtils pdUtils=PDUtils.getInstance();
	/**
	 * Initial keyword from the intent; onCreate uses it only on the news path that starts from
	 * SearchHomeActivity.
	 */
	private String key;
	/**
	 * One of "news", "gov", "life", "consults" or "park"; it picks the adapter, the endpoint, the
	 * history rows and the detail screen. Any other value leaves the results list without an
	 * adapter, and goSearch then fetches nothing.
	 */
	private String type;
	private DBHelper dbHelper;
	private String comefrom;
	private SearchHelpAdapter helpAdapter;
	/**
	 * Backing list for the suggestion list; suggestion clicks index into it by position, so it is
	 * cleared and refilled only together with helpAdapter.
	 */
	private ArrayList<SearchHelpBean> searchHelpBeanArrayList=new ArrayList<>();
	/**
	 * Set to false when the screen opens with a ready-made news search; ShowKeyboard acts on its
	 * own parameter rather than this field.
	 */
	private boolean isShowInput=true;
	/**
	 * Each *_call field holds the newest request of its kind. Response callbacks compare their
	 * captured call with it to tell whether they are still current.
	 */
	RequestCall news_call;
	RequestCall gov_call;
	RequestCall life_call;
	RequestCall consult_call;
	RequestCall park_call;
	/**
	 * Also set to null by goSearch, so a suggestion reply that arrives after a full search has
	 * begun fails its identity check.
	 */
	private RequestCall	help_call;
	/**
	 * Reads the extras, builds the views, then binds the adapter for the type before wiring
	 * clicks. Most branches show history first; government shows the one-time intro instead when
	 * isGovFirst returns true.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_msg_search_fragment);
		dbHelper=DBHelper.getInstance(this);
		type=getIntent().getStringExtra("type");
		key=getIntent().getStringExtra("key");
		comefrom=getIntent().getStringExtra("comefrom");
		initView();
		initHistoryView();

		if ("news".equals(type)) {
			// Coming from SearchHomeActivity, the adapter has to be bound before goSearch, because
			// the news reply callback writes into searchAdapter. The keyword is shown as a hint
			// rather than as text, so mWatch does not fire.
			if(SearchHomeActivity.class.getSimpleName().equals(comefrom)){
				initNewsSearch();
				isShowInput=false;
				main_search.setHint(key);
				main_search.clearFocus();
				goSearch(key);
			}else{
				getHistory();
				initNewsSearch();
			}
		} else if ("gov".equals(type)) {
			// For "gov", main_search's hint is replaced with the government-specific title string.
			initHomeSearchList();
			TextView tv_main_search=(TextView)findViewById(R.id.main_search);
			tv_main_search.setHint(getString(R.string.search_title1));
			// isGovFirst clears its flag as it reads it, so it must be called only once per
			// screen.
			if (isGovFirst()) {
				msg_search_normal.setVisibility(View.GONE);
				initHomeSearchFirst();
			}else{
				getHistory();
			}
		} else if ("life".equals(type)) {
			getHistory();
			initLifeSearch();
		} else if ("consults".equals(type)) {
			getHistory();
			initConsultSearch();
		} else if ("park".equals(type)) {
			getHistory();
			initParkSearch();
		}
		initClick();
	}
// 显示键盘
	public void ShowKeyboard(View v, boolean isShowInput ) {
		// Does nothing unless the passed flag is true; otherwise it focuses the field, opens the
		// soft keyboard and moves the cursor to the end of the text.
		if(isShowInput){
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

	/**
	 * Central switch between suggestion, search and history modes; it fires for programmatic
	 * setText as well as for typing.
	 */
	private TextWatcher mWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
				// A single space, for example, counts as non-empty here and asks for suggestions;
				// only a completely empty field returns to history.
				if (str.length() >= 1) {
// 主动选择历史数据，点击以后会触发editText的监听事件，所以加以标志区分
					if (isHistoryClick) {
						goSearch(str);
						isHistoryClick=false;
					}else{
						getHelpSearchKey(str);
					}
				} else {
// 没有包涵数据，显示本地历史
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
	 * Wires the search field, the results list with its footer, the hot-keyword cloud and the
	 * suggestion list; it must run before any other method that reads these views.
	 */
	private void initView(){
		comment_search_right=(TextView)findViewById(R.id.comment_search_right);//搜索按钮
		main_search=(EditText)findViewById(R.id.main_search);
		main_search.addTextChangedListener(mWatch);
		main_search.setVisibility(View.VISIBLE);
		main_search.requestFocus();
		TextView main_search_tv=(TextView)findViewById(R.id.main_search_tv);
		main_search_tv.setVisibility(View.GONE);

		ll_comment_back=(LinearLayout)findViewById(R.id.ll_comment_back);
		home_msg_search_frag_lv=(ListView)findViewById(R.id.home_msg_search_frag_lv);
		home_msg_search_frag_lv.setVisibility(View.GONE);
		footerView=View.inflate(this,R.layout.search_footerview,null);
		// Passing false makes the footer unselectable, so item clicks on it are not reported as
		// data rows.
		home_msg_search_frag_lv.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		msg_search_normal = (LinearLayout) findViewById(R.id.msg_search_normal);
		msg_search_normal.setVisibility(View.GONE);
		news_hot_search=(TagCloudLayout)findViewById(R.id.news_hot_search);
		// Starts empty; getNewsHotSearchKey fills it once the server answers.
		newsHotAdapter=new MyTagAdapter(this,new ArrayList<HotSearchKeyBean>());
		news_hot_search.setAdapter(newsHotAdapter);
		news_hot_search.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			@Override
			public void itemClick(int position) {
				// The position maps straight into news_hotSearch, which holds the same items given
				// to newsHotAdapter.
				String content=news_hotSearch.get(position).getContent();
				// mWatch is detached around setText, so no suggestions are requested for this
				// text; goSearch starts the real search.
				main_search.removeTextChangedListener(mWatch);
				main_search.setText(""+news_hotSearch.get(position).getContent());
				main_search.addTextChangedListener(mWatch);
				//光标定位
				main_search.setSelection(content.length());
				goSearch(content);
				// Tag clicks are saved to history just as typed searches are, so they appear in
				// the list next time.
				saveToTable(type,content);
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(news_hot_search.getWindowToken(), 0);
			}
		});
//帮助列表
		search_help_ll=(RelativeLayout)findViewById(R.id.search_help_ll);
		search_help_lv=(ListView)findViewById(R.id.search_help_lv);
		helpAdapter=new SearchHelpAdapter(this);
		search_help_lv.setAdapter(helpAdapter);
		search_help_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked keyword is saved to history before the detail screen opens, whatever
				// the type.
				SearchHelpBean searchHelpBean=searchHelpBeanArrayList.get(position);
				//  saveToTable接口是把数据添加到本地数据库中
				String content=searchHelpBean.getName();
				saveToTable(type,content);

				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(news_hot_search.getWindowToken(), 0);
				//联想列表条目的跳转，加载网页或打开详情
				if ("gov".equals(type)) {
					// Government and news details load a web page whose id query parameter is the
					// suggestion's id. The government branch passes the id without converting it
					// to a String.
					Intent intent=new Intent(SearchNewActivity.this,NewsActivity.class);
					intent.putExtra("id", searchHelpBean.getId());
					intent.putExtra("type","gov");
					String url="https://www.portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id="+searchHelpBean.getId();
					intent.putExtra("loadUrl",url);
					startActivity(intent);
				} else if ("news".equals(type)) {
					Intent intent=new Intent(SearchNewActivity.this,NewsActivity.class);
					intent.putExtra("id", ""+searchHelpBean.getId());
					intent.putExtra("type","news");
					String url="https://www.portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id="+searchHelpBean.getId();
					intent.putExtra("loadUrl",url);
					startActivity(intent);
				} else if ("life".equals(type)) {

					// The life page opens only when StringUtils.isValidate returns false for the
					// URL. For "park", a suggestion click only saves the keyword.
					if (!StringUtils.isValidate(searchHelpBean.getGotoUrl())){
						Intent intent = new Intent(SearchNewActivity.this, HyAppActivity.class);
						intent.putExtra("url", searchHelpBean.getGotoUrl());
						intent.putExtra("name", searchHelpBean.getName());
						startActivity(intent);

					}
				} else if ("consults".equals(type)) {
					// Consultation suggestions open the native detail screen, which takes the id
					// as a String extra.
					Intent intent=new Intent(SearchNewActivity.this,ConsultDetailActivity.class);
					intent.putExtra("consultId",""+searchHelpBean.getId());
					intent.putExtra("type","consults");
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * A history click puts the keyword into the field and lets mWatch start the search.
	 */
	private void initHistoryView(){
		home_msg_history_tv=(TextView)findViewById(R.id.home_msg_history_tv);////"清除历史"按钮
		home_msg_history_ll=(LinearLayout)findViewById(R.id.home_msg_history_ll);
		home_msg_history_lv=(ListView)findViewById(R.id.home_msg_history_lv);
		historyAdapter=new LocalHistoryAdapter(this);
		home_msg_history_lv.setAdapter(historyAdapter);
		home_msg_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalHistory history= (LocalHistory)historyAdapter.getItem(position);
				String name=history.getName();
				// The flag has to be set before setText, because setText calls mWatch at once, and
				// mWatch uses the flag to run goSearch instead of asking for suggestions.
				isHistoryClick=true;
				main_search.setText(history.getName());
				// 设置光标的位置，主动选择历史数据的时候候默认使光标显示在最后
				main_search.setSelection(name.length());
			}
		});
		home_msg_history_ll.setVisibility(View.GONE);
	}

	/**
	 * Returns true only while the application-wide flag is still set, and clears it at that
	 * moment, so later calls return false unless something sets it again.
	 */
	private boolean isGovFirst(){
		boolean isFirst=MyApplication.get().getGovSearch();
		Log.e("tag","isFirst"+isFirst);
		if(isFirst){
			MyApplication.get().setGovSearch(false);
		}
		return isFirst;
	}
	/**
	 * Results open the news detail web page keyed by the item's id.
	 */
	private void initNewsSearch(){
		searchAdapter=new HomeMsgNewsOfDayAdapter(this,"");
		home_msg_search_frag_lv.setAdapter(searchAdapter);
		searchAdapter.setSearch(true);
// 跳转到新闻详情页面
		home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the footer are not reported as data rows because it was added as
				// unselectable, so the position always refers to an adapter item.
				HomeMsgNewsOfDayBean.ItemsEntity newsBean = (HomeMsgNewsOfDayBean.ItemsEntity) searchAdapter.getItem(position);
				Intent intent=new Intent(SearchNewActivity.this,NewsActivity.class);
				intent.putExtra("id", ""+newsBean.getId());
				intent.putExtra("type","news");
				String url="https://www.portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id="+newsBean.getId();
				intent.putExtra("loadUrl",url);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the one-time government intro layout. The three sub-layouts are looked up but get no
	 * listeners here.
	 */
	private void initHomeSearchFirst(){
		home_search_ll=(LinearLayout)findViewById(R.id.home_search_ll);
		home_search_ll.setVisibility(View.VISIBLE);
		home_search_news_ll=(LinearLayout)findViewById(R.id.home_search_news_ll);
		home_search_topic_ll=(LinearLayout)findViewById(R.id.home_search_topic_ll);
		home_search_pic_ll=(LinearLayout)findViewById(R.id.home_search_pic_ll);
	}

	/**
	 * Government results open a detail web page whose URL and "id" extra are both built from the
	 * item id.
	 */
	private void initHomeSearchList(){

		govListRightAdapter=new GovListRightAdapter(this);
		home_msg_search_frag_lv.setAdapter(govListRightAdapter);
		govListRightAdapter.setSearch(true);

		home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 当点击item的时候进入政务详情网页
			 * @param parent
			 * @param view
			 * @param position
			 * @param id
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GovListBean govListBean= (GovListBean) govListRightAdapter.getItem(position);
				String gid=String.valueOf(govListBean.getId());
				Intent intent=new Intent(SearchNewActivity.this,NewsActivity.class);
				intent.putExtra("id", gid);
				intent.putExtra("type","gov");
				String url="https://www.portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id="+govListBean.getId();
				intent.putExtra("loadUrl",url);
				startActivity(intent);
			}
		});
	}

	/**
	 * Life results open HyAppActivity with the item's goto URL, under the same isValidate
	 * condition as the suggestion click.
	 */
	private void initLifeSearch(){
		lifeSearchAdapter=new LifeSearchAdapter(this);
		home_msg_search_frag_lv.setAdapter(lifeSearchAdapter);
		lifeSearchAdapter.setSearch(true);
		home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LifeListBean lifeListBean= (LifeListBean) lifeSearchAdapter.getItem(position);
				String goToUrl=lifeListBean.getGotoUrl();
				if (!StringUtils.isValidate(goToUrl)){
					Intent intent = new Intent(SearchNewActivity.this, HyAppActivity.class);
					intent.putExtra("url", goToUrl);
					intent.putExtra("name", lifeListBean.getName());
					startActivity(intent);

				}
			}
		});

	}


	/**
	 * Consultation results open ConsultDetailActivity by id; the false passed to the adapter is
	 * its own setting.
	 */
	private void initConsultSearch(){
		consultAdapter=new ConsultAdapter(this,false);
		home_msg_search_frag_lv.setAdapter(consultAdapter);
		home_msg_search_frag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity) consultAdapter.getItem(position);
				Intent intent=new Intent(SearchNewActivity.this,ConsultDetailActivity.class);
				intent.putExtra("consultId",""+consultBean.getId());
				intent.putExtra("type","consults");
				startActivity(intent);
			}
		});

	}


	/**
	 * Parking results get an adapter but no item click listener, so tapping a row does nothing.
	 */
	private void initParkSearch(){
		parkAdapter=new ParkAdapter(this);
		home_msg_search_frag_lv.setAdapter(parkAdapter);

	}



	/**
	 * Wires back, field tap, the search button and the keyboard's search action. The last two
	 * share one path: trim, goSearch, then saveToTable.
	 */
	private void initClick(){
		ll_comment_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish is called before the keyboard is hidden; the window token is still valid
				// because the activity is only closing.
				finish();
				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		main_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an empty field shows history and, for government, also hides the
				// one-time intro if it is showing.
				if (main_search.getText().toString().length() == 0) {
					if ("gov".equals(type)) {
						if (home_search_ll!=null&&home_search_ll.getVisibility()==View.VISIBLE) {
							home_search_ll.setVisibility(View.GONE);
						}
					}
					getHistory();
				}
			}
		});
		// 搜索按钮触发跳转动作
		comment_search_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置联想列表隐藏
				search_help_ll.setVisibility(View.GONE);
				// Trimming first means an input of only spaces reaches goSearch as "", so history
				// is shown and saveToTable skips the empty key.
				String key=main_search.getText().toString().trim();
				goSearch(key);
				saveToTable(type, key );
			}
		});

// 为输入框设置监听，点击软键盘搜索按钮触发搜索
		main_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed by returning true; other actions return
				// false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					// 设置联想列表隐藏
					search_help_ll.setVisibility(View.GONE);
					String key=main_search.getText().toString().trim();
					goSearch(key);
					saveToTable(type, key );
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Validates the keyword and sends it to the fetch method for the current type; the keyboard is
	 * hidden on every path.
	 */
	private  void goSearch(String key){
		// Empty input goes to the else branch and shows history. Untrimmed input such as "   "
		// from a history click passes this check and reaches the spaces check below.
		if(key.length() >= 1){  // 判断输入内容大于等于一个字符
			// A suggestion reply still on its way is dropped, so it cannot cover or hide the results.
			help_call = null;
			msg_search_normal.setVisibility(View.GONE);
			home_msg_search_frag_lv.setVisibility(View.VISIBLE);
			home_msg_history_ll.setVisibility(View.GONE);

			// Checks run in order: special characters, then spaces only, then length. The first
			// one that fails shows its toast and stops the search.
			if(StringUtils.isContainSpecial(key)){  // 判断输入内容中是否包含特殊字符
				home_msg_search_frag_lv.setVisibility(View.GONE);
				ToastUtil.showShortToast(SearchNewActivity.this,getString(R.string.search_error2));
			}
			else if(key.trim().length() == 0){ // 判断输入内容是否全部都是空格
				ToastUtil.showShortToast(SearchNewActivity.this,getString(R.string.search_error3));
			}
			else if(key.length() >= 50){  //判断输入字符串长度是否达到50个
				home_msg_search_frag_lv.setVisibility(View.GONE);
				ToastUtil.showShortToast(SearchNewActivity.this,getString(R.string.search_error1));
			}
			else if("news".equals(type)){
				getNewsSearchData(key);
			}else if("gov".equals(type)){
				getGovSearchData(key);
			}else if("life".equals(type)){
				getLifeSearchData(key);
			}else if("consults".equals(type)){
				getConsultData(key);
			}else if("park".equals(type)){
				getParkData(key);
			}
		}else{
			getHistory();
			home_msg_history_ll.setVisibility(View.VISIBLE);
			home_msg_search_frag_lv.setVisibility(View.GONE);
		}
		hideInputMethod();
	}
	// 对搜索关键字进行URL编码
	private static String encodeKey(String key){
		// UTF-8 is required on every Java platform, so the fallback to the raw key is not expected
		// to run. URLEncoder turns "a b" into "a+b" and escapes non-ASCII characters as
		// percent-encoded bytes.
		try {
			return URLEncoder.encode(key,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			return key;
		}
	}
	/**
	 * Fetches hot keywords for the given type. The request is issued through MyOkHttpUtils, which
	 * is constructed with the URL and delivers the reply to the callbacks below.
	 */
	public void getNewsHotSearchKey(String type){
		String url="https://www.portal.example/eea/s/hotSearch/hotWords?cityCode="+RequestParams.getCityCode(this)+"&type="+type;
		MyOkHttpUtils okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode){
					// 90502 is the only result code treated as success; any other code leaves the
					// tags and visibility unchanged.
					case 90502:
						if(msg_search_normal!=null){
							msg_search_normal.setVisibility(View.VISIBLE);
						}
						ArrayList<HotSearchKeyBean> keys=(ArrayList<HotSearchKeyBean>) FastJsonUtils.getArray(response,HotSearchKeyBean.class);
						// An empty reply keeps the previous tags instead of clearing them.
						if(keys.size()>0){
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
	/**
	 * News search: shows the progress dialog, supersedes any earlier news call, clears the old
	 * results and fills searchBeanList from the reply.
	 */
	private void getNewsSearchData(String key){
		pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
		// Cancelling the previous call and then replacing news_call is what lets a late reply from
		// an older search be recognised and ignored.
		if (news_call!=null) {
			news_call.cancel();
		}
		footerView.setVisibility(View.GONE);
		// Results are cleared as the request starts, so a failed or non-success reply leaves the
		// list empty.
		searchBeanList.clear();
		String url="https://www.portal.example/eea/s/news/search?key="+encodeKey(key)+"&cityCode="+RequestParams.getCityCode(this);

		news_call  = OkHttpUtils.get()
				.url(url).build();
		// The final local holds this request's identity for the callback; news_call may point to a
		// newer request by the time the reply comes back.
		final RequestCall newsCall = news_call;


		MyOkHttpUtils okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				// The error path closes the dialog without checking identity, so a failing old
				// request can close the dialog of a newer one.
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				// A superseded reply returns before closing the dialog; the newer request closes
				// it when its own reply arrives.
				if (newsCall != news_call) {
					return;
				}
				pdUtils.closeProgressDialog();
				switch (resultCode){
					case 90502:
						ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> searchDatas=(ArrayList<HomeMsgNewsOfDayBean.ItemsEntity>) FastJsonUtils.getArray(response,HomeMsgNewsOfDayBean.ItemsEntity.class);
						// Zero items shows the footer instead of rows. For example, an empty JSON
						// array leaves searchBeanList empty and makes the footer visible.
						if(searchDatas.size()>0){
							searchBeanList.addAll(searchDatas);
						}else{
							footerView.setVisibility(View.VISIBLE);
						}

						searchAdapter.setData(searchBeanList);
						searchAdapter.notifyDataSetChanged();
						break;
					// Any code other than 90502 leaves the list empty with no toast, since the
					// dialog is already closed above.
					default:
						break;
				}
			}
		};
	}
	/**
	 * Life search follows the same cancel, identity check and footer steps as the news search,
	 * using life_call and lifeBeenList.
	 */
	private void getLifeSearchData(String key){
		pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
		if (life_call!=null) {
			life_call.cancel();
		}
		footerView.setVisibility(View.GONE);
		lifeBeenList.clear();
		String url="https://www.portal.example/eea/s/app/search?key="+encodeKey(key)+"&cityCode="+RequestParams.getCityCode(this);
		life_call  = OkHttpUtils.get()
				.url(url).build();
		final RequestCall lifeCall = life_call;

		MyOkHttpUtils	okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				// Same superseded-reply check as the news search; only the latest life request
				// updates the list.
				if (lifeCall != life_call) {
					return;
				}
				pdUtils.closeProgressDialog();
				switch (resultCode){
					case 90502:
						ArrayList<LifeListBean> searchDatas=(ArrayList<LifeListBean>) FastJsonUtils.getArray(response,LifeListBean.class);
						if(searchDatas.size()>0){
							lifeBeenList.addAll(searchDatas);
						}else{
							footerView.setVisibility(View.VISIBLE);
						}
						lifeSearchAdapter.setData(lifeBeenList);
						lifeSearchAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		};
	}
	/**
	 * Government search follows the same pattern with gov_call and govList, feeding
	 * govListRightAdapter.
	 */
	private void getGovSearchData(String key){
		pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
		if (gov_call!=null) {
			gov_call.cancel();
		}
		footerView.setVisibility(View.GONE);
		govList.clear();
		String url="https://www.portal.example/eea/s/gov/search?key="+encodeKey(key)+"&cityCode="+RequestParams.getCityCode(this);
		gov_call  = OkHttpUtils.get()
				.url(url).build();
		final RequestCall govCall = gov_call;

		MyOkHttpUtils okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				if (govCall != gov_call) {
					return;
				}
				pdUtils.closeProgressDialog();
				switch (resultCode){
					case 90502:
						ArrayList<GovListBean> searchDatas=(ArrayList<GovListBean>) FastJsonUtils.getArray(response,GovListBean.class);
						if(searchDatas.size()>0){
							govList.addAll(searchDatas);
						}else{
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
	/**
	 * Consultation search follows the same pattern with consult_call and consultList.
	 */
	private void getConsultData(String key){
		pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
		if (consult_call!=null) {
			consult_call.cancel();
		}
		footerView.setVisibility(View.GONE);
		consultList.clear();
		String url="https://www.portal.example/eea/s/consult/search?key="+encodeKey(key)+"&cityCode="+RequestParams.getCityCode(this);
		consult_call  = OkHttpUtils
				.get()
				.url(url)
				.build();
		final RequestCall consultCall = consult_call;



		MyOkHttpUtils okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				if (consultCall != consult_call) {
					return;
				}
				pdUtils.closeProgressDialog();
				switch (resultCode){
					case 90502:
						ArrayList<ConsultBean.ItemsEntity> searchDatas=(ArrayList<ConsultBean.ItemsEntity>) FastJsonUtils.getArray(response,ConsultBean.ItemsEntity.class);
						if(searchDatas.size()>0){
							consultList.addAll(searchDatas);
						}else{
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
	/**
	 * Parking search follows the same pattern with park_call and parkList, and also sends the
	 * device position with the city code.
	 */
	private void getParkData(String key){
		pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
		if (park_call!=null) {
			park_call.cancel();
		}
		footerView.setVisibility(View.GONE);
		parkList.clear();
		// Only the keyword is URL-encoded; latitude, longitude and city code are inserted as
		// RequestParams returns them.
		String url="https://www.portal.example/eea/s/life/search?lat="+RequestParams.getLat(context)+"&lng="+RequestParams.getlng(context)+"&cityCode="+RequestParams.getCityCode(this)+"&key="+encodeKey(key);
		park_call  = OkHttpUtils.get()
				.url(url).build();
		final RequestCall parkCall = park_call;

		MyOkHttpUtils okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));

			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				if (parkCall != park_call) {
					return;
				}
				pdUtils.closeProgressDialog();
				switch (resultCode){
					case 90502:
						ArrayList<ParkBean> searchDatas=(ArrayList<ParkBean>) FastJsonUtils.getArray(response,ParkBean.class);
						if(searchDatas.size()>0){
							parkList.addAll(searchDatas);
						}else{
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
	/**
	 * Shows saved keywords for the current type. An empty history switches to hot keywords, which
	 * are fetched from the server each time.
	 */
	private void getHistory(){ // 获取本地历史记录
		home_msg_history_ll.setVisibility(View.VISIBLE);
		home_msg_search_frag_lv.setVisibility(View.GONE);
		historyList.clear();
		// The returned list replaces the field, so the clear above empties only the previous list
		// object.
		historyList=(ArrayList<LocalHistory>) dbHelper.getList(type);
		if (historyList!=null) {
			// 获取历史长度，如果历史长度为0显示热点数据，否则 显示历史数据
			int size=historyList.size();
			// For an empty history the history area is hidden and the hot-keyword area shown
			// before the request, so it is visible even if the request fails.
			if (size==0) {
				home_msg_history_ll.setVisibility(View.GONE);
				msg_search_normal.setVisibility(View.VISIBLE);
				getNewsHotSearchKey(type);
			} else {
				if (msg_search_normal!=null) {
					msg_search_normal.setVisibility(View.GONE);
				}
				historyAdapter.setData(historyList);
				historyAdapter.notifyDataSetChanged();
				home_msg_history_tv.setText(getString(R.string.search_clear));
				// Clearing deletes this type's rows and calls getHistory again, which now finds
				// size 0 and switches to hot keywords.
				home_msg_history_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dbHelper.deleteLocalHistory(type);
						getHistory();
					}
				});
			}
		}else{
			// On a null list the history area stays visible and shows the no-history text.
			home_msg_history_tv.setText(getString(R.string.search_no_history));
		}
	}
	/**
	 * 保存关键字
	 * @param type
	 * @param key
	 */
	private  void saveToTable(String type,String key){
		// Blank or whitespace-only keys are never stored.
		if (key.trim().length()!=0) {
			// The lookup is by key text alone; if a match exists, its first row is deleted before
			// the new row is added.
			ArrayList<LocalHistory> historyList=(ArrayList<LocalHistory>)dbHelper.getData(key);
			// 先把重复的数据删除掉再保存数据
			if (historyList!=null&&historyList.size()!=0) {
				// Deleting and re-adding a repeated keyword moves it to a new row with a fresh id
				// instead of keeping a duplicate.
				dbHelper.deleteList(historyList.get(0).getId());
				LocalHistory item=new LocalHistory();
				item.setName(key);
				item.setType(type);
				// The id is the current time in milliseconds, so newer entries get larger ids.
				item.setId(""+System.currentTimeMillis());
				dbHelper.addToTable(item);
			}else{
				LocalHistory item=new LocalHistory();
				item.setName(key);
				item.setType(type);
				item.setId(""+System.currentTimeMillis());
				dbHelper.addToTable(item);
			}
		}
	}
	// 搜索联想接口，生活类型不请求联想列表
	private void getHelpSearchKey(String key){
		// Each new suggestion request cancels the previous one and empties the suggestion list
		// before the reply arrives.
		if (!"life".equals(type)) {
			if (help_call!=null) {
				help_call.cancel();
			}
			searchHelpBeanArrayList.clear();
			helpAdapter.setData(searchHelpBeanArrayList);
			helpAdapter.notifyDataSetChanged();
			footerView.setVisibility(View.GONE);
			String url="https://www.portal.example/eea/s/hotSearch/searchList?type="+type+"&key="+encodeKey(key)+"&cityCode="+RequestParams.getCityCode(this);
			help_call = OkHttpUtils.get()
					.url(url).build();
			// Captured identity; goSearch also sets help_call to null, so a reply that arrives
			// after a full search has begun is ignored.
			final RequestCall helpCall = help_call;

			MyOkHttpUtils okHttpUtils=new MyOkHttpUtils(false,this,url,null) {
				@Override
				public void onIcityError(Call call, Exception e) {
					// The error path has no identity check and always brings history back.
					search_help_ll.setVisibility(View.GONE);
					getHistory();
					ToastUtil.showShortToast(SearchNewActivity.this,SearchNewActivity.this.getResources().getString(R.string.common_error_server));
				}

				@Override
				public void onIcityResponse(int resultCode, String response) {
					// Only the current request may show or hide suggestions.
					if (helpCall != help_call) {
						return;
					}
					switch (resultCode){
						// 90400, 90500 and 90501 all fall back to history, the same as an empty
						// suggestion reply.
						case 90400:
						case 90500:
						case 90501:
							search_help_ll.setVisibility(View.GONE);
							getHistory();
							break;
						case 90502:
							ArrayList<SearchHelpBean> helpBeens=(ArrayList<SearchHelpBean>) FastJsonUtils.getArray(response,SearchHelpBean.class);
							// Suggestions replace the hot-keyword area only when at least one item
							// comes back; a null or empty list shows history.
							if(helpBeens!=null&&helpBeens.size()!=0) {
								searchHelpBeanArrayList.addAll(helpBeens);
								helpAdapter.setData(searchHelpBeanArrayList);
								helpAdapter.notifyDataSetChanged();
								search_help_ll.setVisibility(View.VISIBLE);
								msg_search_normal.setVisibility(View.GONE);
							}else{
								search_help_ll.setVisibility(View.GONE);
								getHistory();
							}

							break;
						default:
							break;
					}
				}
			};
		}
	}
	/**
	 * Set by a history click and reset by mWatch after it runs goSearch for that text.
	 */
	private boolean isHistoryClick=false;
	@Override
	public void onBackPressed() {
		// While suggestions are showing, back hides them and clears the field before finishing.
		// The clear calls mWatch, which switches to history first.
		if (search_help_lv!=null&&search_help_ll.getVisibility()==View.VISIBLE) {
			search_help_ll.setVisibility(View.GONE);
			main_search.setText("");
			this.finish();
		}else{
			super.onBackPressed();
			this.finish();
		}
	}

}
