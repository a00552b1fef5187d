/*
 * A news home screen: a top bar with a city drop-down, and a ViewPager with a TabLayout that holds
 * three child list fragments (news of the day, diagrams, topic of the day). The three children
 * live in public static fields, which the newInstance* methods and initViewPager both fill only
 * when empty. Choosing a city stores it in MyApplication and resets and reloads all three
 * children. On being shown again, onHiddenChanged compares the stored choice with curCityName to
 * decide whether to reload. Tab titles start empty and are filled later by getNewsType's network
 * response, and the top-bar text view's tag (0 or 1) records whether the city list is open.
 */
package com.caldanor.eea.main.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.common.bean.NewsTypeBean;
import com.caldanor.eea.main.government.adapter.CityAdapter;
import com.caldanor.eea.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.news.adapter.HomeMsgAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class HomePageMsgFragment extends Fragment {
    private View view;

    private ViewPager home_page_frgm_msg_viewpager;
    private TabLayout home_page_frgm_msg_tablayout;
    private RelativeLayout rv_news_search;
    private ImageView iv_fragment_topbar_zxing;

    private EditText main_search;

    /**
     * Public static, so this instance outlives the fragment's views, and every caller of
     * newInstancePage gets the same object once it has been created.
     */
    public static HomePageMsgFragment mHomePageFragment = null;
    public static HomePageMsgFragment newInstancePage() {
        if (mHomePageFragment == null) {
            mHomePageFragment = new HomePageMsgFragment();
        }
        return mHomePageFragment;
    }

    public static HomeMsgTopicOfDayFragment mHomeMsgTopicOfDayFragment;
    /**
     * Shares its field with initViewPager, which also creates the child only when null, so
     * whichever runs first makes the one instance that both then use.
     */
    public static HomeMsgTopicOfDayFragment newInstanceTop() {
        if (mHomeMsgTopicOfDayFragment == null) {
            mHomeMsgTopicOfDayFragment = new HomeMsgTopicOfDayFragment();
        }
        return mHomeMsgTopicOfDayFragment;
    }

    private TextView tv_fragment_topbar_left;
    public static HomeMsgDiagramFragment mHomeMsgDiagramFragment;

    public static HomeMsgDiagramFragment newInstanceDiagram() {
        if (mHomeMsgDiagramFragment == null) {
            mHomeMsgDiagramFragment = new HomeMsgDiagramFragment();
        }
        return mHomeMsgDiagramFragment;
    }

    public static HomeMsgNewsOfDayFragment mHomeMsgNewsOfDayFragment;

    public static HomeMsgNewsOfDayFragment newInstanceNews() {
        if (mHomeMsgNewsOfDayFragment == null) {
            mHomeMsgNewsOfDayFragment = new HomeMsgNewsOfDayFragment();
        }
        return mHomeMsgNewsOfDayFragment;
    }

    private ExpandableListView home_page_gov_city_list;
    private TextView tv_news_title;
    private ExpandableCityAdapter expandAdapter;
    private ArrayList<CityBean> cityList = new ArrayList<>();
    /**
     * Only a starting value: initView overwrites it with the application's city name, and
     * onHiddenChanged compares it with the chosen city name to decide whether to reload.
     */
    private String curCityName = MyApplication.get().getString
            (R.string.default_city);
    private Activity activity;
    /**
     * Read once in onCreateView and reused every time the arrow drawable beside the city name is
     * swapped.
     */
    int drawablePadding;
    /**
     * Touched only by singleCompleteRequest, which counts up to 3 and then wraps back to 0.
     */
    private int netRequestCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the city adapter, the search Intent and both network requests, all of
        // which need a context.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: initView binds the views that setListener and initViewPager
        // use, and getNewsType runs last because its callback renames tabs that initViewPager has
        // created.
        view = inflater.inflate(R.layout.home_page_frgm_msg, null);
        Resources resources = getResources();
        drawablePadding = (int) resources.getDimension(R.dimen.title_drawable_padding);
        initView(view);
        setListener();
        initViewPager();
        getNewsType();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        // Click handler for a city row; the branch on getDisable decides whether the choice takes
        // effect.
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter
                .CityItemOnClick() {
            @Override
            public void onCityClick(CityBean.CloseEntity mCityBean) {
                // A city with disable 1 is not opened yet: it is ignored and the list stays open.
                // Values other than 0 and 1 change nothing but the arrow.
                if (mCityBean.getDisable() == 1) {
                    //暂未开通
                    return;
                } else if (mCityBean.getDisable() == 0) {
                    String cityName = mCityBean.getName();
                    tv_fragment_topbar_left.setText(cityName);
                    curCityName = cityName;
                    //进行筛选请求
                    home_page_gov_city_list.setVisibility(View.GONE);
                    // Tag 0 means the list is closed, so the next top-bar click takes the open
                    // branch in setListener.
                    tv_fragment_topbar_left.setTag(0);

                    // Storing the choice here makes getChoiceCityName equal curCityName, so the
                    // next onHiddenChanged(false) skips a second reload.
                    MyApplication.get().setChoiceCityCode(mCityBean.getCode());
                    MyApplication.get().setChoiceCityName(cityName);

                    //主页新闻
                    mHomeMsgNewsOfDayFragment.curPage = 1;
                    mHomeMsgNewsOfDayFragment.msgList.clear();
                    mHomeMsgNewsOfDayFragment.isLoadMore = true;
                    mHomeMsgNewsOfDayFragment.onRefresh();
                    //当日图解
                    mHomeMsgDiagramFragment.curPage = 1;
                    mHomeMsgDiagramFragment.msgList.clear();
                    mHomeMsgDiagramFragment.isLoadMore = true;
                    mHomeMsgDiagramFragment.onRefresh();
                    //当日话题
                    mHomeMsgTopicOfDayFragment.curPage = 1;
                    mHomeMsgTopicOfDayFragment.msgList.clear();
                    mHomeMsgTopicOfDayFragment.isLoadMore = true;
                    mHomeMsgTopicOfDayFragment.onRefresh();

                }

                // Reached for every value except 1, so the arrow points down again to match the
                // closed list.
                Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d,
                        null);
            }
        });

        ((ExpandableListView) home_page_gov_city_list).setAdapter(expandAdapter);
        ((ExpandableListView) home_page_gov_city_list).setGroupIndicator(null);
        // Uses the application's city name, not the chosen city name, so onHiddenChanged still
        // sees a difference when the two diverge.
        curCityName = MyApplication.get().getCityName();
        setTopbarCityName(curCityName);
        tv_news_title = (TextView) view.findViewById(R.id.tv_title);
        tv_news_title.setVisibility(View.VISIBLE);
        tv_news_title.setText(getString(R.string.tv_news));
        home_page_frgm_msg_tablayout = (TabLayout) view.findViewById(R.id
                .home_page_frgm_msg_tablayout);
        home_page_frgm_msg_viewpager = (ViewPager) view.findViewById(R.id
                .home_page_frgm_msg_viewpager);

        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id
                .iv_fragment_topbar_msg);
        iv_fragment_topbar_zxing.setVisibility(View.GONE);
        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id
                .iv_fragment_topbar_msg);
        iv_fragment_topbar_zxing.setImageResource(R.drawable.news_search);

        main_search = (EditText) view.findViewById(R.id.main_search);
        main_search.setVisibility(View.GONE);

        // Pushes the action bar background down by the status bar height so it sits below the
        // status bar.
        DeviceInfo.initMarginTopWithStatusBarHeight(view.findViewById(R.id.actionbar_tile_bg), getActivity());

        TextView main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.GONE);

        rv_news_search = (RelativeLayout) view.findViewById(R.id.rv_news_head_search);
        rv_news_search.setVisibility(View.VISIBLE);

        // NoDoubleClickListener filters rapid repeat taps; the "type" extra tells SearchActivity
        // to search news.
        rv_news_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("type", "news");
                startActivity(intent);
            }
        });
    }

    /**
     * An empty string falls back to the application's city name; null is not equal to "" and goes
     * to setText as it is. This needs initView to have run first, since it writes to
     * tv_fragment_topbar_left.
     */
    public void setTopbarCityName(String cityName) {
        if ("".equals(cityName)) {
            cityName = MyApplication.get().getCityName();
        }
        tv_fragment_topbar_left.setText(cityName);
        Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { //show
            String cityName = MyApplication.get().getChoiceCityName();
            if (!curCityName.equals(cityName)) {
                curCityName = cityName;
                mHomeMsgNewsOfDayFragment.curPage = 1;
                mHomeMsgNewsOfDayFragment.msgList.clear();
                mHomeMsgNewsOfDayFragment.home_msg_news_listview.setPullRefreshEnable(false);
                mHomeMsgNewsOfDayFragment.isLoadMore = true;
                mHomeMsgNewsOfDayFragment.getNewsData();
                mHomeMsgDiagramFragment.curPage = 1;
                mHomeMsgDiagramFragment.msgList.clear();
                mHomeMsgDiagramFragment.home_msg_news_listview.setPullRefreshEnable(false);
                mHomeMsgDiagramFragment.isLoadMore = true;
                mHomeMsgDiagramFragment.getNewsData();
                mHomeMsgTopicOfDayFragment.curPage = 1;
                mHomeMsgTopicOfDayFragment.msgList.clear();
                mHomeMsgTopicOfDayFragment.home_msg_news_listview.setPullRefreshEnable(false);
                mHomeMsgTopicOfDayFragment.isLoadMore = true;
                mHomeMsgTopicOfDayFragment.getNewsData();

                expandAdapter.setCurCityName(curCityName);
                expandAdapter.notifyDataSetChanged();
            }
            tv_fragment_topbar_left.setText(curCityName);
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        } else if (hidden) { //hide
            tv_fragment_topbar_left.setTag(0);
            home_page_gov_city_list.setVisibility(View.GONE);
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        }
    }

    /**
     * Each child calls this when a load finishes. Three calls take the count 0→1→2→3, and the
     * third resets it to 0.
     */
    public void singleCompleteRequest() {

        netRequestCount++;
        if (netRequestCount == 3) {
            netRequestCount = 0;
        }
    }


    /**
     * 标签标题先为空，由getNewsType获取后填入
     */
    private void initViewPager() {
        // Three empty placeholder titles; getNewsType later renames tabs 0 to 2 from the server's
        // first three entries.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("");
        tabs.add("");
        tabs.add("");
        if (mHomeMsgNewsOfDayFragment == null) {
            mHomeMsgNewsOfDayFragment = new HomeMsgNewsOfDayFragment();
        }
        if (mHomeMsgDiagramFragment == null) {
            mHomeMsgDiagramFragment = new HomeMsgDiagramFragment();
        }
        if (mHomeMsgTopicOfDayFragment == null) {
            mHomeMsgTopicOfDayFragment = new HomeMsgTopicOfDayFragment();
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mHomeMsgNewsOfDayFragment);
        fragments.add(mHomeMsgDiagramFragment);
        fragments.add(mHomeMsgTopicOfDayFragment);
        // MODE_FIXED shares the width evenly among the three tabs.
        home_page_frgm_msg_tablayout.setTabMode(TabLayout.MODE_FIXED);
        home_page_frgm_msg_tablayout.addTab(home_page_frgm_msg_tablayout.newTab().setText(tabs.get(0)));
        home_page_frgm_msg_tablayout.addTab(home_page_frgm_msg_tablayout.newTab().setText(tabs.get(1)));
        home_page_frgm_msg_tablayout.addTab(home_page_frgm_msg_tablayout.newTab().setText(tabs.get(2)));
        HomeMsgAdapter mAdapter = new HomeMsgAdapter(getFragmentManager(), fragments, tabs);
        home_page_frgm_msg_viewpager.setAdapter(mAdapter);
        // A limit of 3 keeps all three pages alive once created, since no page is more than two
        // away from another, so their list views exist when onHiddenChanged reaches into them.
        home_page_frgm_msg_viewpager.setOffscreenPageLimit(3);
        // Both calls rebuild the tab strip from the adapter, so tab indices follow the adapter's
        // page order.
        home_page_frgm_msg_tablayout.setupWithViewPager(home_page_frgm_msg_viewpager);
        home_page_frgm_msg_tablayout.setTabsFromPagerAdapter(mAdapter);

        // All three children report load completion into the same counter.
        mHomeMsgNewsOfDayFragment.setLoadFinishListener(new HomeMsgNewsOfDayFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });

        mHomeMsgDiagramFragment.setLoadFinishListener(new HomeMsgDiagramFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });

        mHomeMsgTopicOfDayFragment.setLoadFinishListener(new HomeMsgTopicOfDayFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });


    }

    /**
     * Jumps to the third page. If onCreateView has not created the pager yet, it re-posts itself
     * every 1000 ms until the pager exists. new Handler() binds to the calling thread's Looper, so
     * this must be called on a thread that has one.
     */
    public void setItemTab() {
        if (home_page_frgm_msg_viewpager != null) {
            home_page_frgm_msg_viewpager.setCurrentItem(2);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setItemTab();
                }
            }, 1000);
        }
    }

    /**
     * 获取新闻类别
     */
    public void getNewsType() {
        // The tab group is passed as the newsTab query parameter.
        String url = "https://www.city-portal.example/eea/s/news/getNewsType" + "?newsTab=" + "newsTab";
        // The anonymous subclass gets the outcome through onIcityResponse or onIcityError.
        new MyOkHttpUtils(true, activity, url, null) {
            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // Only this result code is parsed; any other code leaves the tabs as they are.
                    case 90502:
                        NewsTypeBean bean = FastJsonUtils.getObject(response, NewsTypeBean.class);
                        //判断有无错误
                        if ("1".equals(bean.getState())) {
                            String name1, name2, name3;
                            if (bean.getResult() != null && bean.getResult().size() != 0) {
                                // Entries 0, 1 and 2 map in order to tabs 0, 1 and 2.
                                name1 = bean.getResult()
                                        .get(0).getContent();
                                name2 = bean.getResult()
                                        .get(1).getContent();
                                name3 = bean.getResult()
                                        .get(2).getContent();

                                // Guards against the tab layout being gone when the response
                                // arrives.
                                if (home_page_frgm_msg_tablayout != null) {
                                    home_page_frgm_msg_tablayout.getTabAt(0).setText(name1);
                                    home_page_frgm_msg_tablayout.getTabAt(1).setText(name2);
                                    home_page_frgm_msg_tablayout.getTabAt(2).setText(name3);
                                }
                                if (bean != null && bean.getServer() != null) {
                                    // Records the server's time in the application object for use
                                    // elsewhere.
                                    MyApplication.get().setServerTime(bean.getServer().getTime());
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(getActivity(), "" + bean.getError());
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

    /**
     * The tag on the city label toggles between 0 (list closed, down arrow) and 1 (list open, up
     * arrow).
     */
    private void setListener() {
        // Set before the listener is attached so the (int) unboxing in the click handler never
        // sees a null tag.
        tv_fragment_topbar_left.setTag(0);
        tv_fragment_topbar_left.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int tag = (int) v.getTag();
                if (tag == 0) {//下箭头
                    //进行一次网络请求，获取数据并展示
                    if (expandAdapter.getGroupCount() != 0) {
                        home_page_gov_city_list.setVisibility(View
                                .VISIBLE);
                    } else {
                        getCityList();
                    }

                    // Re-marks the current city each time the list opens, because it may have
                    // changed through onHiddenChanged.
                    expandAdapter.setCurCityName(curCityName);
                    expandAdapter.notifyDataSetChanged();

                    // The tag flips to 1 even while getCityList is still pending, so a second
                    // click takes the closing branch and hides the list.
                    tv_fragment_topbar_left.setTag(1);
                    Drawable d = getResources().getDrawable(R.drawable.city_up_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            d, null);
                } else if (tag == 1) {//上箭头
                    tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            d, null);
                }
            }
        });
    }

    /**
     * Builds up to two groups, "open" then "close", each added only if its list is non-empty. For
     * example, 5 open cities and an empty closed list give one group, "open", with 5 children.
     */
    private void getCityList() {
        String listUrl = "https://www.city-portal.example/eea/s/city/getCityList";

        new MyOkHttpUtils(false, activity, listUrl, null) {
            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                        ArrayList<String> parentName = new ArrayList<>();
                        HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<>();
                        if (bean.getOpen() != null && bean.getOpen().size() > 0) {
                            parentName.add("open");
                            childs.put("open", (ArrayList<CityBean.CloseEntity>) bean.getOpen());
                        }
                        if (bean.getClose() != null && bean.getClose().size() > 0) {
                            parentName.add("close");
                            childs.put("close", (ArrayList<CityBean.CloseEntity>) bean.getClose());
                        }


                        expandAdapter.setData(parentName, childs);
                        expandAdapter.notifyDataSetChanged();

                        // Every group is expanded because the group indicator was removed, which
                        // leaves no visible cue for expanding a group.
                        for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                            ((ExpandableListView) home_page_gov_city_list).expandGroup(i);
                        }
                        home_page_gov_city_list.setVisibility(View.VISIBLE);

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 104/105 request and result pair is handled; the integer extras default to -1
        // when absent.
        if (requestCode == 104 && resultCode == 105) {
            String id = data.getStringExtra("id");
            int position, commentnum;
            position = data.getIntExtra("position", -1);
            commentnum = data.getIntExtra("commentnum", -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; onPageStart here and onPageEnd in onPause must use the same page
        // name so the visit is paired.
        MobclickAgent.onPageStart(getString(R.string.home_tab_msg));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.home_tab_msg));
    }
}
