/*
 * Shows a personal-center screen: a pull-to-refresh XListView whose only content is an inflated
 * header, which switches between a logged-in layout and a logged-out layout. When logged in, four
 * requests fill the header's sections: the user's avatar and nickname, the first transactor, the
 * first mailing address, and a filtered progress list. Each section falls back to its own
 * placeholder when its data is missing. The fragment's lifecycle methods, pull-to-refresh and the
 * edit-profile result all start the same requests, and every callback calls getRefreshTime(true)
 * to stop the refresh spinner. isLogin caches the access token so onResume can tell when the login
 * state has changed.
 */
package com.caldanor.eea.main.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.base.view.XListView.XListView;
import com.caldanor.eea.main.common.view.MyListView;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.UserInfoEditActivity;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 个人中心
 */
public class HomePageUserLoginEEAFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Host activity stored in onAttach. It is the context for intents, requests and the progress
     * adapter, so onAttach must run before onCreateView and any callback uses it.
     */
    Activity activity;

    /**
     * Outer pull-to-refresh list. Its adapter is null, so it shows only the header view added in
     * onCreateView. getRefreshTime stops its refresh animation and sets its time label.
     */
    private XListView mListView;

    /**
     * The three entry rows. Each opens HyAppActivity with the matching urlN and nameN as the "url"
     * and "name" extras.
     */
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;

    /**
     * Title-bar icon. initView makes it visible and gives it the settings drawable, and its click
     * opens SettingActivity.
     */
    private ImageView iv_fragment_topbar_msg;
    private TextView tv1_num;
    private TextView tv1_name;
    private TextView tv1_address;
    private TextView tv1_idno;
    private TextView tv2_num;
    private TextView tv2_name;
    private TextView tv2_address;
    private TextView tv2_phone;
    private TextView tv3_num;
    private TextView tv3_status;
    private TextView tv3_time;
    private TextView tv3_type;

    /**
     * Logged-out block of the header. It is shown only while eea_user_login is hidden;
     * initLayoutVisible and onHiddenChanged switch the two together.
     */
    private LinearLayout eea_user_unlogin;

    private LinearLayout eea_user_login;
    private RelativeLayout eea_user_rl_1_name;// 有数据时显示1
    private RelativeLayout eea_user_rl_2_address;// 有数据时显示2
    private RelativeLayout eea_user_rl_2_name;// 有数据时显示2
    private RelativeLayout eea_user_rl_noaddress;// 无数据时显示1
    private RelativeLayout eea_user_rl_nomsg;// 无数据时显示1
    private RelativeLayout eea_user_rl_noreservation;//   无数据时显示3

    private ImageView eea_user_iv_icon;
    private TextView eea_user_tv_name;

    /**
     * Nested list inside the header that shows progress entries. getProgress fills it through
     * homeListAdater.setData and toggles its visibility against eea_user_rl_noreservation.
     */
    private MyListView eea_lv;
    private EeaLoginProgressAdapter homeListAdater;

    private LinearLayout eea_ll_login;


    /**
     * 轮播组件--导航条目--指示符
     */
    private ArrayList<ImageView> rec_items_indicators = new ArrayList<ImageView>();

    private ArrayList<ImageView> login_myApp_indicators = new ArrayList<ImageView>();

    private Handler mHandler;
    /**
     * Last refresh time read from MyApplication when getRefreshTime is called with false.
     */
    private String refreshTime;
    private PDUtils pdUtils = PDUtils.getInstance();

    /**
     * Saved as the user scroll position in onPause.
     */
    private int SCROLL_Y = 0;

    /**
     * Access token captured in onCreateView. onResume compares it with the current token to detect
     * a login or logout that happened while the fragment was away.
     */
    private String isLogin = "";

    private TextView tv_life_title;
    // 各入口的地址与标题
    private String url1 = "http://www.icity.example/eea/apps/baseInfo/index.html";
    private String url2 = "http://www.icity.example/eea/apps/addressInfo/index.html";
    private String url3 = "http://www.icity.example/eea/apps/progress/index.html";

    /**
     * Page titles paired by index with url1 to url3 and passed together to HyAppActivity.
     */
    private String name1 = "办理人信息";
    private String name2 = "地址信息";
    private String name3 = "进度查询";

    /**
     * Paging sent to the transactor and mail requests, giving query "limit=12&page=1". Only the
     * first returned item is displayed; the shown count comes from the result's totalCount.
     */
    public int curPage = 1;
    private int limit = 12;

    // 用户数据
    private UserInfoBean userInfoBean;


    /**
     * Keeps the activity reference that the rest of the fragment uses as its context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Inflates the main layout and the header, then records the token before initView binds every
     * header view and wires the clicks. The header is added before setAdapter, as the list
     * requires. A null adapter leaves the header as the only row; pull-to-refresh is enabled and
     * load-more is disabled. getDateFromNet runs last because its callbacks write into views that
     * initView must already have bound.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_page_frgm_me_main_eea, null);// 主Xlistview
        mListView = (XListView) view.findViewById(R.id.can_content_view);

        // 头部区域
        View mHeaderView = inflater.inflate(R.layout.home_page_frgm_user_login_eea, null);


        isLogin = MyApplication.get().getAccessToken();
        initView(view, mHeaderView);

        mListView.addHeaderView(mHeaderView);//在setAdapter前加入头
        mListView.setAdapter(null);

        mListView.setPullLoadEnable(false);  // 不需要加载更多
        mListView.setPullRefreshEnable(true); // 需要刷新
        mListView.setXListViewListener((XListView.IXListViewListener) this);

        getDateFromNet();

        return view;
    }


    /**
     * 获取网络数据
     */
    private void getDateFromNet() {

        // Makes no request itself: initLayoutVisible picks the layout for the current login state
        // and starts that state's requests.
        initLayoutVisible(LoginUtils.isLogin(activity));

    }

    /**
     * A pull-down re-runs the same loading path; the spinner stops when the callbacks call
     * getRefreshTime(true).
     */
    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh");

        getDateFromNet();
    }

    /**
     * Left empty because onCreateView disables pull-to-load.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Rebuilds the header only when the token differs from the cached one, so a plain resume sends
     * no requests. It then stops any refresh and shows the stored refresh time, clears the
     * bottom-count update flag if set, and starts page analytics, which onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();

        String loginState = MyApplication.get().getAccessToken();
        // The cached token is updated only after the layout is rebuilt, so the next resume
        // compares against the new state.
        if(!isLogin.equals(loginState)){
            initLayoutVisible(LoginUtils.isLogin(activity));
            isLogin = loginState;
        }

        getRefreshTime(false);// 刷新一下时间

        // 重置底部条目更新标志
        boolean commitUpdateFlag = MyApplication.get().getUserBottomCountUpdateFlag(false);
        // The flag is read with a default of false and written back to false only when it was set.
        if (commitUpdateFlag) {
            MyApplication.get().setUserBottomCountUpdateFlag(false);
        }

        // 友盟统计
        MobclickAgent.onPageStart(getString(R.string.home_tab_my));

    }


    /**
     * Runs when the fragment is shown or hidden without being recreated. On becoming visible while
     * logged in, it reloads all four sections. On becoming visible while logged out, it resets the
     * name and icon without a progress request, unlike initLayoutVisible, which still requests
     * progress when logged out.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {// 从隐藏到显示
            if (LoginUtils.isLogin(activity)) {
                eea_user_login.setVisibility(View.VISIBLE);
                eea_user_unlogin.setVisibility(View.GONE);

                // 获取用户信息
                getUserDetail();
                // 办理人信息
                getUserTransactorInfo();
                // 新增的快递信息
                getCrjmailInfo();
                // 进度信息
                getProgress();

            } else {
                eea_user_tv_name.setText(R.string.tv_login_none);
                eea_user_iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.eea_default_icon));

                eea_user_login.setVisibility(View.GONE);
                eea_user_unlogin.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Every target uses NoDoubleClickListener, so repeated taps go through that listener's filter
     * before anything opens.
     */
    private void initClick() {

        ll1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, HyAppActivity.class);
                intent.putExtra("url", url1);
                intent.putExtra("name", name1);
                startActivity(intent);
            }
        });
        ll2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, HyAppActivity.class);
                intent.putExtra("url", url2);
                intent.putExtra("name", name2);
                startActivity(intent);
            }
        });
        ll3.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(activity, HyAppActivity.class);
                intent.putExtra("url", url3);
                intent.putExtra("name", name3);
                startActivity(intent);
            }
        });
        iv_fragment_topbar_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                startActivity(intent);

            }
        });
        //登录
        eea_ll_login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Opens login only when not logged in, passing this class's name to
                // LoginUtils.jumptoLoginFromDetail; a tap while logged in does nothing.
                if (!LoginUtils.isLogin(activity)) {
                    LoginUtils.jumptoLoginFromDetail(activity, HomePageUserLoginEEAFragment.class.getName());
                }
            }
        });
        eea_user_iv_icon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // When logged in, the avatar opens UserInfoEditActivity with request code 102,
                // which onActivityResult checks. When logged out, it goes to login with this
                // class's name.
                if (LoginUtils.isLogin(activity)) {
                    Intent intent = new Intent(activity, UserInfoEditActivity.class);
                    startActivityForResult(intent, 102);
                } else {
                    LoginUtils.jumptoLoginFromDetail(activity, HomePageUserLoginEEAFragment.class.getName());
                }
            }
        });
    }

    /**
     * The title text, settings icon and status-bar top margin come from the main view; every other
     * view comes from the header. Every request callback depends on these fields, so this must
     * finish before the first request, and it ends by attaching the click listeners.
     */
    private void initView(View view, View mHeaderView) {

        tv_life_title = (TextView) view.findViewById(R.id.tv_title);
        tv_life_title.setText(getString(R.string.home_tab_my));

        iv_fragment_topbar_msg = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
        iv_fragment_topbar_msg.setVisibility(View.VISIBLE);
        iv_fragment_topbar_msg.setImageResource(R.drawable.setting);

        RelativeLayout rl_title_marginTop = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);
        // Shifts the title bar down by the status-bar height so it sits below the status bar.
        DeviceInfo.initMarginTopWithStatusBarHeight(rl_title_marginTop, this.getActivity());

        /**以下为头部控件的初始化*/
        // 左上角
        eea_user_iv_icon = (ImageView) mHeaderView.findViewById(R.id.eea_user_iv_icon);
        eea_user_tv_name = (TextView) mHeaderView.findViewById(R.id.eea_user_tv_name);
        // 1
        tv1_num = (TextView) mHeaderView.findViewById(R.id.tv1_num);
        tv1_name = (TextView) mHeaderView.findViewById(R.id.tv1_name);
        tv1_address = (TextView) mHeaderView.findViewById(R.id.tv1_address);
        tv1_idno = (TextView) mHeaderView.findViewById(R.id.tv1_idno);
        // 2
        tv2_num = (TextView) mHeaderView.findViewById(R.id.tv2_num);
        tv2_name = (TextView) mHeaderView.findViewById(R.id.tv2_name);
        tv2_address = (TextView) mHeaderView.findViewById(R.id.tv2_address);
        tv2_phone = (TextView) mHeaderView.findViewById(R.id.tv2_phone);
        // 3
        tv3_num = (TextView) mHeaderView.findViewById(R.id.tv3_num);
        tv3_status = (TextView) mHeaderView.findViewById(R.id.tv3_status);
        tv3_time = (TextView) mHeaderView.findViewById(R.id.tv3_time);
        tv3_type = (TextView) mHeaderView.findViewById(R.id.tv3_type);


        // 条目
        eea_user_rl_2_address = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_2_address);
        eea_user_rl_2_name = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_2_name);
        eea_user_rl_1_name = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_1_name);
        eea_user_rl_noaddress = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_noaddress);
        eea_user_rl_nomsg = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_nomsg);
        eea_user_rl_1_name = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_1_name);
        eea_user_rl_noreservation = (RelativeLayout) mHeaderView.findViewById(R.id.eea_user_rl_noreservation);
        eea_lv = (MyListView) mHeaderView.findViewById(R.id.eea_lv);
        // The adapter is created once and stays bound. Later progress responses only replace its
        // data through setData.
        homeListAdater = new EeaLoginProgressAdapter(activity);
        eea_lv.setAdapter(homeListAdater);

        //各种布局
        eea_user_unlogin = (LinearLayout) mHeaderView.findViewById(R.id.eea_user_unlogin);
        eea_user_login = (LinearLayout) mHeaderView.findViewById(R.id.eea_user_login);
        eea_ll_login = (LinearLayout) mHeaderView.findViewById(R.id.eea_ll_login);

        ll1 = (LinearLayout) mHeaderView.findViewById(R.id.ll1);
        ll2 = (LinearLayout) mHeaderView.findViewById(R.id.ll2);
        ll3 = (LinearLayout) mHeaderView.findViewById(R.id.ll3);

        initClick();
    }

    /**
     * Logged in: starts the four section requests, then shows the logged-in layout. Logged out:
     * still requests progress, shows the logged-out layout and resets the name and icon to their
     * defaults.
     */
    private void initLayoutVisible(boolean isLogin) {
        if (isLogin) {

            // 获取用户信息
            getUserDetail();
            // 办理人信息
            getUserTransactorInfo();
            // 新增的快递信息
            getCrjmailInfo();
            // 进度信息
            getProgress();

            eea_user_login.setVisibility(View.VISIBLE);
            eea_user_unlogin.setVisibility(View.GONE);
        } else {
            getProgress();
            eea_user_login.setVisibility(View.GONE);
            eea_user_unlogin.setVisibility(View.VISIBLE);

            eea_user_tv_name.setText(R.string.tv_login_none);
            eea_user_iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.eea_default_icon));
        }
    }


    // 接收个人信息修改的返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads all four sections only for request code 102 with result code 202; any other
        // result leaves the header unchanged.
        if (requestCode == 102 && resultCode == 202) {

            // 获取用户信息
            getUserDetail();
            // 办理人信息
            getUserTransactorInfo();
            // 新增的快递地址信息
            getCrjmailInfo();
            // 进度信息
            getProgress();
        }

    }

    // ===========================请求数据===========================
    /**
     * 获取用户基本信息
     */
    private void getUserDetail() {
        // Every callback, success or error, first stops the refresh spinner; only result code
        // 90502 updates the views. The response is parsed into userInfoBean. When
        // StringUtils.isValidate is true for the image URL, the default icon is set. A value
        // starting with "http" is loaded as given; any other value, such as "/upload/a.png", is
        // appended to the fixed server prefix. Picasso shows the default icon while loading and on
        // error, and crops the image to a circle.
        String url = "https://www.icity.example/eea/s/cust/detail";
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                getRefreshTime(true);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                getRefreshTime(true);
                switch (resultCode) {
                    // 请求正常
                    case 90502:
                        userInfoBean = FastJsonUtils.getObject(response, UserInfoBean.class);
                        // 显示头像
                        String userHeader = userInfoBean.getImgUrl();
                        if (StringUtils.isValidate(userHeader)) { // 为空
                            eea_user_iv_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.eea_default_icon));
                        } else {
                            // 判断userHeader是否已带地址
                            if (userHeader.startsWith("http")) { // 以http开头
                                Picasso.with(activity).load(userHeader).placeholder(R.drawable.eea_default_icon)
                                        .error(R.drawable.eea_default_icon).transform(new PicassoCircleTransform()).into(eea_user_iv_icon);
                            } else {
                                Picasso.with(activity).load("https://www.icity.example/eea/s" + userHeader).placeholder(R.drawable.eea_default_icon)
                                        .error(R.drawable.eea_default_icon).transform(new PicassoCircleTransform()).into(eea_user_iv_icon);
                            }
                        }

                        // The nickname is stored in MyApplication and also shown under the avatar.
                        MyApplication.get().setNickName(userInfoBean.getNickName());// 昵称 --- 跟着用户信息中去
                        // name
                        eea_user_tv_name.setText(userInfoBean.getNickName());
                        // sex
                        if (StringUtils.isValidate(userInfoBean.getSex())) { // 为空
                            // When StringUtils.isValidate is true for sex, the localized sex_none
                            // string is stored instead of the server value.
                            MyApplication.get().setSex(activity.getString(R.string.sex_none));// 性别 --- 跟着用户信息中去
                        } else {
                            MyApplication.get().setSex(userInfoBean.getSex());// 性别 --- 跟着用户信息中去
                        }
                        break;
                }
            }
        };
    }


    /**
     * 获取办理人信息列表
     */
    private void getUserTransactorInfo() {
        // Parses the response as TransactorInfoBean and fills the transactor section only when the
        // result code is 90502, state equals "1", result is non-null and items is non-empty. A
        // non-"1" state, a null result, empty items or a request error all call
        // hideTransactorInfo. Any other result code changes nothing but the refresh state.
        String url = "https://www.icity.example/eea/s/app/getTransactorInfo?limit=" + limit + "&page=" + curPage;
        new MyOkHttpUtils(true, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                getRefreshTime(true);
                hideTransactorInfo();
                e.printStackTrace();
                MyApplication.get().logUtil.d(e.getMessage());
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                MyApplication.get().logUtil.d("getUserTransactorInfo response=" + response);
                getRefreshTime(true);
                switch (resultCode) {
                    case 90502:

                        TransactorInfoBean bean = FastJsonUtils.getObject(response, TransactorInfoBean.class);
                        if ("1".equals(bean.getState())) {

                            // result
                            if (bean.getResult() != null) {
                                // 个数
                                tv1_num.setText(bean.getResult().getTotalCount() + "个办理人");
                                // items
                                if (bean.getResult().getItems().size() > 0) {
                                    eea_user_rl_nomsg.setVisibility(View.GONE);
                                    eea_user_rl_1_name.setVisibility(View.VISIBLE);

                                    // Shows only the first item: family name followed directly by
                                    // given name, with no separator, then its ID card number.
                                    tv1_name.setText(bean.getResult().getItems().get(0).getTransactorFamily() + bean.getResult().getItems().get(0).getTransactorName());
                                    tv1_idno.setText(bean.getResult().getItems().get(0).getIdCard() + "");

                                } else {
                                    hideTransactorInfo();
                                }
                            } else {
                                hideTransactorInfo();
                            }
                        } else {
                            hideTransactorInfo();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Puts the transactor section into its empty state: a zero count, cleared texts and the
     * no-data placeholder in place of the name row.
     */
    private void hideTransactorInfo() {
        tv1_num.setText("0个办理人");
        tv1_name.setText("");
        tv1_address.setText("");
        tv1_idno.setText("");
        eea_user_rl_nomsg.setVisibility(View.VISIBLE);
        eea_user_rl_1_name.setVisibility(View.GONE);

    }


    /**
     * 获取寄件信息列表
     */
    private void getCrjmailInfo() {
        // Follows the same flow as getUserTransactorInfo and also parses into TransactorInfoBean,
        // but reads the receiver fields of the first item. A non-"1" state, a null result, empty
        // items or a request error all call hideCj.
        String url = "https://www.icity.example/eea/s/app/getCrjmailInfo?limit=" + limit + "&page=" + curPage;
        MyApplication.get().logUtil.d("getCrjmailInfo  begin");
        new MyOkHttpUtils(true, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                getRefreshTime(true);
                hideCj();
                e.printStackTrace();
                MyApplication.get().logUtil.d(e.getMessage());
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                MyApplication.get().logUtil.d("getCrjmailInfo response=" + response);
                getRefreshTime(true);
                switch (resultCode) {
                    case 90502:

                        TransactorInfoBean bean = FastJsonUtils.getObject(response, TransactorInfoBean.class);
                        if ("1".equals(bean.getState())) {

                            // result
                            if (bean.getResult() != null) {
                                // 个数
                                tv2_num.setText(bean.getResult().getTotalCount() + "个地址");
                                // items
                                if (bean.getResult().getItems().size() > 0) { // 有地址信息

                                    eea_user_rl_noaddress.setVisibility(View.GONE);
                                    eea_user_rl_2_address.setVisibility(View.VISIBLE);
                                    eea_user_rl_2_name.setVisibility(View.VISIBLE);

                                    tv2_name.setText(bean.getResult().getItems().get(0).getReceivePeople() + "");
                                    // Builds the address by joining getReceiveP, getReceiveS and
                                    // getReceiveA in that order, with no separators.
                                    tv2_address.setText(
                                            bean.getResult().getItems().get(0).getReceiveP()
                                                    + bean.getResult().getItems().get(0).getReceiveS()
                                                    + bean.getResult().getItems().get(0).getReceiveA());
                                    tv2_phone.setText(bean.getResult().getItems().get(0).getReceivePhone() + "");

                                } else {
                                    hideCj();
                                }
                            } else {
                                hideCj();
                            }
                        } else {
                            hideCj();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Puts the address section into its empty state: a zero count, cleared texts, and both address
     * rows hidden behind the no-address placeholder.
     */
    private void hideCj() {
        tv2_num.setText("0个地址");
        tv2_name.setText("");
        tv2_address.setText("");
        tv2_phone.setText("");
        eea_user_rl_noaddress.setVisibility(View.VISIBLE);
        eea_user_rl_2_address.setVisibility(View.GONE);
        eea_user_rl_2_name.setVisibility(View.GONE);

    }


    // 进度信息列表
    List<GrogressBean.result> eeaGrogressList = new ArrayList<GrogressBean.result>();

    /**
     * 获取进度信息列表
     */
    private void getProgress() {
        // Takes no paging parameters. On error it hides the list and, unlike the other requests,
        // shows a server-error toast. On success it keeps an entry unless StringUtils.isValidate
        // is true for both acceptStartToEndTime and acceptDay. For example, an entry with the
        // first true and the second false is kept, while one with both true is dropped. The list
        // is shown only when at least one entry survives.
        String url = "https://www.icity.example/eea/s/gov/getActivityProgress";
        MyApplication.get().logUtil.d("getProgress  begin url=" + url);
        new MyOkHttpUtils(true, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                getRefreshTime(true);
                hideProgress();
                e.printStackTrace();
                ToastUtil.showShortToast(activity, activity.getString(R.string.common_error_server));
                MyApplication.get().logUtil.d("getProgress" + e.getMessage());

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                MyApplication.get().logUtil.d("getProgress response=" + response);
                getRefreshTime(true);
                switch (resultCode) {
                    case 90502:

                        GrogressBean bean = FastJsonUtils.getObject(response, GrogressBean.class);
                        if ("1".equals(bean.getState())) {

                            // result
                            if (bean.getResult() != null) {

                                // Emptied before filtering so that repeated refreshes do not add
                                // the same entries again.
                                eeaGrogressList.clear();
                                // 个数
                                if (bean.getResult().size() > 0) { // 有进度信息
                                    for (GrogressBean.result result : bean.getResult()) {
                                        if (!StringUtils.isValidate(result.getAcceptStartToEndTime()) ||
                                                !StringUtils.isValidate(result.getAcceptDay())) {
                                            eeaGrogressList.add(result);
                                        }

                                    }

                                    // 过滤后需要再次判断,保证界面数据的准确性
                                    if (eeaGrogressList.size() > 0) {
                                        eea_lv.setVisibility(View.VISIBLE);
                                        eea_user_rl_noreservation.setVisibility(View.GONE);
                                    } else {
                                        hideProgress();
                                    }

                                } else {
                                    hideProgress();
                                }

                                // Runs whenever result is non-null, so an empty or fully filtered
                                // result still hands the cleared list to the adapter. When state
                                // is not "1" or result is null, setData is skipped and only
                                // visibility changes.
                                homeListAdater.setData(eeaGrogressList); // 设置数据
                            } else {
                                hideProgress();
                            }
                        } else {
                            hideProgress();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Shows the no-progress placeholder and hides the nested list; the adapter's data is left as
     * it is.
     */
    private void hideProgress() {
        eea_user_rl_noreservation.setVisibility(View.VISIBLE);
        eea_lv.setVisibility(View.GONE);

    }


    /**
     * 得到上次刷新的时间
     */
    private void getRefreshTime(boolean isRefresh) {
        // Always stops the refresh animation first. With true, the label shows the current time
        // formatted by DateTimeUtils; with false, it shows the stored time from MyApplication.
        // Each response and error of the four requests calls this, so several calls can land in
        // one refresh.
        mListView.stopRefresh();
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh == true) {
            mListView.setRefreshTime(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            mListView.setRefreshTime(refreshTime);
        }
    }


    /**
     * Saves SCROLL_Y to MyApplication and ends the analytics page that onResume started, keeping
     * the start and end calls paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyApplication.get().setUserScrollviewPostion(SCROLL_Y);
        // 友盟统计
        MobclickAgent.onPageEnd(getString(R.string.home_tab_my));
    }


}
