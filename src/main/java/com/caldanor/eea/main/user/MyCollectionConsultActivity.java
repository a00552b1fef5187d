/*
 * Shows the user's own consults under a header with the user's avatar, nickname and sex, plus a
 * weather bar, with pull-to-refresh and paged load-more. Profile data comes from the intent's
 * userInfoBean; when that is absent, it is fetched from the server and initData fills the header
 * on result 90502. onResume calls onRefresh, which resets paging to page 1. getMyComment then
 * fetches 12 items per page. curPage, isRefresh and isLoadMore are shared by onRefresh, onLoadMore
 * and the response handler to choose between replacing and appending and to decide whether to
 * request more. Closing through the left button or back sets result 201, and a child screen
 * returning 104 closes this one too.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.bean.WeatherBean;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.government.adapter.ConsultAdapter;
import com.caldanor.eea.main.government.bean.ConsultBean;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

public class MyCollectionConsultActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener  {
    private UserInfoBean userInfoBean;
    // 天气 header
    private TextView tv_user_fragment_topbar_tmp;
    private ImageView iv_user_fragment_topbar_weather;
    private ImageView tv_user_fragment_topbar_right;
    private TextView tv_user_fragment_topbar_left;

    private ImageView my_comment_header;
    private TextView my_comment_name;
    private ImageView my_comment_sex;
    private RelativeLayout comment_list_ll;
    private ListView can_content_view;
    private ConsultAdapter adapter;
    private View footerView;
    private View headerView;
    /**
     * The backing list handed to the adapter. It is cleared by refresh responses and grows with
     * load-more responses.
     */
    private ArrayList<ConsultBean.ItemsEntity> itemsEntities = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It advances only when the response reports a next
     * page.
     */
    private int curPage = 1;
    /**
     * Whether onLoadMore sends a request. It is cleared on an empty list or the last page, and set
     * again by onRefresh.
     */
    private boolean isLoadMore = true;
    /**
     * Set by onRefresh so the next successful response clears the list before adding to it. It is
     * cleared only after a 90502 response.
     */
    private boolean isRefresh = false;
    private RelativeLayout my_comment_rl;
    private PDUtils pdUtils = PDUtils.getInstance();
    private ClassicRefreshView can_refresh_header;
    private CanRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_consult);

        initView();
        initWeather();
        // When no bean was passed, the avatar, name and sex stay unset until getUserDetail gets
        // 90502.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        if (userInfoBean != null) {
            initData();
        } else {
            getUserDetail();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the first page load happens here. Returning from a
        // detail screen reloads from page 1.
        onRefresh();
    }

    private void initWeather() {


        // The province comes from a string resource and the city from RequestParams. A weather
        // failure only shows a toast.
        String url = "https://www.portal.example/eea/s/owc/homeWeather?province=" + getString(R.string.default_province)
                + "&city=" + RequestParams.getCityName(this);
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MyCollectionConsultActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                        if (weatherBean.getTempRange() != null) {
                            tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                        }
                        if (weatherBean.getWeatherType() != null) {
                            // weatherType is used as a drawable name in this app's package;
                            // getIdentifier returns 0 when no drawable has that name.
                            iv_user_fragment_topbar_weather.setImageResource(getResources().getIdentifier(weatherBean.getWeatherType(), "drawable", getApplicationInfo().packageName));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        tv_user_fragment_topbar_tmp = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);
        tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        tv_user_fragment_topbar_left = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
        tv_user_fragment_topbar_right.setVisibility(View.GONE);
        tv_user_fragment_topbar_left.setGravity(Gravity.CENTER);
        // The left title shows only the close icon: blank spaces give it width, and the icon is
        // drawn 7 px narrower and 10 px shorter than its minimum size.
        tv_user_fragment_topbar_left.setText("          ");

        Drawable d = getResources().getDrawable(R.drawable.web_close);
        tv_user_fragment_topbar_left.setCompoundDrawablePadding(10);
        d.setBounds(0, 0, d.getMinimumWidth() - 7, d.getMinimumHeight() - 10);
        tv_user_fragment_topbar_left.setCompoundDrawables(d, null, null, null);
        tv_user_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 201 to the caller, the same result onBackPressed sets.
                setResult(201);
                finish();
            }
        });
        tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
            }
        });


        my_comment_header = (ImageView) findViewById(R.id.my_comment_header);
        my_comment_name = (TextView) findViewById(R.id.my_comment_name);
        my_comment_sex = (ImageView) findViewById(R.id.my_comment_sex);
        comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        my_comment_rl = (RelativeLayout) findViewById(R.id.my_comment_rl);
        // The footer sits inside a FrameLayout holder, and later code shows or hides footerView by
        // visibility instead of removing it from the list.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout footerLayoutHolder = new FrameLayout(this);//用一个layout作为holder去承载footer
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(-1, -2));
        can_content_view.addFooterView(footerLayoutHolder);

        adapter = new ConsultAdapter(context,false);
        can_content_view.setAdapter(adapter);
        footerView.setVisibility(View.GONE);

        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row comes after all items, so its position equals the item count and
                // is ignored. Any other row opens the detail screen with the item id passed as a
                // string.
                if (position == itemsEntities.size()) {
                } else {
                    ConsultBean.ItemsEntity consultBean = (ConsultBean.ItemsEntity) adapter.getItem(position);
                    Intent intent = new Intent(context, ConsultDetailActivity.class);
                    intent.putExtra("consultId", consultBean.getId() + "");
                    intent.putExtra("finsh","gov");
                    intent.putExtra("type","consults");
                    // Request code 104; onActivityResult closes this screen when the child returns
                    // 104.
                    startActivityForResult(intent, 104);
                }

            }
        });

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        //初始化一些下拉刷新的控件中英文显示
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));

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
        // The avatar is loaded only when StringUtils.isValidate returns false for the URL. Values
        // starting with "http" load as given; others are appended to the server base. The default
        // avatar is used as both the placeholder and the error image, and the image is clipped to
        // a circle.
        if (!StringUtils.isValidate(userHeader)) {
            if (userHeader.startsWith("http")) {
                Picasso.with(context)
                        .load(userHeader)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new PicassoCircleTransform())
                        .into(my_comment_header);
            } else {
                Picasso.with(context)
                        .load("https://www.portal.example/eea/s" + userHeader)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new PicassoCircleTransform())
                        .into(my_comment_header);
            }
        }
        my_comment_name.setText(userInfoBean.getNickName());
        // The sex icon is hidden when isValidate returns true for the sex value. The picture is
        // then chosen separately: the exact literal below selects the man drawable, and any other
        // value, null included, selects the female one.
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
        String url = "https://www.portal.example/eea/s/cust/detail";
        new MyOkHttpUtils(false, this, url, null) {


            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MyCollectionConsultActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        // The fetched profile replaces userInfoBean and then fills the header.
                        // Other codes leave the header unfilled without a message.
                        userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                        initData();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    private void getMyComment() {
        // The dialog is closed in both callbacks, so it never outlives the request.
        pdUtils.showProgressDialog(context, "", getString(R.string.progressing));

        // The page size is fixed at 12, and curPage is sent as it stands.
        String url = "https://www.portal.example/eea/s/cust/myConsults?page=" + curPage + "&limit=" + 12;
        new MyOkHttpUtils(false, this, url, null) {


            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        ConsultBean bean = FastJsonUtils.getObject(response, ConsultBean.class);
                        // A refresh response clears the list first, so page 1 replaces it. After
                        // two pages (24 items), a refresh leaves 12 items, not 36.
                        if (isRefresh) {
                            itemsEntities.clear();
                        }
                        if (bean != null) {
                            itemsEntities.addAll(bean.getItems());
                        }
                        // An empty result turns off load-more and shows an empty-state view in
                        // comment_list_ll. That view is inflated and centered only once and then
                        // reused by visibility.
                        if (itemsEntities.size() == 0) {

                            itemsEntities.clear();
                            isLoadMore = false;
                            /**
                             * 没有数据时的选项
                             */
                            LayoutInflater inflater = LayoutInflater.from(MyCollectionConsultActivity.this);
                            if (headerView == null) {
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                Layout.alignWithParent = true;
                                Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                                headerView.setLayoutParams(Layout);
                                comment_list_ll.addView(headerView);
                            } else {
                                headerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            /**
                             * 设置头部为隐藏
                             */
                            if (headerView != null) {
                                headerView.setVisibility(View.GONE);
                            }

                        }

                        // The adapter always receives this same list instance, and
                        // notifyDataSetChanged redraws the rows.
                        adapter.setData(itemsEntities);
                        adapter.notifyDataSetChanged();

                        // When hasNextPage is true, curPage advances. Otherwise load-more is
                        // disabled, and the footer shows only when items exist: 5 items with no
                        // next page shows it, 0 items hides it.
                        if (bean != null && bean.isHasNextPage()) {
                            curPage++;
                        } else {
                            isLoadMore = false;
                            refresh.setLoadMoreEnabled(false);
                            if (itemsEntities.size() != 0) {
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
                        // Any other code only stops the spinners. The list and isRefresh are left
                        // as they are, so the next 90502 response still clears the list first.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                        break;
                }

            }
        };
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1, re-enables load-more and hides the footer before fetching, so
        // the new first page decides these again.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getMyComment();
    }

    @Override
    public void onLoadMore() {
        // When nothing more is available, it just stops the load-more spinner without a request.
        if (isLoadMore) {
            getMyComment();
        } else {
            refresh.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // The same 201 result as the left close button.
        setResult(201);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks resultCode, not requestCode, so any child that returns 104 closes this
        // screen.
        if(resultCode==104){
            finish();
        }

    }
}
