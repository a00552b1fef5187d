/*
 * Shows the signed-in user's saved government entries in a pull-to-refresh list, with a weather
 * strip and a profile header above it. onCreate builds the views, asks for the weather and fills
 * the profile from the intent or from a request. onResume calls onRefresh, which resets paging and
 * loads page 1 through getCollectionGovList. onLoadMore asks for the next page. curPage,
 * isRefresh, isLoadMore and govList hold the paging state between these calls.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.bean.WeatherBean;
import com.caldanor.eea.main.government.adapter.GovListRightAdapter;
import com.caldanor.eea.main.government.bean.GovListBean;
import com.caldanor.eea.main.user.bean.MyCollectionGovBean;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Registers itself as both the refresh and load-more listener of the CanRefreshLayout, so its own
 * onRefresh and onLoadMore drive every list request.
 */
public class MyCollectionGovActivity extends BaseActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
	private ImageView iv_user_fragment_topbar_weather;
	private TextView tv_user_fragment_topbar_tmp;

	private ImageView tv_user_fragment_topbar_right;
	private TextView tv_user_fragment_topbar_left;

	// 登录头部
	private RelativeLayout my_collection_gov_rl;
	private ImageView my_collection_gov_sex;
	private TextView my_collection_gov_name;
	private ImageView my_collection_gov_header;

	// 收藏列表
	private RelativeLayout comment_list_ll;
	private ListView can_content_view;
	private CanRefreshLayout refresh;
	private ClassicRefreshView can_refresh_header;
	private GovListRightAdapter adapter;

	private UserInfoBean userInfoBean;

	private View footerView;

	/**
	 * Collects every page loaded so far and is handed to the adapter as a whole; it is cleared
	 * only when a response arrives while isRefresh is set.
	 */
	private ArrayList<GovListBean> govList = new ArrayList<GovListBean>();

	/**
	 * The page number for the next request; onRefresh resets it to 1 and a response raises it only
	 * when it reports a next page.
	 */
	private int curPage = 1;

	/**
	 * Set false when the list is empty or no next page exists; onLoadMore then ends the load-more
	 * spinner without sending a request.
	 */
	private boolean isLoadMore=true;
	/**
	 * Tells the next response to replace the list instead of appending to it; onRefresh sets it
	 * and a successful response clears it.
	 */
	private boolean isRefresh = false;

	private PDUtils pdUtils = PDUtils.getInstance();
	/**
	 * The progress dialog appears only for the first list request, so later resumes and pulls load
	 * without it.
	 */
	private boolean isFirst = true;

	/**
	 * Empty-list notice, inflated on first need and then only shown or hidden.
	 */
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection_gov);
		initView();
		initWeather();
		userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(
				"userInfoBean");
		// Without a userInfoBean extra the profile is fetched from the server, and initData runs
		// from that callback instead.
		if (userInfoBean != null) {
			initData();
		} else {
			getUserDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so the refresh layout and footer set up in initView already exist
		// when page 1 is requested.
		onRefresh();
	}

	private void initWeather() {

		String url = "https://icity.example/eea/s/owc/homeWeather" + "?province="
				+ getString(R.string.default_province) + "&city="
				+ RequestParams.getCityName(this);
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode) {
				case 90502:
					WeatherBean weatherBean = FastJsonUtils.getObject(response,
							WeatherBean.class);
					// The weather type string is used as a drawable resource name and looked up in
					// this app's package.
					if (weatherBean.getTempRange() != null) {
						tv_user_fragment_topbar_tmp.setText(weatherBean
								.getTempRange());
					}
					if (weatherBean.getWeatherType() != null) {
						iv_user_fragment_topbar_weather
								.setImageResource(getResources().getIdentifier(
										weatherBean.getWeatherType(),
										"drawable",
										getApplicationInfo().packageName));
					}

					break;
				default:
					break;
				}
			}

			@Override
			public void onIcityError(Call call, Exception e) {
			}
		};
	}

	private void initView() {
		/* 左侧顶部布局 */
		tv_user_fragment_topbar_tmp = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);// 温度
		iv_user_fragment_topbar_weather = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);// 天气
		tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
		tv_user_fragment_topbar_right.setVisibility(View.GONE);

		tv_user_fragment_topbar_left = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
		// The label holds only spaces, so the close icon set below is all it shows.
		tv_user_fragment_topbar_left.setText("          ");
		tv_user_fragment_topbar_left.setGravity(Gravity.CENTER);
		Drawable d=getResources().getDrawable(R.drawable.web_close);
		tv_user_fragment_topbar_left.setCompoundDrawablePadding(10);

        // Shrinks the icon from its minimum size, so a 40 by 40 drawable is drawn at 33 by 30.
        d.setBounds(0,0, d.getMinimumWidth()-7,d.getMinimumHeight()-10);
		tv_user_fragment_topbar_left.setCompoundDrawables(d,null,null,null);

		tv_user_fragment_topbar_left
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					// Same result code as onBackPressed, so the caller gets 201 whichever way the
					// screen is closed.
					setResult(201);
					finish();
					}
				});
		tv_user_fragment_topbar_right
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyCollectionGovActivity.this,
								SettingActivity.class);
						startActivity(intent); // 跳转到设置界面
					}
				});

		my_collection_gov_rl = (RelativeLayout) findViewById(R.id.my_collection_gov_rl);
		my_collection_gov_sex = (ImageView) findViewById(R.id.my_collection_gov_sex);
		my_collection_gov_name = (TextView) findViewById(R.id.my_collection_gov_name);
		my_collection_gov_header = (ImageView) findViewById(R.id.my_collection_gov_header);

		comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
		can_content_view = (ListView) findViewById(R.id.can_content_view);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header
				.setCompleteStr(getString(R.string.canrefresh_header_complete));
		can_refresh_header
				.setPullStr(getString(R.string.canrefresh_header_pull_str));
		can_refresh_header
				.setRefreshingStr(getString(R.string.canrefresh_header_loading));
		can_refresh_header
				.setReleaseStr(getString(R.string.canrefresh_header_release));

		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.common_loadmore_footer, null, true);

		// The footer sits inside a holder that stays in the list, so its visibility can be toggled
		// without removing a list footer.
		FrameLayout footerLayoutHolder = new FrameLayout(this);
		footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		can_content_view.addFooterView(footerLayoutHolder);

		adapter = new GovListRightAdapter(this);
		can_content_view.setAdapter(adapter);

		// Hidden until the last page has been loaded into a non-empty list.
		footerView.setVisibility(View.GONE);

		my_collection_gov_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			

			}
		});
	}

	private void initData() {

		String userHeader = userInfoBean.getImgUrl();
		// When StringUtils.isValidate returns true for the URL, no image is loaded. Otherwise a
		// URL starting with "http" is loaded as is, and any other value gets the server base
		// prepended.
		if (StringUtils.isValidate(userHeader)) {

		} else {
			if (userHeader.startsWith("http")) {
				Picasso.with(this)
						.load(userInfoBean.getImgUrl())
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default)
						.transform(new PicassoCircleTransform())
						.into(my_collection_gov_header);
			} else {
				Picasso.with(this)
						.load("https://icity.example/eea/s" + userInfoBean.getImgUrl())
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default)
						.transform(new PicassoCircleTransform())
						.into(my_collection_gov_header);
			}
		}
		my_collection_gov_name.setText(userInfoBean.getNickName());
		if (StringUtils.isValidate(userInfoBean.getSex())) {
			my_collection_gov_sex.setVisibility(View.GONE);
		} else {
			my_collection_gov_sex.setVisibility(View.VISIBLE);
		}

		// Compares the sex value with a fixed literal; a match shows user_man, and anything else,
		// null included, shows user_female.
		if ("\u7537".equals(userInfoBean.getSex())) {
			my_collection_gov_sex.setImageResource(R.drawable.user_man);
		} else {
			my_collection_gov_sex.setImageResource(R.drawable.user_female);
		}

	}

	private void getCollectionGovList() {

		if (isFirst) {
			// An empty title is passed, so the dialog shows only the progressing message.
			pdUtils.showProgressDialog(MyCollectionGovActivity.this, "",
					getString(R.string.progressing));
			isFirst = false;
		}


		// Fixed page size of 12; after a refresh the first request asks for page=1&limit=12.
		String url = "https://icity.example/eea/s/cust/myGov" + "?page="
				+ curPage+"&limit=12";
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityResponse(int resultCode, String response) {
				// Closed on every response code, and in onIcityError, so the dialog never outlives
				// a request.
				pdUtils.closeProgressDialog();

				switch (resultCode) {
				case 90502:
					MyCollectionGovBean govListBeens = FastJsonUtils.getObject(
							response, MyCollectionGovBean.class);
					// Clearing happens before the null check below, so a refresh whose body has no
					// items leaves an empty list.
					if (isRefresh) {
						govList.clear();
					}
					if (govListBeens!=null&&govListBeens.getItems()!=null) {
						govList.addAll(govListBeens.getItems());
					}
					// An empty result stops load-more and shows the centered notice, adding it to
					// comment_list_ll only the first time.
					if (govList.size()==0) {
						isLoadMore = false;
						LayoutInflater inflater = LayoutInflater.from(MyCollectionGovActivity.this);

						// 列表为空时居中显示空白提示
						if (headerView==null) {
							headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
							RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							Layout.alignWithParent = true;
							Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
							headerView.setLayoutParams(Layout);
							comment_list_ll.addView(headerView);
						}else {
							headerView.setVisibility(View.VISIBLE);
						}		
					}else {
						if (headerView!=null) {
							headerView.setVisibility(View.GONE);
						}
					}
					adapter.setData(govList);
					adapter.notifyDataSetChanged();
					// Example: page 1 reports a next page, so curPage becomes 2 and the next
					// load-more asks for page=2. A page without a next page disables load-more
					// instead.
					if (govListBeens != null && govListBeens.isHasNextPage()) {
						curPage++;
					} else {
						isLoadMore = false;
						refresh.setLoadMoreEnabled(false);

						// The end-of-list footer appears only when items exist; an empty list
						// shows the notice instead.
						if (govList.size() != 0) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
						}
					}
					// Both spinners are ended because this one method serves refresh and load-more
					// alike.
					isRefresh = false;
					refresh.refreshComplete();
					refresh.loadMoreComplete();
					break;
				default:
					// Any other code stops the spinners but keeps the list, flags and page
					// unchanged, so isRefresh stays set.
					refresh.refreshComplete();
					refresh.loadMoreComplete();
					break;
				}
			}

			@Override
			public void onIcityError(Call call, Exception e) {
				pdUtils.closeProgressDialog();
				refresh.refreshComplete();
				refresh.loadMoreComplete();

			}
		};
	}

	private void getUserDetail() {
		String url = "https://icity.example/eea/s/cust/detail";
		new MyOkHttpUtils(false, this, url, null) {
			@Override
			public void onIcityResponse(int resultCode, String response) {
				switch (resultCode) {
				case 90502:
					// The parsed bean replaces the field and the profile header is filled from it.
					userInfoBean = FastJsonUtils.getObject(response,
							UserInfoBean.class);
					initData();
					break;
				default:
					break;
				}
			}

			@Override
			public void onIcityError(Call call, Exception e) {
			}
		};
	}

	@Override
	public void onRefresh() {
		// Hides the empty notice, re-enables load-more, hides the footer and starts again at page
		// 1 before sending the request.
		if (headerView!=null) {
			headerView.setVisibility(View.GONE);
		}
		isRefresh = true;
		curPage = 1;
		isLoadMore = true;
		refresh.setLoadMoreEnabled(true);
		footerView.setVisibility(View.GONE);
		getCollectionGovList();
	}

	@Override
	public void onLoadMore() {
		// Stops the load-more spinner without a request once the last page is reached or the list
		// is empty.
		if (isLoadMore) {
			getCollectionGovList();
		} else {
			refresh.loadMoreComplete();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		setResult(201);
		super.onBackPressed();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity closes itself only when both the request code and the result code equal
		// 0x68.
		if (requestCode == 0x68 && resultCode == 0x68) {
			finish();
		}
		
	}
	
}
