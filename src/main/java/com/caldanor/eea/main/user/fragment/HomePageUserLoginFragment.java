/*
 * Shows the user's home tab as a pull-to-refresh XListView whose only content is one inflated
 * header, which holds a logged-in layout and a logged-out layout. The access token read at
 * creation is kept in isLogin, and onResume compares it with the current token to switch layouts
 * when the user logs in or out. Each layout starts its own requests: profile, app grid and
 * counters when logged in, or hot news and recommended apps when logged out. initRecItemsView
 * splits an app list into ViewPager pages of up to eight grid cells, each with an indicator dot.
 * The scroll position saved in onPause is restored after hot news loads, and results for request
 * codes 100, 101 and 102 trigger targeted reloads.
 */
package com.caldanor.eea.main.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.base.view.XListView.XListView;
import com.caldanor.eea.main.common.adapter.ViewPagerAdapter;
import com.caldanor.eea.main.common.bean.WeatherBean;
import com.caldanor.eea.main.common.view.WrapContentHeightViewPager;
import com.caldanor.eea.main.government.adapter.CommentGridAdapter;
import com.caldanor.eea.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.government.bean.HomeAppBean;
import com.caldanor.eea.main.user.AddAppActivity;
import com.caldanor.eea.main.user.MyCollectionConsultActivity;
import com.caldanor.eea.main.user.MyCollectionGovActivity;
import com.caldanor.eea.main.user.MyCollectionNewsActivity;
import com.caldanor.eea.main.user.MyCommentActivity;
import com.caldanor.eea.main.user.MyConsultActivity;
import com.caldanor.eea.main.user.MyHallActivity;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.UserInfoEditActivity;
import com.caldanor.eea.main.user.adapter.HotNewsAdapter;
import com.caldanor.eea.main.user.bean.HotNewsBean;
import com.caldanor.eea.main.user.bean.LoginBottomDataBean;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.caldanor.eea.main.user.view.HotNewsListView;
import com.caldanor.eea.main.user.view.MyScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Implements IXListViewListener so the list's pull-down gesture calls onRefresh; pull-to-load is
 * disabled, so onLoadMore has no work.
 */
public class HomePageUserLoginFragment extends Fragment implements XListView.IXListViewListener {

    // 用户详情
    private UserInfoBean userInfoBean;
    /**
     * Holds the access token seen at the last check, not a boolean; it starts empty and is
     * compared by value in onResume to detect a switch between logged-in and logged-out states.
     */
    private String isLogin = "";
    /**
     * Shared progress dialog helper; the weather and my-app callbacks close it on both success and
     * error.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Last refresh time read back from MyApplication, shown by getRefreshTime when it is called
     * with false.
     */
    private String refreshTime;

    private XListView mListView;

    /*天气*/
    private ImageView iv_user_fragment_topbar_weather;
    private TextView tv_user_fragment_topbar_tmp;

    private ImageView tv_user_fragment_topbar_right;// 右侧设置图片

    private MyScrollView user_login_sc;
    /**
     * Replaced on every hot-news response and used only to post the scroll-position restore after
     * the list update.
     */
    private Handler mHandler;
    /**
     * Latest vertical offset reported by the header scroll view; onPause stores it in
     * MyApplication so getHotNews can scroll back to it.
     */
    private int SCROLL_Y = 0;

