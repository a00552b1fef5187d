/*
 * Shows a paged comment list for one item, chosen by the "id" and "type" intent extras, above a
 * header card whose content and endpoint depend on type: "news", "gov", "consults", or anything
 * else, which is handled as a complaint. onCreate reads the extras, initView wires the views and
 * starts the header request, then getCommentList fetches page curPage. onRefresh and onLoadMore
 * drive later requests through the shared fields curPage, isRefresh, isLoadMore and
 * commentBeenList. Returning from CommentActivity with result 108 scrolls the list to the top, and
 * onResume reloads when the application-wide commit flag has been set.
 */
package com.caldanor.eea.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.TimeTextView;
import com.caldanor.eea.main.common.adapter.CommentAdapter;
import com.caldanor.eea.main.common.bean.CommentBean;
import com.caldanor.eea.main.common.bean.CommentListGovBean;
import com.caldanor.eea.main.government.bean.ConsultAnswersBean;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
	private ListView can_content_view;
	private View headerView, footerView;
	private CanRefreshLayout refresh;
	private ClassicRefreshView can_refresh_header;
	/**
	 * Holds every page loaded so far and is handed whole to the adapter after each response; it is
	 * emptied only when a successful response arrives while isRefresh is true.
	 */
	private ArrayList<CommentBean.ItemsEntity> commentBeenList = new ArrayList<CommentBean.ItemsEntity>();
	private CommentAdapter adapter;
	/**
	 * Number of the next page to request; it advances only when the server reports another page
	 * and is reset to 1 by onRefresh.
	 */
	private int curPage = 1;
	/**
	 * Gate checked by onLoadMore; it is cleared when a response shows no next page or an empty
	 * list, and set again only by onRefresh.
	 */
	private boolean isLoadMore = true;
	/**
	 * Set by onRefresh so the next successful response replaces the list instead of appending to
	 * it.
	 */
	private boolean isRefresh = false;
	/**
	 * Makes getCommentList show the progress dialog only on its first call, not on pull-to-refresh
	 * or load-more.
	 */
	private boolean isFirst = true;
	/**
	 * Lets onResume skip the commit-flag check on the resume that directly follows onCreate, since
	 * onCreate has already started loading.
	 */
	private boolean isFirstLoad = true;
	private PDUtils pdUtils = PDUtils.getInstance();

	private RelativeLayout comment_list_ll;
	private String id;
	private String type;
	private RelativeLayout ll_comment_back;

	private TextView comment_comment_et;

	private RelativeLayout comment_news_layout;
	private ImageView comment_news_img;
	private TextView comment_news_title;
	private TimeTextView comment_news_time;
	private TextView comment_comment_tv;

	private LinearLayout comment_gov_ll;
	private TextView comment_gov_title;
	private TextView comment_gov_affiliation;
	private TextView comment_gov_promise;

	private RelativeLayout comment_consult_rel;
	private ImageView comment_consult_icon;
	private TextView comment_consult_title;
	private TextView comment_consult_content;
	private TimeTextView comment_consult_time;
	/**
	 * Read from the "finsh" extra; initView shows the close button only when
	 * StringUtils.isValidate returns false for it.
	 */
	private String finish_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		finish_flag = getIntent().getStringExtra("finsh");
		// initView must run first because the response callbacks of getCommentList use refresh,
		// adapter, footerView and comment_list_ll, which initView assigns.
		initView();
		getCommentList();
	}

	private void initView() {
		TextView comment_header_right = (TextView)findViewById(R.id.comment_header_righttitle);
		comment_header_right.setVisibility(View.INVISIBLE);
		TextView comment_header_title = (TextView)findViewById(R.id.tv_common_title);
		comment_header_title.setText(getString(R.string.comment_tv2));
		TextView comment_header_left = (TextView)findViewById(R.id.comment_header_left);
		if (!StringUtils.isValidate(finish_flag)){
			comment_header_left.setText(getString(R.string.title_close));
			comment_header_left.setVisibility(View.VISIBLE);
			comment_header_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close reports 104 and back reports 105, so the caller can tell the two exits
					// apart; both clear the stored comment draft first.
					setResult(104);
					clearLocalComment();
					finish();
				}
			});
		} else {
			comment_header_left.setVisibility(View.GONE);
		}

		ll_comment_back = (RelativeLayout)findViewById(R.id.iv_common_back);
		ll_comment_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(105);
				clearLocalComment();
				finish();
			}
		});

		comment_comment_et = (TextView)findViewById(R.id.comment_comment_et);

		comment_news_layout = (RelativeLayout)findViewById(R.id.comment_news_layout);
		comment_news_img = (ImageView)findViewById(R.id.comment_news_img);
		comment_news_title = (TextView)findViewById(R.id.comment_news_title);
		comment_news_time = (TimeTextView)findViewById(R.id.comment_news_time);
		comment_comment_tv = (TextView)findViewById(R.id.comment_comment_tv);

		comment_gov_ll = (LinearLayout) findViewById(R.id.comment_gov_ll);
		comment_gov_title = (TextView) findViewById(R.id.comment_gov_title);
		comment_gov_affiliation = (TextView) findViewById(R.id.comment_gov_affiliation);
		comment_gov_promise = (TextView) findViewById(R.id.comment_gov_promise);

		comment_consult_rel = (RelativeLayout)findViewById(R.id.comment_consult_rel);
		comment_consult_icon = (ImageView)findViewById(R.id.comment_consult_icon);
		comment_consult_title = (TextView)findViewById(R.id.comment_consult_title);
		comment_consult_content = (TextView)findViewById(R.id.comment_consult_content);
		// Lets long consult or complaint text scroll inside its fixed-size view.
		comment_consult_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		comment_consult_time = (TimeTextView)findViewById(R.id.comment_consult_time);

		comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
		can_content_view = (ListView) findViewById(R.id.can_content_view);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);

		can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
		can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
		can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
		can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);

		// Only the three listed types get their own header; null or any other value falls to the
		// complaint branch.
		if ("news".equals(type)) {
			comment_news_layout.setVisibility(View.VISIBLE);
			comment_gov_ll.setVisibility(View.GONE);
			getNewsHeader();
		} else if ("gov".equals(type)) {
			comment_news_layout.setVisibility(View.GONE);
			comment_gov_ll.setVisibility(View.VISIBLE);
			getGovHeader();
		} else if ("consults".equals(type)) {
			comment_news_layout.setVisibility(View.GONE);
			comment_gov_ll.setVisibility(View.GONE);
			comment_consult_rel.setVisibility(View.VISIBLE);
			getConsultHeader();
		} else {
			comment_news_layout.setVisibility(View.GONE);
			comment_gov_ll.setVisibility(View.GONE);
			comment_consult_rel.setVisibility(View.VISIBLE);
			getComplainHeader();
		}

		// The footer sits inside a FrameLayout holder, so hiding footerView later makes it
		// disappear while the list keeps its footer slot; it is added before setAdapter, which
		// older Android versions require.
		footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
		FrameLayout footerLayoutHolder = new FrameLayout(this);
		footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		can_content_view.addFooterView(footerLayoutHolder);

		adapter = new CommentAdapter(this);
		can_content_view.setAdapter(adapter);


		// Hidden until a response shows the last page with a non-empty list.
		footerView.setVisibility(View.GONE);

		comment_comment_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to login instead; request code 109 is the one
				// onActivityResult checks for.
				if (LoginUtils.isLogin(CommentListActivity.this)) {
					Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", type);
					intent.putExtra("commentType", "comment");
					startActivityForResult(intent, 109);
				} else {
					LoginUtils.jumptoLoginFromDetail(CommentListActivity.this, CommentListActivity.class.getName());
				}
			}
		});
	}

	/**
	 * Requests page curPage with 12 items per page from the endpoint for the current type; for
	 * example, a second load-more on a news item asks for page=3&limit=12 after two earlier pages
	 * reported hasNextPage.
	 */
	private void getCommentList() {
		if (isFirst) {
			pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
			isFirst = false;
		}
		String url;
		if ("news".equals(type)) {
			url = "https://icity.example/eea/s/news/" + id + "/comments?page=" + curPage + "&limit=12";
		} else if ("gov".equals(type)) {
			url = "https://icity.example/eea/s/gov/" + id + "/comments?page=" + curPage + "&limit=12";
		} else if ("consults".equals(type)) {
			url = "https://icity.example/eea/s/consult/" + id + "/comments?consultId=" + id + "&page=" + curPage + "&limit=12";
		} else {
			url = "https://icity.example/eea/s/question/" + id + "/comments?page=" + curPage + "&limit=12";
		}
		MyApplication.get().logUtil.d("getCommentList url=" + url);

		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				// On a network error both indicators are stopped so the layout leaves its loading
				// state; the list and paging fields are left unchanged.
				pdUtils.closeProgressDialog();
				ToastUtil.showShortToast(CommentListActivity.this, getResources().getString(R.string.common_error_server));
				refresh.refreshComplete();
				refresh.loadMoreComplete();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				MyApplication.get().logUtil.d("getCommentList resultCode=" + resultCode);
				MyApplication.get().logUtil.d("getCommentList response=" + response);
				pdUtils.closeProgressDialog();
				switch (resultCode) {
				// Only result code 90502 is parsed as data; any other code just stops the refresh
				// and load-more indicators.
				case 90502:					
					CommentBean commentBean = FastJsonUtils.getObject(response, CommentBean.class);
					// Clearing before appending makes a refresh replace the list; without it, page
					// 1 would be added again below the old items.
					if(isRefresh){
						commentBeenList.clear();
					}	
					// A null parse appends nothing, so the list keeps whatever it already held.
					if (commentBean != null)
						commentBeenList.addAll(commentBean.getItems());	
					// The empty-state view is inflated once, added centred at index 0 of
					// comment_list_ll, and afterwards only shown or hidden.
					if (commentBeenList.size() == 0) {
						isLoadMore = false;
						LayoutInflater inflater = LayoutInflater.from(CommentListActivity.this);
						if (null == headerView) {
						headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header,
								null, true);
						RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						Layout.alignWithParent = true;
						Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
						headerView.setLayoutParams(Layout);
						comment_list_ll.addView(headerView,0);					
						}else{
							headerView.setVisibility(View.VISIBLE);
						}						
					}else if(null != headerView){
						headerView.setVisibility(View.GONE);
					}
					adapter.setData(commentBeenList);
					adapter.notifyDataSetChanged();
					// 查看是否已是最后一页
					if (commentBean != null && commentBean.isHasNextPage()) {
						curPage++;
					} else {
						isLoadMore = false;
						refresh.setLoadMoreEnabled(false);
						if (commentBeenList.size() != 0) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
						}
					}

					// Reset so later load-more responses append rather than clear.
					isRefresh = false;
					refresh.refreshComplete();
					refresh.loadMoreComplete();
					break;
				default:
					refresh.refreshComplete();
					refresh.loadMoreComplete();
					break;
				}
			}
		};
	}

	/**
	 * Fills the news card with title, time, comment count and an optional image; onResume calls it
	 * again so the count reflects a newly posted comment.
	 */
	private void getNewsHeader() {
		String url = "https://icity.example/eea/s/news/" + id + "/newsView";
		MyApplication.get().logUtil.d("getNewsHeader url=" + url);
		pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				comment_news_layout.setVisibility(View.GONE);
				comment_gov_ll.setVisibility(View.GONE);
				pdUtils.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				MyApplication.get().logUtil.d("getNewsHeader resultCode=" + resultCode);
				MyApplication.get().logUtil.d("getNewsHeader response=" + response);
				pdUtils.closeProgressDialog();
				// The card is made visible on any response code, even though it is filled only for
				// 90502 with a parsed item.
				comment_news_layout.setVisibility(View.VISIBLE);

				switch (resultCode) {
				case 90502:
					HomeMsgNewsOfDayBean.ItemsEntity newsBean = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.ItemsEntity.class);
					if (newsBean != null) {
						comment_news_title.setText(newsBean.getTitle());
						comment_news_time.setTime(newsBean.getCreateTime());
						comment_comment_tv.setText(newsBean.getCommentCount() + "");

						// The image is shown only when StringUtils.isValidate returns false for
						// its path, which is appended to the base address; the default drawable
						// covers both loading and failure.
						if (!StringUtils.isValidate(newsBean.getImgUrl())) {
							comment_news_img.setVisibility(View.VISIBLE);
							Picasso.with(CommentListActivity.this)
									.load("https://icity.example/eea/s" + newsBean.getImgUrl()).placeholder(R.drawable.list_default)
									.error(R.drawable.list_default).into(comment_news_img);
						} else {
							comment_news_img.setVisibility(View.GONE);
						}
					}

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Fills the government card with name, organisation and a promise line.
	 */
	private void getGovHeader() {
		String url = "https://icity.example/eea/s/gov/" + id + "/govView";
		pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
		Log.e("Tag", url);
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				comment_news_layout.setVisibility(View.GONE);
				comment_gov_ll.setVisibility(View.GONE);
				pdUtils.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				pdUtils.closeProgressDialog();
				switch (resultCode) {
				case 90502:
					CommentListGovBean govBean = FastJsonUtils.getObject(response, CommentListGovBean.class);
					if (govBean == null) {
						break;
					}
					comment_gov_title.setText(govBean.getName());
					comment_gov_affiliation.setText(getString(R.string.org_tv) + govBean.getOrgName());
					// With no agree time only the label is shown; otherwise the time is framed by
					// the org_date and org_num strings.
					if (TextUtils.isEmpty(govBean.getAgreeTime())) {
						comment_gov_promise.setText(getString(R.string.org_date));
					} else {
						comment_gov_promise.setText(getString(R.string.org_date) + govBean.getAgreeTime() + getString(R.string.org_num));
					}

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Consult and complaint headers share the card and the parsed type; a null parse hides the
	 * card and returns.
	 */
	private void getConsultHeader() {
		String url = "https://icity.example/eea/s/question/findConsults?consultId=" + id;
		pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
		Log.e("Tag", url);
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				comment_news_layout.setVisibility(View.GONE);
				comment_gov_ll.setVisibility(View.GONE);
				comment_consult_rel.setVisibility(View.GONE);
				pdUtils.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				pdUtils.closeProgressDialog();
				switch (resultCode) {
				case 90502:
					ConsultAnswersBean.Answer consultBean = FastJsonUtils.getObject(response, ConsultAnswersBean.Answer.class);
					if (consultBean == null) {
						comment_consult_rel.setVisibility(View.GONE);
						return;
					}
					comment_consult_title.setText(consultBean.getTitle());
					comment_consult_content.setText(consultBean.getContent());
					comment_consult_time.setTime(consultBean.getCreateTime());
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Identical to getConsultHeader except for the complaint endpoint and the my_complain icon set
	 * after the text.
	 */
	public void getComplainHeader() {
		String url = "https://icity.example/eea/s/question/findComplain?complainId=" + id;
		pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
		Log.e("Tag", url);
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				comment_news_layout.setVisibility(View.GONE);
				comment_gov_ll.setVisibility(View.GONE);
				comment_consult_rel.setVisibility(View.GONE);
				pdUtils.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				pdUtils.closeProgressDialog();
				switch (resultCode) {
				case 90502:
					ConsultAnswersBean.Answer consultBean = FastJsonUtils.getObject(response, ConsultAnswersBean.Answer.class);
					if (consultBean == null) {
						comment_consult_rel.setVisibility(View.GONE);
						return;
					}
					comment_consult_title.setText(consultBean.getTitle());
					comment_consult_content.setText(consultBean.getContent());
					comment_consult_time.setTime(consultBean.getCreateTime());
					((ImageView)findViewById(R.id.comment_consult_icon)).setImageResource(R.drawable.my_complain);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Resets paging to page 1, re-enables load-more and hides the end footer before fetching, so a
	 * list that had reached its last page can page again.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		curPage = 1;
		isLoadMore = true;
		refresh.setLoadMoreEnabled(true);
		footerView.setVisibility(View.GONE);
		getCommentList();
	}

	@Override
	public void onLoadMore() {
		// When no page is left, the load-more indicator is still completed so it does not stay
		// spinning.
		if (isLoadMore) {
			getCommentList();
		} else {
			refresh.loadMoreComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// On later resumes, a set commit flag triggers a reload; only news re-fetches its header,
		// because the news card shows the comment count. The flag is cleared afterwards so the
		// reload happens once.
		if(!isFirstLoad){
		boolean commitUpdateFlag = MyApplication.get().getCommitUpdateFlag();
		if (commitUpdateFlag) {
			if("news".equals(type)){
			getNewsHeader();
			}
			onRefresh();
			MyApplication.get().setCommitUpdateFlag(false);
		}
	  }else{
		  isFirstLoad=false;
	  }
	}
	
	@Override
    public void onBackPressed() {		
		clearLocalComment();
		setResult(105);
        super.onBackPressed();
	}

	/**
	 * Clears the comment id and text kept on the application object, so a draft does not carry
	 * over to the next screen.
	 */
	private void clearLocalComment() {
		MyApplication.get().setCommentId("");
		MyApplication.get().setCommentText("");
	}
	
	/**
	 * 发表评论返回后，滚动评论列表到顶部
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		Log.d("Comment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Comment", "requestCode=" + requestCode);
        Log.d("Comment", "resultCode=" + resultCode);
        // 109 is the request code used when opening CommentActivity, and 108 is treated as a
        // posted comment.
        if (109 == requestCode && resultCode == 108)
        {
        	//回到列表顶部
        	scrollToListviewTop(can_content_view);
        }
    }
	
    /**
     * A single smooth scroll can stop short on a long list, so the check repeats every 100 ms,
     * scrolling again until the first visible position is 0. new Handler() binds to the calling
     * thread's Looper, so this must be called on the main thread.
     */
    public static void scrollToListviewTop(final AbsListView listView){     
         listView.smoothScrollToPosition(0);        
         final Handler handler = new Handler();
         handler.postDelayed( new Runnable() { 
            @Override
             public void run() {
                  if (listView.getFirstVisiblePosition() > 0 ) {                     
                      listView.smoothScrollToPosition(0);
                       handler.postDelayed( this , 100);                        
                   }
              }
          }, 100);
  }
}
