/*
 * Shows the signed-in user's avatar, nickname and sex icon, a weather summary in the top bar, and
 * a paged, pull-to-refresh list of the user's favorited news. The user comes from the launching
 * intent's "userInfoBean" extra or, if absent, from a detail request. onResume always calls
 * onRefresh, so the first page is fetched there rather than in onCreate. onRefresh and onLoadMore
 * share curPage, isRefresh and isLoadMore with the getCollectionNews callback, which appends or
 * replaces rows, toggles the empty-state header and the end-of-list footer, and ends both refresh
 * animations. Every exit path sets result 201 before finishing.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.os.Bundle;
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
import com.caldanor.eea.main.news.adapter.HomeMsgNewsOfDayAdapter;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;

public class MyCollectionNewsActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private TextView              tv_user_fragment_topbar_tmp;
    private ImageView             iv_user_fragment_topbar_weather;
    private ImageView             tv_user_fragment_topbar_right;
    private RelativeLayout        iv_common_back;
    private ImageView             my_collection_news_header;
    private TextView              my_collection_news_name;
    private ImageView             my_collection_news_sex;
    private TextView              tv_user_fragment_topbar_left;
    private RelativeLayout        my_collection_news_rl;
    private RelativeLayout        comment_list_ll;

    private CanRefreshLayout      refresh;
    private ClassicRefreshView    can_refresh_header;
    private ListView              can_content_view;
    private HomeMsgNewsOfDayAdapter adapter;
    private View                    footerView;

    private UserInfoBean         userInfoBean;
    private View headerView;

    /**
     * Accumulated rows across all loaded pages; cleared only when a successful response arrives
     * for a refresh.
     */
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> collectionNews = new ArrayList<>();
    /**
     * Next page number to request; reset to 1 by onRefresh and incremented only when the server
     * reports another page.
     */
    private int curPage = 1;
    /**
     * Gates onLoadMore; turned off when the list is empty or the last page has arrived.
     */
    private boolean isLoadMore = true;
    /**
     * Set by onRefresh so the next successful response replaces the list instead of appending,
     * then cleared in that response.
     */
    private boolean isRefresh = false;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Ensures the blocking progress dialog appears only for the very first list request, not on
     * later refreshes or page loads.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_news);
        initView();
        initWeather();
        // A user passed in by the caller is displayed directly; otherwise the profile is fetched
        // and initData runs from that callback.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        if(userInfoBean != null){
            initData();
        }else{
            getUserDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen returns to the foreground, which also performs the
        // initial load after onCreate.
        onRefresh();
    }

    private void initWeather() {
        // City comes from RequestParams and the province from a string resource; both are
        // concatenated into the query unencoded.
        String url = "https://icity.example/eea/s/owc/homeWeather?province=" + getString(R.string.default_province) + "&city=" + RequestParams.getCityName(this);
        new MyOkHttpUtils(false, this, url, null){
            @Override
            public void onIcityError(Call call, Exception e) {
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        // Only result code 90502 is parsed; any other code leaves the top bar
                        // unchanged.
                        WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                        if (weatherBean.getTempRange() != null) {
                            tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                        }
                        if (weatherBean.getWeatherType() != null) {
                            // The weather type string is used as a drawable resource name, so it
                            // must match a drawable in this package for an icon to be resolved.
                            iv_user_fragment_topbar_weather.setImageResource(getResources().getIdentifier(weatherBean.getWeatherType(),
                                    "drawable", getApplicationInfo().packageName));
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
        // Despite its name this is an ImageView; it and the left text are hidden, leaving only the
        // back area visible.
        tv_user_fragment_topbar_right = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        iv_common_back.setVisibility(View.VISIBLE);
        tv_user_fragment_topbar_left= (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
        tv_user_fragment_topbar_right.setVisibility(View.GONE);
        tv_user_fragment_topbar_left.setVisibility(View.GONE);

        tv_user_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exit buttons and the back key report result 201 to the caller before
                // closing.
                setResult(201);
                finish();
            }
        });
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(201);
                finish();
            }
        });

        my_collection_news_header = (ImageView) findViewById(R.id.my_collection_news_header);
        my_collection_news_name = (TextView) findViewById(R.id.my_collection_news_name);
        my_collection_news_sex = (ImageView) findViewById(R.id.my_collection_news_sex);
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
        my_collection_news_rl = (RelativeLayout) findViewById(R.id.my_collection_news_rl);

        // The footer is wrapped in a FrameLayout so that hiding the inner view collapses it while
        // the holder stays attached as the list footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout footerLayoutHolder = new FrameLayout(this);
        footerLayoutHolder.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        can_content_view.addFooterView(footerLayoutHolder);
        adapter = new HomeMsgNewsOfDayAdapter(this, "");
        // The adapter is created before any data exists; getCollectionNews later supplies the list
        // through setData.
        adapter.isMine(true);
        can_content_view.setAdapter(adapter);
        footerView.setVisibility(View.GONE);

        // Registering a listener makes this view clickable, so taps on it are consumed and do
        // nothing.
        my_collection_news_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        String userHeader = userInfoBean.getImgUrl();

        // Loading proceeds only when isValidate returns false for the image URL; a value starting
        // with "http" is used as is, otherwise it is appended to the service base path.
        if(!StringUtils.isValidate(userHeader)){
            if(userHeader.startsWith("http")){
                Picasso.with(this).load(userHeader).placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_collection_news_header);
            }else{
                Picasso.with(this).load("https://icity.example/eea/s" + userHeader).placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(my_collection_news_header);
            }
        }
        my_collection_news_name.setText(userInfoBean.getNickName());
        // The sex icon is hidden when isValidate returns true for the sex value and shown
        // otherwise.
        if(StringUtils.isValidate(userInfoBean.getSex())){
            my_collection_news_sex.setVisibility(View.GONE);
        }else{
            my_collection_news_sex.setVisibility(View.VISIBLE);
        }
        // Only the literal 男 selects the male icon; every other value, including null, gets the
        // female icon.
        if("男".equals(userInfoBean.getSex())){
            my_collection_news_sex.setImageResource(R.drawable.user_man);
        }else{
            my_collection_news_sex.setImageResource(R.drawable.user_female);
        }
    }

    /**
     * 获取用户详情
     */
    private void getUserDetail() {
        String url = "https://icity.example/eea/s/cust/detail";
        new MyOkHttpUtils(false, this, url, null){
            @Override
            public void onIcityError(Call call, Exception e) {
            }
            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        // Replaces the field so later code sees the fetched profile; errors and
                        // other result codes leave it null and the header unfilled.
                        userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                        initData();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 加载新闻收藏列表
     */
    private void getCollectionNews(){
        if(isFirst)  {
            pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
            isFirst = false;
        }
        // Pages are fixed at 12 items; for example page 1 returning 12 items with a next page
        // moves curPage to 2, and page 2 returning 5 items with no next page leaves 17 rows and
        // disables loading more.
        String url = "https://icity.example/eea/s/cust/favoriteNews?page=" + curPage + "" + "&limit=12";
        new MyOkHttpUtils(false, this, url, null){
            @Override
            public void onIcityError(Call call, Exception e) {
                // On network failure both animations are stopped so neither spinner stays stuck;
                // list state is left untouched.
                pdUtils.closeProgressDialog();
                refresh.refreshComplete();
                refresh.loadMoreComplete();
            }
            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        HomeMsgNewsOfDayBean newsOfDayBean = FastJsonUtils.getObject(response, HomeMsgNewsOfDayBean.class);

                        // Clearing happens after parsing succeeds, so the old rows stay visible
                        // until replacement data is in hand.
                        if(isRefresh){
                            collectionNews.clear();
                        }

                        if(newsOfDayBean!= null && newsOfDayBean.getItems() != null){
                            collectionNews.addAll(newsOfDayBean.getItems());
                        }

                        // With no rows at all, the empty-state header is inflated once, centered
                        // in comment_list_ll, and afterwards only toggled visible or gone.
                        if(collectionNews.size() == 0){
                            isLoadMore = false;
                            LayoutInflater inflater =  LayoutInflater.from(MyCollectionNewsActivity.this);
                            if(headerView == null){
                                headerView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header,
                                        null, true);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.alignWithParent = true;
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                headerView.setLayoutParams(layoutParams);
                                comment_list_ll.addView(headerView);
                            }else{
                                headerView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(headerView != null) headerView.setVisibility(View.GONE);
                        }

                        adapter.setData(collectionNews);
                        adapter.notifyDataSetChanged();

                        // Without a next page, load more is disabled and the end footer is shown
                        // only when there is something above it.
                        if(newsOfDayBean != null && newsOfDayBean.isHasNextPage()) {
                            curPage++;
                        }else{
                            isLoadMore = false;
                            refresh.setLoadMoreEnabled(false);
                            if (collectionNews.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            }else{
                                footerView.setVisibility(View.GONE);
                            }
                        }

                        // Both completion calls run whichever gesture triggered the request, since
                        // only one animation can be active.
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
        // Restores paging to its initial state and re-enables load more, which a previous last
        // page may have turned off.
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        refresh.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getCollectionNews();
    }

    @Override
    public void onLoadMore() {
        // When no pages remain, the load-more animation is ended immediately instead of issuing a
        // request.
        if(isLoadMore)getCollectionNews();
        else refresh.loadMoreComplete();
    }

    @Override
    public void onBackPressed() {
        setResult(201);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen whenever a launched activity returns result code 104, whatever the
        // request code.
        if(resultCode == 104) {
            finish();
        }
    }
}
