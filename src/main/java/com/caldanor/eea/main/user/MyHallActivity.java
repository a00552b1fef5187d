/*
 * Shows the user's profile header, a weather strip and a paged list of halls tied to the user,
 * with pull-to-refresh and load-more. onCreate wires the views, starts the weather request and
 * fills the profile either from the "userInfoBean" intent extra or by fetching it. onResume then
 * calls onRefresh, so page 1 is reloaded on every return to the screen. getMyHall is the single
 * list loader. onRefresh and onLoadMore only adjust the shared curPage, isRefresh and isLoadMore
 * state before calling it, and its callback reads that state to decide whether to replace or
 * append rows and whether paging stays enabled.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.caldanor.eea.main.government.bean.HallDetailBean;
import com.caldanor.eea.main.government.govfind.adapter.HallListAdapter;
import com.caldanor.eea.main.user.bean.MyHallBean;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

public class MyHallActivity extends BaseActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
	private RelativeLayout comment_list_ll;
	private ListView can_content_view;
	private CanRefreshLayout refresh;
	private ClassicRefreshView can_refresh_header;
	private View footerView;// 在上滑加载中footerView，想加什么就加什么吧
	private View headerView;
	private RelativeLayout my_comment_rl;
	private ImageView my_comment_header;
	private ImageView my_comment_sex;
	private TextView my_comment_name;
	private UserInfoBean userInfoBean;
	private TextView tv_user_fragment_topbar_left;
	private ImageView tv_user_fragment_topbar_right;
	private TextView tv_user_fragment_topbar_tmp;
    private ImageView iv_user_fragment_topbar_weather;

	/**
	 * Backing list handed to the adapter. It is cleared on a response that follows a refresh and
	 * appended to otherwise, so it holds every page loaded since the last refresh.
	 */
	private ArrayList<HallDetailBean> hallDetailBeans = new ArrayList<HallDetailBean>();

	private HallListAdapter hallListAdapter;
	/**
	 * Next page to request. It starts at 1, onRefresh resets it to 1, and it grows only when a
	 * response reports another page.
	 */
	private int curPage = 1;
	/**
	 * Gate for onLoadMore. It turns false once the server reports no next page or the list comes
	 * back empty, and onRefresh sets it back to true.
	 */
	private boolean isLoadMore = true;
	/**
	 * Set by onRefresh and cleared after a successful response, so the response that follows a
	 * refresh discards previously loaded rows.
	 */
	private boolean isRefresh = false;
	private PDUtils pdUtils = PDUtils.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hall);
        initView();
        initWeather();
		userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(
				"userInfoBean");
		if (userInfoBean != null) {
			initData();
		} else {
			getUserDetail();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first list load also comes from here, because onResume runs after onCreate; no
		// separate initial fetch is made.
		onRefresh();
	}

	private void initWeather() {
		// The city comes from RequestParams, while the province is always the default_province
		// string resource.
		String path = "https://service.example/eea/s/owc/homeWeather"
				+"?province="+getString(R.string.default_province)+"&city="+RequestParams.getCityName(this);
		MyOkHttpUtils myOkHttpUtils = new MyOkHttpUtils(false, this, path,null) {
			@Override
			public void onIcityError(Call arg0, Exception arg1) {
			}

			@Override
			public void onIcityResponse(int resCode, String resMessage) {
				// Only code 90502 updates the views; any other code, or an error, leaves the
				// temperature and icon as laid out.
				switch (resCode) {
					case 90502: {
						WeatherBean weatherBean = (WeatherBean) FastJsonUtils.getObject(
								resMessage, WeatherBean.class);
						if(weatherBean.getTempRange()!=null){
							tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
						}
						if(weatherBean.getWeatherType()!=null){
							// The weather type string is used as a drawable resource name in this
							// package; a name with no matching drawable makes getIdentifier return
							// 0.
							iv_user_fragment_topbar_weather.setImageResource(getResources().getIdentifier(weatherBean.getWeatherType(), "drawable",  getApplicationInfo().packageName));
						}
					}
					break;
					default:
						break;
				}
			}
		};
	}
	private void initView() {
		tv_user_fragment_topbar_tmp=(TextView)findViewById(R.id.tv_user_fragment_topbar_tmp);
		iv_user_fragment_topbar_weather=(ImageView)findViewById(R.id.iv_user_fragment_topbar_weather);
		tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
		tv_user_fragment_topbar_left = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
		tv_user_fragment_topbar_right.setVisibility(View.GONE);
		tv_user_fragment_topbar_left.setGravity(Gravity.CENTER);
		tv_user_fragment_topbar_left.setText("          ");
		Drawable d = getResources().getDrawable(R.drawable.web_close);
		tv_user_fragment_topbar_left.setCompoundDrawablePadding(10);
		// setCompoundDrawables draws the drawable at its bounds as already set, so the bounds must
		// be set first. Here the icon is 7 px narrower and 10 px shorter than its minimum size.
		d.setBounds(0, 0, d.getMinimumWidth()-7, d.getMinimumHeight()-10);
		tv_user_fragment_topbar_left.setCompoundDrawables(d, null, null, null);
		tv_user_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 201 is also set in onBackPressed, so the caller gets the same result
				// however the screen is left.
				setResult(201);
				finish();
			}
		});

		tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyHallActivity.this,SettingActivity.class);
				MyHallActivity.this.startActivity(intent);
			}
		});

		my_comment_header = (ImageView) findViewById(R.id.my_comment_header);
		my_comment_name = (TextView) findViewById(R.id.my_comment_name);
		my_comment_sex = (ImageView) findViewById(R.id.my_comment_sex);
		comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
		can_content_view = (ListView) findViewById(R.id.can_content_view);
		my_comment_rl = (RelativeLayout) findViewById(R.id.my_comment_rl);

		// The footer sits inside a FrameLayout holder because a ListView footer set to GONE still
		// keeps its row. Hiding the inner view instead lets the holder shrink to nothing.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.common_loadmore_footer, null, true);
		FrameLayout footerLayoutHolder = new FrameLayout(this);
		footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		can_content_view.addFooterView(footerLayoutHolder);

		hallListAdapter = new HallListAdapter();
		hallListAdapter.setIsMine(true);
		can_content_view.setAdapter(hallListAdapter);
		footerView.setVisibility(View.GONE);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header
				.setCompleteStr(getString(R.string.canrefresh_header_complete));
		can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
		can_refresh_header
				.setRefreshingStr(getString(R.string.canrefresh_header_loading));
		can_refresh_header
				.setReleaseStr(getString(R.string.canrefresh_header_release));
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		my_comment_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initData() {
		String userHeader = userInfoBean.getImgUrl();
		// The avatar loads only when StringUtils.isValidate returns false. A value starting with
		// "http" is used as-is; anything else is appended to the service root.
		if (!StringUtils.isValidate(userHeader)) {
			if (userHeader.startsWith("http")) {
				Picasso.with(this).load(userHeader)
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default)
						.transform(new PicassoCircleTransform())
						.into(my_comment_header);
			} else
				Picasso.with(this).load("https://service.example/eea/s"+ userHeader)
						.placeholder(R.drawable.avatar_default)
						.error(R.drawable.avatar_default)
						.transform(new PicassoCircleTransform())
						.into(my_comment_header);
		}
		my_comment_name.setText(userInfoBean.getNickName());
		// Visibility depends only on StringUtils.isValidate, but the image below is set either
		// way. Any value other than the literal tested next, including null, gets user_female.
		if (StringUtils.isValidate(userInfoBean.getSex())) {
			my_comment_sex.setVisibility(View.GONE);
		} else {
			my_comment_sex.setVisibility(View.VISIBLE);
		}
		if ("男".equals(userInfoBean.getSex())) {
			my_comment_sex.setImageResource(R.drawable.user_man);
		} else {
			my_comment_sex.setImageResource(R.drawable.user_female);
		}
	}

	private void getUserDetail() {
		String path = "https://service.example/eea/s/cust/detail";
		MyOkHttpUtils myOkHttpUtils = new MyOkHttpUtils(false, this, path,
				null) {
			@Override
			public void onIcityError(Call arg0, Exception arg1) {
			}

			@Override
			public void onIcityResponse(int resCode, String resMessage) {
				switch (resCode) {
				case 90502:
					userInfoBean = (UserInfoBean) FastJsonUtils.getObject(
							resMessage, UserInfoBean.class);
					initData();
					break;
				default:
					break;
				}
			}
		};
	}

	private void getMyHall() {
		// The dialog is closed at the top of both callbacks, so every outcome of the request
		// dismisses it.
		pdUtils.showProgressDialog(this,"",getString(R.string.progressing));
		// Asks for 12 rows per page at the stored location. For example, after a first page with
		// hasNextPage true, curPage is 2 and the next load-more requests page=2.
		String path = "https://service.example/eea/s/cust/hall" + "?lat="
				+ RequestParams.getLat(context) + "&lng="
				+ RequestParams.getlng(context) + "&page=" + curPage
				+ "&limit=12";
		MyOkHttpUtils myOkHttpUtils = new MyOkHttpUtils(false, this, path,
				null) {
			@Override
			public void onIcityError(Call arg0, Exception arg1) {
				// Both indicators are completed because one loader serves both refresh and
				// load-more. isRefresh is left unchanged here, so the next successful response
				// still clears the list first.
				pdUtils.closeProgressDialog();
				refresh.refreshComplete();
				refresh.loadMoreComplete();
			}

			@Override
			public void onIcityResponse(int resCode, String resMessage) {
				pdUtils.closeProgressDialog();
				switch (resCode) {
				case 90502:
					MyHallBean bean = (MyHallBean) FastJsonUtils.getObject(
							resMessage, MyHallBean.class);
					if (isRefresh) {
						// Clearing here, rather than in onRefresh, keeps the old rows on screen
						// until new data arrives.
						hallDetailBeans.clear();
					}
					if(bean!=null){
						hallDetailBeans.addAll(bean.getItems());
					}
					// An empty result turns off paging and shows the header view instead of rows.
					// The view is inflated and added once, centred in comment_list_ll, and
					// afterwards only switched between visible and gone.
					if (hallDetailBeans.size() == 0) {
						hallDetailBeans.clear();
						isLoadMore = false;
						LayoutInflater inflater = LayoutInflater
								.from(MyHallActivity.this);
						if (headerView == null) {
							headerView = inflater
									.inflate(
											R.layout.home_msg_news_of_day_listview_header,
											null, true);
							RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							Layout.alignWithParent=true;
							Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
							headerView.setLayoutParams(Layout);
							comment_list_ll.addView(headerView);
						} else {
							headerView.setVisibility(View.VISIBLE);
						}
					} else {
						if (headerView != null) {
							headerView.setVisibility(View.GONE);
						}
					}

					hallListAdapter.SetData(hallDetailBeans);
					hallListAdapter.notifyDataSetChanged();
					// A null bean counts as having no next page. Load-more is disabled, and the
					// footer appears only if rows are still listed.
					if (bean != null && bean.isHasNextPage()) {
						curPage++;
					} else {
						isLoadMore = false;
						refresh.setLoadMoreEnabled(false);
						if (hallDetailBeans.size() != 0) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
						}

					}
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

	@Override
	public void onRefresh() {
		// Resets paging state, undoing any earlier end-of-list state, before loading; the rows
		// themselves are cleared only when the response arrives.
		isRefresh = true;
		curPage = 1;
		isLoadMore = true;
		refresh.setLoadMoreEnabled(true);
		footerView.setVisibility(View.GONE);
		getMyHall();
	}

	@Override
	public void onLoadMore() {
		// Once paging is exhausted, the load-more gesture is completed at once without a request.
		if (isLoadMore) {
			getMyHall();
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
		// A result code of 104 from a launched activity closes this screen too.
		if(resultCode==104){
			finish();
		}
	}
}
