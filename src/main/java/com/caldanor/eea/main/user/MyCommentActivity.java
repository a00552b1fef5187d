/*
 * Shows a paged, pull-to-refresh list of comments fetched from the customer comments endpoint,
 * under a header with the user's avatar, nickname and sex icon, and a top bar that shows the
 * current weather. onCreate wires the views, starts the weather request, and fills the header from
 * a UserInfoBean passed in the launching Intent or, if none was passed, from a user-detail
 * request. Each onResume calls onRefresh, which resets paging to page 1 and calls getMyComment.
 * onLoadMore calls getMyComment again for the next page while isLoadMore allows it. The response
 * handler in getMyComment owns the shared paging state (curPage, isLoadMore, isRefresh), the item
 * list, the empty-state view and the footer.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.caldanor.eea.base.paser.IcityParseUtil;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.adapter.CommentAdapter;
import com.caldanor.eea.main.common.bean.CommentBean;
import com.caldanor.eea.main.common.bean.WeatherBean;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 说明：用户评论<br>
 */

public class MyCommentActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private ImageView iv_user_fragment_topbar_weather;
    private TextView tv_user_fragment_topbar_tmp;
    private RelativeLayout iv_common_back;
    private TextView tv_user_fragment_topbar_left;
    private ImageView tv_user_fragment_topbar_right;
    private ImageView my_comment_header;
    private TextView my_comment_name;
    private RelativeLayout my_comment_rl;
    private ImageView my_comment_sex;
    private CanRefreshLayout refresh;
    private RelativeLayout comment_list_ll;
    private ListView can_content_view;
    private ClassicRefreshView can_refresh_header;
    private CommentAdapter adapter;
    /**
     * Items gathered across pages; cleared only when a refresh response arrives, so load-more
     * responses append to it.
     */
    private ArrayList<CommentBean.ItemsEntity> itemsEntities = new ArrayList<>();
    private View footerView;
    private UserInfoBean userInfoBean;
    /**
     * Page number sent with the next comments request; onRefresh resets it to 1, and it advances
     * only after a response reports another page.
     */
    private int curPage = 1;
    /**
     * Gates onLoadMore; set false once a response reports no next page or the list is empty, and
     * set true again by onRefresh.
     */
    private boolean isLoadMore = true;
    /**
     * Marks that the next successful response replaces the list instead of appending to it.
     */
    private boolean isRefresh = false;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Makes only the first comments request show the blocking progress dialog; later refreshes and
     * page loads rely on the refresh layout's own animation.
     */
    private boolean isFirst = true;
    /**
     * Empty-state view, inflated on the first empty result and afterwards only shown or hidden.
     */
    private View headerView;

    /**
     * The weather request starts before the user data is resolved; the comment list is not
     * requested here but by onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        initWeather();
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        // 有传入的用户信息时直接使用，否则从服务器获取
        if (userInfoBean != null) {
            initData();
        } else {
            getUserDetail();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list reloads from page 1 each time, including
        // on first display.
        onRefresh();
    }

    /**
     * 描述：初始化天气
     */
    private void initWeather() {
        // The province comes from a string resource and the city from RequestParams; both are
        // placed into the query exactly as they are.
        String url = "https://service.example/eea/s/owc/homeWeather?province=" + getString(R.string.default_province) + "&city=" + RequestParams.getCityName(this);
        new MyOkHttpUtils(false, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                IcityParseUtil parseUtil = new IcityParseUtil(MyCommentActivity.this);
                // The top bar changes only when the parsed result equals 90502; any other result,
                // and any error, leave the default temperature text and icon.
                int result = parseUtil.parseData(response);
                switch (result) {
                    case 90502:
                        WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                        if (weatherBean.getTempRange() != null) {
                            tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                        }
                        if (weatherBean.getWeatherType() != null) {
                            // The weather type string is used as a drawable resource name and
                            // looked up by name in this app's package.
                            iv_user_fragment_topbar_weather.setImageResource(getResources().getIdentifier(weatherBean.getWeatherType(), "drawable", getApplicationInfo().packageName));
                        }
                        break;
                }
            }
        };
    }

    /**
     * 描述：初始化控件
     */
    private void initView() {
        tv_user_fragment_topbar_tmp = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);
        tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        iv_common_back.setVisibility(View.VISIBLE);
        tv_user_fragment_topbar_left = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
        tv_user_fragment_topbar_right.setVisibility(View.GONE);
        tv_user_fragment_topbar_left.setVisibility(View.GONE);
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports result code 201 to the caller when leaving through this control, the
                // same code onBackPressed sets.
                setResult(201);
                finish();
            }
        });
        /**
         * 描述：设置按钮
         */
        tv_user_fragment_topbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCommentActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        my_comment_header = (ImageView) findViewById(R.id.my_comment_header);
        my_comment_name = (TextView) findViewById(R.id.my_comment_name);
        my_comment_sex = (ImageView) findViewById(R.id.my_comment_sex);
        comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        my_comment_rl = (RelativeLayout) findViewById(R.id.my_comment_rl);
        // The footer is wrapped in a FrameLayout so that toggling footerView's visibility hides
        // its content while the holder stays registered as the list footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout footerLayoutHolder = new FrameLayout(this);
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        can_content_view.addFooterView(footerLayoutHolder);
        adapter = new CommentAdapter(this, true);
        can_content_view.setAdapter(adapter);
        // Stays hidden until a response shows there are items and no further page.
        footerView.setVisibility(View.GONE);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        //初始化刷新界面的值
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Setting even an empty listener makes this header layout clickable, so taps on it are
        // consumed there.
        my_comment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 描述：设置用户信息
     */
    private void initData() {
        if (!StringUtils.isValidate(userInfoBean.getImgUrl())) {
            if (userInfoBean.getImgUrl().startsWith("http")) {
                Picasso.with(this).load(userInfoBean.getImgUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_comment_header);
            } else {
                Picasso.with(this).load("https://service.example/eea/s" + userInfoBean.getImgUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_comment_header);
            }
        }
        my_comment_name.setText(userInfoBean.getNickName());
        /**
         * 描述：性别为空时隐藏性别图标
         */
        if (StringUtils.isValidate(userInfoBean.getSex())) {
            my_comment_sex.setVisibility(View.GONE);
        } else {
            my_comment_sex.setVisibility(View.VISIBLE);
        }
        // Only the exact value "男" selects the male icon; every other value selects the female
        // icon, even when the icon was just hidden.
        if ("男".equals(userInfoBean.getSex())) {
            //更新性别
            my_comment_sex.setImageResource(R.drawable.user_man);
        } else {
            my_comment_sex.setImageResource(R.drawable.user_female);
        }
    }

    /**
     * 描述：获取用户详情
     */
    private void getUserDetail() {
        String url = "https://service.example/eea/s/cust/detail";
        new MyOkHttpUtils(false, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                // The response is parsed into userInfoBean, and the header filled, only when
                // requestCode equals 90502; other codes and errors leave the header unfilled.
                switch (requestCode) {
                    case 90502:
                        userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                        //更新用户信息
                        initData();
                        break;
                }
            }
        };
    }

    /**
     * 描述：获取我的评论数据
     */
    private void getMyComment() {
        if (isFirst) {
            pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
            isFirst = false;
        }
        // Pages hold up to 12 items; with curPage at 2 the query ends in ?page=2&limit=12.
        String url = "https://service.example/eea/s/cust/comments?page=" + curPage + "&limit=12";
        new MyOkHttpUtils(false, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure both refresh animations are stopped so the layout can accept another
                // gesture; paging state is left as it was.
                pdUtils.closeProgressDialog();
                //动画结束
                refresh.refreshComplete();
                //加载完成
                refresh.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                pdUtils.closeProgressDialog();
                switch (requestCode) {
                    case 90502:
                        CommentBean bean = FastJsonUtils.getObject(response, CommentBean.class);
                        // A refresh response first empties the list, so page 1 replaces what was
                        // shown; a load-more response appends to it.
                        if (isRefresh) {
                            itemsEntities.clear();
                        }
                        if (bean != null) {
                            itemsEntities.addAll(bean.getItems());
                        }
                        // When the list is still empty after the merge, load-more is turned off.
                        // The centred empty-state view is added to comment_list_ll only once and
                        // is just made visible on later empty results.
                        if (itemsEntities.size() == 0) {
                            itemsEntities.clear();
                            isLoadMore = false;
                            LayoutInflater inflater = LayoutInflater.from(MyCommentActivity.this);
                            if (headerView == null) {
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                Layout.alignWithParent = true;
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
                        adapter.setData(itemsEntities);
                        adapter.notifyDataSetChanged();
                        // Example: a refresh returns page 1 with hasNextPage true, so curPage
                        // becomes 2 and the next pull-up loads page 2. When a page reports no next
                        // page, or the body parsed to null, load-more is disabled and the footer
                        // appears only if items exist.
                        if (bean != null && bean.isHasNextPage()) {
                            curPage++;
                        } else {
                            isLoadMore = false;
                            //设置不能加载更多
                            refresh.setLoadMoreEnabled(false);
                            if (itemsEntities.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        // Reset after every successful response so that later load-more responses
                        // append.
                        isRefresh = false;
                        //动画结束
                        refresh.refreshComplete();
                        //加载完成
                        refresh.loadMoreComplete();
                        break;
                    default:
                        // Any other requestCode only stops the animations; the list, the paging
                        // state and isRefresh stay unchanged.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                        break;
                }
            }
        };
    }

    /**
     * 描述：下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down handler, also called from onResume. It restarts at page 1, re-enables
        // load-more and hides the footer before requesting. The old items stay on screen until the
        // response clears them.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        //设置可以加载更多
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getMyComment();
    }

    /**
     * 描述：上拉加载
     */
    @Override
    public void onLoadMore() {
        // Once paging has ended, the load-more animation is closed at once and no request is sent.
        if (isLoadMore) {
            getMyComment();
        } else {
            refresh.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // Same 201 result as the back control in the top bar.
        setResult(201);
        super.onBackPressed();
    }

    /**
     * 描述：处理返回结果，关闭页面或滚动到列表顶部
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 104 closes this screen whatever the request code was; request 109 answered
        // with result 108 scrolls the comment list back to the top.
        if (resultCode == 104) {
            MyCommentActivity.this.finish();
        } else if (109 == requestCode && resultCode == 108) {
            scrollToListviewTop(can_content_view);
        }
    }

    /**
     * Starts a smooth scroll to position 0, then checks every 100 ms on the calling thread's
     * Looper and repeats the scroll while the first visible position is still above 0. The checks
     * stop once the top item is the first visible one. The Handler needs a thread with a Looper,
     * such as the main thread that onActivityResult runs on.
     */
    public static void scrollToListviewTop(final AbsListView listView) {
        listView.smoothScrollToPosition(0);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.smoothScrollToPosition(0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }
}