    /**
     * Host activity captured in onAttach; it is the context for requests, inflaters, toasts and
     * resources, so it must be set before onCreateView starts any request.
     */
    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so activity is non-null by the time getDateFromNet
        // issues requests.
        this.activity = activity;
    }

    /* 左侧标题 */
    private TextView tv_fragment_topbar_left;

    private ExpandableListView home_page_gov_city_list;// 城市列表
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
    /**
     * Not assigned in this class; the header used is the local mHeaderView in onCreateView.
     */
    private View headerView;

    /**
     * Default from a string resource, replaced in initView with the city stored in MyApplication.
     */
    private String curCityName = MyApplication.get().getString(R.string.default_city);
    private TextView more_app;
    /**
     * Cells per full page; half of it, 4, is the single-row threshold used both for page layout
     * and for pager height.
     */
    private static final int GRID_LIMIT = 8;// 每一页gridview中的数量
    /**
     * Type tag that routes initRecItemsView, initRecItemsPoint and drawRecItemsPoint to the
     * logged-in pager and its dots, and that adds the plus cell.
     */
    private static final String MY_APP = "my_app";
    /**
     * Type tag for the logged-out recommended-apps pager and its dots.
     */
    private static final String RECOMMEND_APP = "recomment_app";

    /* 已登陆下布局*/
    private LinearLayout user_login_rl, user_login_my_app_ll, user_login_bottom;// 顶部个人信息布局，我的应用布局，底部条数布局
    private ImageView user_login_header;// 头像
    private TextView user_login_name;// 姓名
    private ImageView user_login_sex_iv;// 性别
    private WrapContentHeightViewPager login_myApp_pager;// 我的应用 viewpager
    private LinearLayout login_myApp_indicater;// 我的应用 指示器布局

    private RelativeLayout user_login_bottom_consult_rl, user_login_bottom_collection_rl, user_login_bottom_collection_news_rl,// 我的咨询,我的收藏,我的新闻收藏
            user_login_bottom_comment_rl, // 我的评论
            user_login_bottom_hall_rl;// 我的大厅
    private TextView user_login_consult_right_tv, user_login_collection_right_tv,//我的咨询-右侧条数,// 我的收藏-右侧条数
            user_login_collection_news_right_tv,//我的新闻收藏-右侧条数
            user_login_comment_right_tv,// 我的评论-右侧条数
            user_login_hall_right_tv;// 我的大厅-右侧条数
    private RelativeLayout user_login_consult_rl;
    // 我的咨询 右侧条数
    private TextView user_login_consult_right_tv2;
    private ImageView user_Login_iv;

    /* 未登录下布局 */
    private LinearLayout user_unLogin_rl, user_noLogin_recommend_app_ll,//登录布局，推荐应用布局
            user_unlogin_hot_news_ll;// 热点新闻
    private TextView user_unLogin_login_now;// 未登录立即登录
    private ViewPager rec_items_pager;
    private LinearLayout rec_items_indicater;
    private View rec_items_line;
    private HotNewsListView user_unlogin_hot_news_listview;// 热点新闻列表
    private HotNewsAdapter hotNewsAdapter;
    private ArrayList<HotNewsBean.ItemsEntity> hotNewsList;
    /**
     * Query values for the hot-news request; neither is changed in this class, so every request
     * asks for page 1 with up to 1000 items.
     */
    private int page = 1;
    private int limit = 1000;

    /**
     * Dot views kept in the same order as the pages, so a pager position is also an index into
     * this list; each list is rebuilt together with its indicator layout in initRecItemsPoint.
     */
    private ArrayList<ImageView> rec_items_indicators = new ArrayList<ImageView>();
    private ArrayList<ImageView> login_myApp_indicators = new ArrayList<ImageView>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent, so its own layout params come from the fragment
        // container when it is attached.
        View view = inflater.inflate(R.layout.home_page_frgm_me_main, null);

        mListView = (XListView) view.findViewById(R.id.can_content_view);

        // The header is inflated separately and added to the list below, so all user content
        // scrolls inside the XListView with its pull-to-refresh header.
        View mHeaderView = inflater.inflate(R.layout.home_page_frgm_user_login, null);
        // The token must be captured before any onResume so the first resume compares against the
        // state this view was built for.
        isLogin = MyApplication.get().getAccessToken();
        // initView needs both views: the top bar lives in the root view and everything else lives
        // in the header.
        initView(view, mHeaderView);
        // 将头部添加到列表中
        mListView.addHeaderView(mHeaderView);
        // 设置适配器
        mListView.setAdapter(null);
        // 禁止加载更多功能
        mListView.setPullLoadEnable(false);
        // 打开下拉刷新
        mListView.setPullRefreshEnable(true);
        // 设置接口
        mListView.setXListViewListener(this);
        // Loads weather and then the data for whichever login state LoginUtils reports.
        getDateFromNet();

        return view;
    }

    /**
     * Shared by first creation and pull-to-refresh; initLayoutVisible both switches visibility and
     * fires the requests for that state, and the refresh indicator is stopped later by
     * getRefreshTime inside the app-list callbacks.
     */
    private void getDateFromNet() {
        initWeather();
        initLayoutVisible(LoginUtils.isLogin(activity));
    }

    @Override
    public void onRefresh() {
        // Pull-down gesture on the list; it reloads everything, just as the first load does.
        Log.d("TAG", "onRefresh");
        getDateFromNet();
    }

    /**
     * Left empty because setPullLoadEnable(false) means the list never asks for more.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * @Description:天气
     */
    private void initWeather() {
        // The query carries the default province string and the city name that RequestParams
        // resolves for the current activity.
        String url = "https://portal.example/eea/s/owc/homeWeather?province=" + getString(R.string.default_province) + "&city=" + RequestParams.getCityName(getActivity());
        // Constructing the anonymous MyOkHttpUtils is the whole call; the object is not kept, so
        // results arrive only through the two overridden callbacks.
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // The dialog is closed on the error path as well, so a failed request does not
                // leave it showing.
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                // Only result code 90502 updates the bar; every other code leaves the previous
                // temperature and icon in place.
                switch (resultCode) {
                    case 90502:
                        WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                        // Each field is applied only when StringUtils.isValidate returns false for
                        // it; the two fields are checked independently, so one can update while
                        // the other keeps its old value.
                        if (!StringUtils.isValidate(weatherBean.getTempRange())) {
                            tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                        }
                        if (!StringUtils.isValidate(weatherBean.getWeatherType())) {
                            // The weather type string is used as a drawable resource name inside
                            // the app package; getIdentifier returns 0 when no drawable has that
                            // name.
                            iv_user_fragment_topbar_weather.setImageResource(activity.getResources().getIdentifier(weatherBean.getWeatherType(), "drawable", activity.getApplicationInfo().packageName));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the current token on every resume, for example after returning from the login
        // screen or from settings.
        String loginState = MyApplication.get().getAccessToken();
        // A different token, such as an empty one at creation and a non-empty one after login,
        // means the state changed, so the layout is rebuilt and its data refetched.
        if (!(isLogin.equals(loginState))) {// 由登陆 未登陆切换
            initLayoutVisible(LoginUtils.isLogin(activity));
            // Stored after the layout switch so the next resume compares against the state now
            // shown.
            isLogin = loginState;
            initWeather();
        }
        // Stops any running refresh animation and shows the saved refresh time.
        getRefreshTime(false);
        // A flag kept in MyApplication asks for fresh counters; it is cleared right after the
        // request starts so later resumes do not fetch again.
        boolean commitUpdateFlag = MyApplication.get().getUserBottomCountUpdateFlag(false);
        if (commitUpdateFlag) {
            getBottomData();
            MyApplication.get().setUserBottomCountUpdateFlag(false);
        }
        // Page statistics start here and end in onPause, so each visible span is counted once.
        MobclickAgent.onPageStart(getString(R.string.home_tab_msg));//统计页面

    }

    // 在fragment的show和hide时会调用这个方法
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when a hosting activity shows or hides this fragment; only the show case reloads.
        super.onHiddenChanged(hidden);
        // This path refetches data for the current state but does not switch layouts; the switch
        // is done by initLayoutVisible from onResume or refresh.
        if (!hidden) {
            if (LoginUtils.isLogin(activity)) {
                getBottomData();
                getUserDetail();
                getMyApp();
            } else {
                // 获取热点新闻
                getHotNews();
                // 获取未登陆状态下推荐应用
                getRecommendApps();
            }
            initWeather();
        }
    }

    /**
     * @Description:控件初始化
     */
    private void initView(View view, View mHeaderView) {
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_user_fragment_topbar_left);
        // INVISIBLE rather than GONE keeps the title's space in the top bar layout.
        tv_fragment_topbar_left.setVisibility(View.INVISIBLE);// 隐藏标题
        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        login_myApp_indicater = (LinearLayout) mHeaderView.findViewById(R.id.login_myApp_indicater);
        rec_items_line = (View) mHeaderView.findViewById(R.id.rec_items_line);
        rec_items_indicater = (LinearLayout) mHeaderView.findViewById(R.id.rec_items_indicater);
        user_Login_iv = (ImageView) mHeaderView.findViewById(R.id.user_Login_iv);
        home_page_gov_city_list.setAdapter(expandAdapter);// 添加城市列表
        home_page_gov_city_list.setGroupIndicator(null);
        // Overrides the resource default with the city saved in MyApplication.
        curCityName = MyApplication.get().getCityName();// 当前城市
        getResources().getDrawable(R.drawable.city_down_arrow);// 城市右侧按钮
        /*天气*/
        tv_user_fragment_topbar_tmp = (TextView) view.findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) view.findViewById(R.id.iv_user_fragment_topbar_weather);

        more_app = (TextView) mHeaderView.findViewById(R.id.more_app);

        user_login_sc = (MyScrollView) mHeaderView.findViewById(R.id.user_login_sc);
        // Keeps SCROLL_Y current on every scroll so onPause can persist the last offset.
        user_login_sc.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {
                SCROLL_Y = y;
            }
        });
        user_login_rl = (LinearLayout) mHeaderView.findViewById(R.id.user_login_rl);// 已登陆状态下个人信息
        user_login_header = (ImageView) mHeaderView.findViewById(R.id.user_login_header);// 头像
        user_login_name = (TextView) mHeaderView.findViewById(R.id.user_login_name);// 姓名
        user_login_sex_iv = (ImageView) mHeaderView.findViewById(R.id.user_login_sex_iv);// 性别
        user_login_my_app_ll = (LinearLayout) mHeaderView.findViewById(R.id.user_login_my_app_ll);// 我的应用布局
        login_myApp_pager = (WrapContentHeightViewPager) mHeaderView.findViewById(R.id.login_myApp_pager);// 我的应用 viewpager

        user_login_bottom = (LinearLayout) mHeaderView.findViewById(R.id.user_login_bottom);
        user_login_bottom_consult_rl = (RelativeLayout) mHeaderView.findViewById(R.id.user_login_bottom_consult_rl);// 我的咨询
        user_login_consult_right_tv = (TextView) mHeaderView.findViewById(R.id.user_login_consult_right_tv);// 我的咨询-右侧条数
        user_login_bottom_collection_rl = (RelativeLayout) mHeaderView.findViewById(R.id.user_login_bottom_collection_rl);// 我的收藏
        user_login_collection_right_tv = (TextView) mHeaderView.findViewById(R.id.user_login_collection_right_tv);// 我的收藏-右侧条数
        user_login_bottom_collection_news_rl = (RelativeLayout) mHeaderView.findViewById(R.id.user_login_bottom_collection_news_rl);// 我的收藏-新闻
        user_login_collection_news_right_tv = (TextView) mHeaderView.findViewById(R.id.user_login_collection_news_right_tv);// 我的收藏-右侧条数-新闻
        user_login_bottom_comment_rl = (RelativeLayout) mHeaderView.findViewById(R.id.user_login_bottom_comment_rl);// 我的评论
        user_login_comment_right_tv = (TextView) mHeaderView.findViewById(R.id.user_login_comment_right_tv);// 我的评论-右侧条数
        user_login_bottom_hall_rl = (RelativeLayout) mHeaderView.findViewById(R.id.user_login_bottom_hall_rl);// 我的大厅
        user_login_hall_right_tv = (TextView) mHeaderView.findViewById(R.id.user_login_hall_right_tv);// 我的大厅右侧条数
        user_login_consult_rl = (RelativeLayout) mHeaderView.findViewById(R.id.user_login_consult_rl);// 我的咨询
        user_login_consult_right_tv2 = (TextView) mHeaderView.findViewById(R.id.user_login_consult_right_tv2);// 我的咨询-右侧条数

        user_unLogin_rl = (LinearLayout) mHeaderView.findViewById(R.id.user_unLogin_rl);// 未登陆状态下需要登陆布局
        user_unLogin_login_now = (TextView) mHeaderView.findViewById(R.id.user_unLogin_login_now);// 立即登陆
        user_noLogin_recommend_app_ll = (LinearLayout) mHeaderView.findViewById(R.id.user_noLogin_recommend_app_ll);//推荐应用布局
        rec_items_pager = (ViewPager) mHeaderView.findViewById(R.id.rec_items_pager);
        user_unlogin_hot_news_ll = (LinearLayout) mHeaderView.findViewById(R.id.user_unlogin_hot_news_ll);//热点新闻布局
        user_unlogin_hot_news_listview = (HotNewsListView) mHeaderView.findViewById(R.id.user_unlogin_hot_news_listview);
        // The embedded hot-news list is made non-focusable so it does not take focus inside the
        // scroll view.
        user_unlogin_hot_news_listview.setFocusable(false);
        user_unlogin_hot_news_listview.setFocusableInTouchMode(false);
        user_unlogin_hot_news_listview.requestFocus();

        tv_user_fragment_topbar_right = (ImageView) view.findViewById(R.id.tv_user_fragment_topbar_right);// 设置

        // Must run after every view above is found, since it attaches listeners to them.
        initClick();

    }

    /**
     * @Description:初始显示已登录和未登录页面
     */
    private void initLayoutVisible(boolean isLogin) {
        // Each branch shows its own group of views and sets the other group to GONE, then starts
        // the requests that fill the visible group.
        if (isLogin) {
            // 已登陆
            user_login_rl.setVisibility(View.VISIBLE);
            user_login_my_app_ll.setVisibility(View.VISIBLE);
            user_login_bottom.setVisibility(View.VISIBLE);
            user_unLogin_rl.setVisibility(View.GONE);
            user_noLogin_recommend_app_ll.setVisibility(View.GONE);
            rec_items_pager.setVisibility(View.GONE);
            rec_items_indicater.setVisibility(View.GONE);
            rec_items_line.setVisibility(View.GONE);
            user_unlogin_hot_news_ll.setVisibility(View.GONE);
            // The three logged-in requests run in parallel, and each fills its own views when its
            // callback arrives.
            getUserDetail();
            getMyApp();
            getBottomData();

        } else {
            // 未登陆
            user_login_rl.setVisibility(View.GONE);
            user_login_my_app_ll.setVisibility(View.GONE);
            user_login_bottom.setVisibility(View.GONE);
            user_unLogin_rl.setVisibility(View.VISIBLE);
            user_noLogin_recommend_app_ll.setVisibility(View.VISIBLE);
            rec_items_pager.setVisibility(View.VISIBLE);
            rec_items_indicater.setVisibility(View.VISIBLE);
            rec_items_line.setVisibility(View.VISIBLE);
            user_unlogin_hot_news_ll.setVisibility(View.VISIBLE);

            // 初始化热点新闻适配器
            hotNewsList = new ArrayList<HotNewsBean.ItemsEntity>();
            hotNewsAdapter = new HotNewsAdapter(activity);
            user_unlogin_hot_news_listview.setAdapter(hotNewsAdapter);
            // 获取热点新闻
            getHotNews();
            // 获取未登陆状态下推荐应用
            getRecommendApps();
        }
    }

    /**
     * Listeners use NoDoubleClickListener to ignore rapid repeated taps; request codes 102 and 101
     * set here pair with result codes 202 and 201 checked in onActivityResult.
     */
    private void initClick() {
        tv_user_fragment_topbar_right.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                // Settings is started without a result; a logout there is picked up by the token
                // comparison in onResume.
                intent.setClass(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

        // 个人信息
        user_login_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, UserInfoEditActivity.class);
                // Code 102 with result 202 makes onActivityResult reload the profile after
                // editing.
                startActivityForResult(intent, 102);
            }
        });

        // 立即登陆
        user_unLogin_login_now.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passes this class name to the login flow; the new token is then detected by
                // onResume when the user returns.
                LoginUtils.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
            }
        });
        //登陆图标跳转
        user_Login_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LoginUtils.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
            }
        });


        // 我的咨询
        user_login_bottom_consult_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, MyConsultActivity.class);
                // userInfoBean stays null until getUserDetail succeeds, so the extra is only sent
                // once the profile has loaded.
                if (userInfoBean != null) {
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                // Each counter entry uses code 101, and a 201 result reloads all counters through
                // getBottomData.
                startActivityForResult(intent, 101);
            }
        });

        // 我的收藏
        user_login_bottom_collection_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, MyCollectionGovActivity.class);
                if (userInfoBean != null) {
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent, 101);
            }
        });
        // 我的新闻收藏
        user_login_bottom_collection_news_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, MyCollectionNewsActivity.class);
                if (userInfoBean != null) {
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent, 101);
            }
        });

        // 我的评论
        user_login_bottom_comment_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, MyCommentActivity.class);
                if (userInfoBean != null) {
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent, 101);
            }
        });

        // 我的大厅
        user_login_bottom_hall_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, MyHallActivity.class);
                if (userInfoBean != null) {
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent, 101);
            }
        });

        // 我的咨询
        user_login_consult_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This second consult row opens a different screen from the first one and is
                // counted by user_login_consult_right_tv2.
                Intent intent = new Intent(activity, MyCollectionConsultActivity.class);
                if (userInfoBean != null) {
                    intent.putExtra("userInfoBean", userInfoBean);
                }
                intent.putExtra("finsh", "mine");
                startActivityForResult(intent, 101);
            }
        });

    }

    /**
     * @Description:获取左侧城市列表
     */
    private void getCityList() {
        // Builds at most two groups, keyed "open" and "close", and adds each only when its list is
        // non-null and non-empty.
        String listUrl = "https://portal.example/eea/s/city/getCityList";
        new MyOkHttpUtils(false, activity, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                        ArrayList<String> parentName = new ArrayList<String>();
                        HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, ArrayList<CityBean.CloseEntity>>();
                        if (bean.getOpen() != null && bean.getOpen().size() > 0) {
                            parentName.add("open");
                            // The cast needs the parser to return ArrayList instances, or a
                            // ClassCastException is thrown here.
                            childs.put("open", (ArrayList<CityBean.CloseEntity>) bean.getOpen());
                        }
                        if (bean.getClose() != null && bean.getClose().size() > 0) {
                            parentName.add("close");
                            childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
                        }

                        expandAdapter.setData(parentName, childs);
                        expandAdapter.notifyDataSetChanged();
                        // Expands every group so all cities are visible without tapping a header.
                        for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                            home_page_gov_city_list.expandGroup(i);
                        }

                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @Description: 城市列表适配器
     */
    private ExpandableCityAdapter expandAdapter;

    /**
     * Always stops the refresh animation first; true shows the current formatted time and false
     * shows the value stored in MyApplication, and neither branch saves a time.
     */
    private void getRefreshTime(boolean isRefresh) {
        mListView.stopRefresh();
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            // 设置刷新时间
            mListView.setRefreshTime(defaulttime);
        } else {
            // 读取保存的刷新时间
            refreshTime = MyApplication.get().getRefreshTime();
            mListView.setRefreshTime(refreshTime);
        }
    }


    /**
     * @Description:未登陆状态下推荐应用
     */
    private void getRecommendApps() {
        // The city code comes from RequestParams, so the recommendations follow the user's
        // selected city.
        String url = "https://portal.example/eea/s/app/recommendApps" + "?cityCode=" + RequestParams.getCityCode(activity);
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure the refresh is stopped, the pager, dots and divider are hidden, and a
                // server-error toast is shown.
                getRefreshTime(false);// 设置刷新时间
                rec_items_pager.setVisibility(View.GONE);
                rec_items_indicater.setVisibility(View.GONE);
                rec_items_line.setVisibility(View.GONE);
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                getRefreshTime(true);// 设置刷新时间
                switch (resultCode) {
                    case 90502:
                        ArrayList<HomeAppBean> recommendAppsBeens = (ArrayList<HomeAppBean>) FastJsonUtils.getArray(response, HomeAppBean.class);
                        // A null or empty list hides the pager section but leaves the surrounding
                        // recommend layout as it was.
                        if (recommendAppsBeens == null || recommendAppsBeens.size() == 0) {
                            rec_items_pager.setVisibility(View.GONE);
                            rec_items_indicater.setVisibility(View.GONE);
                            rec_items_line.setVisibility(View.GONE);
                        } else {
                            user_noLogin_recommend_app_ll.setVisibility(View.VISIBLE);
                            rec_items_pager.setVisibility(View.VISIBLE);
                            rec_items_indicater.setVisibility(View.VISIBLE);
                            rec_items_line.setVisibility(View.VISIBLE);
                            int w = CommomUtils.getScreenW(activity);
                            // One row needs a quarter of the screen width and two rows need half;
                            // on a 1080 px wide screen that is 270 px or 540 px.
                            if (recommendAppsBeens.size() <= 4) {
                                LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w / 4);
                                rec_items_pager.setLayoutParams(rec_items_pager_lp);
                            } else {
                                LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w / 2);
                                rec_items_pager.setLayoutParams(rec_items_pager_lp);
                            }

                            initRecItemsView(recommendAppsBeens, RECOMMEND_APP);
                        }
                        break;
                    // These three codes are handled like an empty result, with the pager, dots and
                    // divider hidden.
                    case 90400:
                    case 90500:
                    case 90501:
                        rec_items_indicater.setVisibility(View.GONE);
                        rec_items_line.setVisibility(View.GONE);
                        rec_items_pager.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @Description: viewpager下的 gridview布局
     */
    private void initRecItemsView(final ArrayList<HomeAppBean> HomeAppBeanList, String type) {
        // 页面集合
        ArrayList<View> itemViews = new ArrayList<View>();
        int pageSize;
        // 判断一页几个数据 我的应用需要加号
        if (MY_APP.equals(type)) {
            // My-app pages reserve room for a plus cell: 16 apps give 16/8+1 = 3 pages, so the
            // plus sits on its own page, while 10 apps give ceil(10/8.0) = 2.
            if (HomeAppBeanList.size() % GRID_LIMIT == 0) {
                pageSize = HomeAppBeanList.size() / GRID_LIMIT + 1;// 满页时另加一页放加号
            } else {
                pageSize = (int) Math.ceil(HomeAppBeanList.size() / (GRID_LIMIT + 0.0f));
            }
        } else {
            // Recommended apps use plain ceiling division: 10 apps give 1 page plus 1 for the
            // remainder, making 2, and 16 give exactly 2.
            pageSize = HomeAppBeanList.size() / GRID_LIMIT;
            if (HomeAppBeanList.size() % GRID_LIMIT > 0) {
                pageSize = pageSize + 1;
            }
        }
        /*无数据(只有加号)*/
        if (HomeAppBeanList.size() == 0) {
            View homePageGovGrid = (View) LayoutInflater.from(activity).inflate(R.layout.rec_items_layout, null);
            LinearLayout gridview_ln = (LinearLayout) homePageGovGrid.findViewById(R.id.gridview_ln);
            GridView gridView = (GridView) homePageGovGrid.findViewById(R.id.gridview);

            final ArrayList<HomeAppBean> HomeAppBeanListTemp = new ArrayList<HomeAppBean>();
            // 条目之间 1像素间隔
            gridView.setVerticalSpacing(1);
            gridView.setHorizontalSpacing(1);
            // The click handler gathers the ids of the full source list, not just this page, and
            // opens AddAppActivity with request code 100.
            final CommentGridAdapter commentGridAdapter = new CommentGridAdapter(activity, HomeAppBeanListTemp, new CommentGridAdapter.MyAppOnClickLister() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AddAppActivity.class);
                    ArrayList<String> appID = new ArrayList<String>();
                    for (int i = 0; i < HomeAppBeanList.size(); i++) {
                        appID.add("" + HomeAppBeanList.get(i).getId());
                    }
                    intent.putStringArrayListExtra(MyApplication.get().getString(R.string.tv_myApp), appID);
                    ((Activity) getContext()).startActivityForResult(intent, 100);
                }
            });
            gridView.setAdapter(commentGridAdapter);
            if (MY_APP.equals(type)) {//我的应用
                // With no apps, all four placeholder cells are passed as blank.
                commentGridAdapter.setMine(true, 4);
            } else if (RECOMMEND_APP.equals(type)) {//未登录推荐应用
                commentGridAdapter.setRecommend(true);
            }

            // Four empty beans fill one row of placeholder cells; they are added after the adapter
            // is set.
            HomeAppBeanListTemp.add(new HomeAppBean());
            HomeAppBeanListTemp.add(new HomeAppBean());
            HomeAppBeanListTemp.add(new HomeAppBean());
            HomeAppBeanListTemp.add(new HomeAppBean());

            itemViews.add(gridview_ln);
        } else {
            // Every page gets its own GridView, adapter and list holding that page's slice.
            for (int i = 0; i < pageSize; i++) {
                View homePageGovGrid = (View) LayoutInflater.from(activity).inflate(R.layout.rec_items_layout, null);
                LinearLayout gridview_ln = (LinearLayout) homePageGovGrid.findViewById(R.id.gridview_ln);
                GridView gridView = (GridView) homePageGovGrid.findViewById(R.id.gridview);

                final ArrayList<HomeAppBean> HomeAppBeanListTemp = new ArrayList<HomeAppBean>();
                // 条目之间 1像素间隔
                gridView.setVerticalSpacing(1);
                gridView.setHorizontalSpacing(1);
                final CommentGridAdapter commentGridAdapter = new CommentGridAdapter(activity, HomeAppBeanListTemp, new CommentGridAdapter.MyAppOnClickLister() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), AddAppActivity.class);
                        ArrayList<String> appID = new ArrayList<String>();
                        for (int i = 0; i < HomeAppBeanList.size(); i++) {
                            appID.add("" + HomeAppBeanList.get(i).getId());
                        }
                        intent.putStringArrayListExtra(MyApplication.get().getString(R.string.tv_myApp), appID);
                        ((Activity) getContext()).startActivityForResult(intent, 100);
                    }
                });
                gridView.setAdapter(commentGridAdapter);
                // Counts placeholder cells on this page; only the last page's count is passed to
                // setMine.
                int count = 0;//记录空白条目数量
                // With fewer than 4 apps a page has one row of 4 slots: 3 apps fill slots 0 to 2
                // and add one blank, so count is 1.
                if (HomeAppBeanList.size() < GRID_LIMIT / 2) {//数量小于4
                    for (int j = 0; j < GRID_LIMIT / 2; j++) {
                        if (i * GRID_LIMIT + j < HomeAppBeanList.size()) {
                            // 按页填充数据
                            HomeAppBeanListTemp.add(HomeAppBeanList.get(i * GRID_LIMIT + j));
                        } else {
                            count++;
                            HomeAppBeanListTemp.add(new HomeAppBean());//数据不满时做一个隐藏条目
                        }
                    }
                } else {//数量不小于4
                    // Otherwise every page has 8 slots; for 10 recommended apps, page 1 holds
                    // items 8 and 9 plus 6 blanks.
                    for (int j = 0; j < GRID_LIMIT; j++) {
                        if (i * GRID_LIMIT + j < HomeAppBeanList.size()) {
                            HomeAppBeanListTemp.add(HomeAppBeanList.get(i * GRID_LIMIT + j));
                        } else {
                            count++;
                            HomeAppBeanListTemp.add(new HomeAppBean());
                        }
                    }
                }

                // Only the last page is marked; for 8 of my apps that is page 1 with 8 blanks, so
                // setMine receives 8.
                if (i == pageSize - 1) {
                    if (MY_APP.equals(type)) {//我的应用 最后一页需要+按钮
                        commentGridAdapter.setMine(true, count);
                    } else if (RECOMMEND_APP.equals(type)) {//未登录推荐应用
                        commentGridAdapter.setRecommend(true);
                    }
                }
                itemViews.add(gridview_ln);
            }
        }

        // 页面适配器
        ViewPagerAdapter vpAdapter_new = new ViewPagerAdapter(itemViews);
        // 判断是推荐应用还是我的应用
        if (RECOMMEND_APP.equals(type)) {
            // 为选项卡绑定指示器 并初始化第一页数据
            initRecItemsPoint(itemViews.size(), RECOMMEND_APP);
            // A single page needs no indicator, so the dots are hidden.
            if (itemViews.size() == 1) {
                rec_items_indicater.setVisibility(View.GONE);
            } else {
                rec_items_indicater.setVisibility(View.VISIBLE);
            }
            // 设置数据的适配器和当前条目
            rec_items_pager.setAdapter(vpAdapter_new);
            rec_items_pager.setCurrentItem(0);
            // Safe to index 0 because itemViews always holds at least one page, and with it one
            // dot.
            drawRecItemsPoint(0, RECOMMEND_APP);
            // The listener keeps the focused dot in step with the page the user swipes to.
            rec_items_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    drawRecItemsPoint(position, RECOMMEND_APP);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

        } else if (MY_APP.equals(type)) {
            // 为选项卡绑定指示器 并初始化第一页数据
            initRecItemsPoint(itemViews.size(), MY_APP);
            if (itemViews.size() == 1) {
                login_myApp_indicater.setVisibility(View.GONE);
            } else {
                login_myApp_indicater.setVisibility(View.VISIBLE);
            }
            // 设置数据的适配器和当前条目
            login_myApp_pager.setAdapter(vpAdapter_new);
            login_myApp_pager.setCurrentItem(0);
            // Same sequence for the logged-in pager, using its own dots and indicator layout.
            drawRecItemsPoint(0, MY_APP);
            login_myApp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    drawRecItemsPoint(position, MY_APP);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /*
     * @Description: 初始化点
     *
     * @param:int size 点数量
     */
    private void initRecItemsPoint(int size, String type) {
        // 清除点集合
        if (RECOMMEND_APP.equals(type)) {
            rec_items_indicators.clear();
            rec_items_indicater.removeAllViews();
        } else if (MY_APP.equals(type)) {
            login_myApp_indicators.clear();
            login_myApp_indicater.removeAllViews();
        }

        // 计算选项卡个数 添加点到线性布局
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins on LinearLayout params are in pixels, so the dots are 20 px apart on every
            // screen density.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            if (RECOMMEND_APP.equals(type)) {
                rec_items_indicater.addView(imageView, layoutParams);
                rec_items_indicators.add(imageView);
            } else if (MY_APP.equals(type)) {
                login_myApp_indicater.addView(imageView, layoutParams);
                login_myApp_indicators.add(imageView);
            }
        }
    }

    /*
     * @Description: 选中页码所对应的点更换插图
     */
    private void drawRecItemsPoint(int index, String type) {
        // Resets every dot, then focuses the one at index; index must be below the dot count,
        // which holds when positions come from the pager built with the same page count.
        if (RECOMMEND_APP.equals(type)) {
            // 重置所有点
            int imageViewSize = rec_items_indicators.size();
            for (int i = 0; i < imageViewSize; i++) {
                rec_items_indicators.get(i).setImageResource(R.drawable.page_indicator_unfocused);
            }
            // 处理当前页
            rec_items_indicators.get(index).setImageResource(R.drawable.page_indicator_focused_blue);
        } else if (MY_APP.equals(type)) {
            // 重置所有点
            int imageViewSize = login_myApp_indicators.size();
            for (int i = 0; i < imageViewSize; i++) {
                login_myApp_indicators.get(i).setImageResource(R.drawable.page_indicator_unfocused);
            }
            // 处理当前页
            login_myApp_indicators.get(index).setImageResource(R.drawable.page_indicator_focused_blue);
        }

    }

    /**
     * @Description: 获取热点新闻
     */
    private void getHotNews() {
        // Sends the fixed page and limit values with the city code from RequestParams.
        String url = "https://portal.example/eea/s/news/hotNews" + "?cityCode=" + RequestParams.getCityCode(activity) + "&page=" + page + "&limit=" + limit;
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                user_unlogin_hot_news_listview.setVisibility(View.GONE);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // The body is parsed only when isValidate returns false for it; otherwise the list
                // is hidden.
                if (!StringUtils.isValidate(response)) {
                    mHandler = new Handler();
                    HotNewsBean hotNewsBean = FastJsonUtils.getObject(response, HotNewsBean.class);
                    ArrayList<HotNewsBean.ItemsEntity> itemsEntities = (ArrayList<HotNewsBean.ItemsEntity>) hotNewsBean.getItems();
                    // Clearing before adding replaces the earlier results, so a refresh never
                    // duplicates entries, and an empty items list leaves the list empty.
                    hotNewsList.clear();
                    if (itemsEntities != null && itemsEntities.size() > 0) {
                        hotNewsList.addAll(itemsEntities);
                    }
                    user_unlogin_hot_news_listview.setVisibility(View.VISIBLE);
                    hotNewsAdapter.setData(hotNewsList);
                    hotNewsAdapter.notifyDataSetChanged();
                    // Posted so the scroll happens after the current message, once the new list
                    // content has been applied; it restores the offset saved in onPause.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = MyApplication.get().getUserScrollviewPostion();
                            user_login_sc.scrollTo(0, position);
                        }
                    });
                } else {
                    user_unlogin_hot_news_listview.setVisibility(View.GONE);
                }

            }
        };
    }
    /**
     * @Description:获取已登陆状态下我的应用
     */
    private void getMyApp() {
        // Asks for the user's app list for the current city; reached from login, refresh, show and
        // code 100 results.
        String url = "https://portal.example/eea/s/cust/appList" + "?cityCode=" + RequestParams.getCityCode(activity);
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                // Both callbacks stop the refresh with the current time, so a failed load still
                // ends the pull-to-refresh animation.
                getRefreshTime(true);// 设置刷新时间
                login_myApp_pager.setVisibility(View.GONE);
                login_myApp_indicater.setVisibility(View.GONE);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                getRefreshTime(true);// 设置刷新时间
                switch (resultCode) {
                    case 90502:
                        user_login_my_app_ll.setVisibility(View.VISIBLE);
                        login_myApp_indicater.setVisibility(View.VISIBLE);
                        login_myApp_pager.setVisibility(View.VISIBLE);
                        ArrayList<HomeAppBean> myApp = (ArrayList<HomeAppBean>) FastJsonUtils.getArray(response, HomeAppBean.class);
                        int w = CommomUtils.getScreenW(activity);
                        // Fewer than 4 apps fit one row, so the pager is a quarter of the screen
                        // width tall; otherwise it is half, for two rows.
                        if (myApp.size() < GRID_LIMIT / 2) {
                            LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w / 4);
                            login_myApp_pager.setLayoutParams(rec_items_pager_lp);
                        } else {
                            LinearLayout.LayoutParams rec_items_pager_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w / 2);
                            login_myApp_pager.setLayoutParams(rec_items_pager_lp);
                        }

                        // An empty list still reaches initRecItemsView, which builds a single page
                        // of placeholder cells for it.
                        initRecItemsView(myApp, MY_APP);
                        break;
                    case 90400:
                    case 90500:
                    case 90501:
                        login_myApp_indicater.setVisibility(View.GONE);
                        login_myApp_pager.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @Description: 底部显示数据
     */
    private void getBottomData() {
        // Fetches the six counters shown beside the logged-in entry rows.
        String url = "https://portal.example/eea/s/cust/myNumCount";
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        LoginBottomDataBean bean = FastJsonUtils.getObject(response, LoginBottomDataBean.class);
                        // Appending an empty string turns each count into text.
                        user_login_consult_right_tv.setText(bean.getConsultCount() + "");// 我的咨询
                        user_login_collection_right_tv.setText(bean.getGovCount() + "");// 我的收藏
                        user_login_collection_news_right_tv.setText(bean.getNewsCount() + "");// 我的新闻收藏
                        user_login_comment_right_tv.setText(bean.getCommentCount() + "");// 我的评论
                        user_login_hall_right_tv.setText(bean.getHallCount() + "");// 我的大厅
                        user_login_consult_right_tv2.setText(bean.getMyConsultCount() + "");// 我的咨询
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Loads the profile, fills the header views, and caches the nickname and sex in MyApplication
     * for other screens.
     */
    private void getUserDetail() {
        String url = "https://portal.example/eea/s/cust/detail";
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        // Stored in the field so the entry-row click handlers can pass it along as
                        // an extra.
                        userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                        // 头像地址
                        String userHeader = userInfoBean.getImgUrl();
                        if (!StringUtils.isValidate(userHeader)) {
                            // Absolute http or https URLs load as they are; any other value is
                            // treated as a path on the portal host.
                            if (userHeader.startsWith("http")) {
                                Picasso.with(activity).load(userHeader).placeholder(R.drawable.avatar_default)
                                        .error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(user_login_header);
                            } else {
                                Picasso.with(activity).load("https://portal.example/eea/s" + userHeader).placeholder(R.drawable.avatar_default)
                                        .error(R.drawable.avatar_default).transform(new PicassoCircleTransform()).into(user_login_header);
                            }
                        } else {
                            // When the image URL gives no usable value, the default avatar is
                            // shown without a request.
                            user_login_header.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default));
                        }
                        MyApplication.get().setNickName(userInfoBean.getNickName());
                        user_login_name.setText(userInfoBean.getNickName());
                        // The sex icon is hidden when isValidate returns true for the value, and
                        // shown otherwise.
                        if (StringUtils.isValidate(userInfoBean.getSex())) {
                            user_login_sex_iv.setVisibility(View.GONE);
                        } else {
                            user_login_sex_iv.setVisibility(View.VISIBLE);
                        }
                        // Only an exact match with the tv_sex_man string shows the male icon;
                        // every other value shows the female one.
                        if (activity.getString(R.string.tv_sex_man).equals(userInfoBean.getSex())) {
                            user_login_sex_iv.setImageResource(R.drawable.user_man);
                        } else {
                            user_login_sex_iv.setImageResource(R.drawable.user_female);
                        }
                        // Uses the same check as the icon, so a hidden icon goes with the stored
                        // sex_none value.
                        if (StringUtils.isValidate(userInfoBean.getSex())) {
                            MyApplication.get().setSex(activity.getString(R.string.sex_none));
                        } else {
                            MyApplication.get().setSex(userInfoBean.getSex());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is honoured only with its paired result code: 100 with 200 reloads my
        // apps, 101 with 201 the counters, and 102 with 202 the profile.
        if (requestCode == 100 && resultCode == 200) {
            getMyApp();
        }
        // 底部条数变化
        if (requestCode == 101 && resultCode == 201) {
            getBottomData();
        }
        // 个人中心刷新
        if (requestCode == 102 && resultCode == 202) {
            getUserDetail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the latest scroll offset before leaving, so getHotNews can restore it on a later
        // load.
        MyApplication.get().setUserScrollviewPostion(SCROLL_Y);
        MobclickAgent.onPageEnd(getString(R.string.home_tab_msg));
    }

}
