/*
 * Hosts a two-page pager of consultation lists, new first and hot second, plus a search entry, a
 * back control and a button that opens the online consultation screen. onCreate builds the views
 * and listeners, then shows a progress dialog that stays up until two load-finish callbacks from
 * the fragments have been counted in checkIsFinish. A return from the consultation screen with
 * request and result code 300 refreshes both fragments through updateData, while result 104 backs
 * out of this screen. Page callbacks record the selected page and scroll state so that a
 * zero-offset drag on the first page finishes the activity.
 */
package com.caldanor.eea.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseFragmentActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.government.adapter.GovConsultTabAdapter;
import com.caldanor.eea.main.government.fragment.HotConsultFragment;
import com.caldanor.eea.main.government.fragment.NewConsultFragment;

import java.util.ArrayList;

public class GovConsultPageFragmentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    private TabLayout gov_consult_frgm_msg_tablayout;
    private ViewPager gov_consult_frgm_msg_viewpager;
    private Button needConsult;
    private EditText main_search;
    private TextView tv_nouse;
    private ImageView iv_fragment_topbar_zxing;
    private RelativeLayout rv_back;
    /**
     * Last state passed to onPageScrollStateChanged; onPageScrolled reads it to tell a user drag
     * from settling or idle scrolling.
     */
    private int currentPageScrollStatus;
    HotConsultFragment hotConsultFragment;
    NewConsultFragment newConsultFragment;


    /**
     * Load-finish callbacks counted since the last reset; it reaches 2 at most before being reset
     * to 0 in checkIsFinish.
     */
    private int netRequestCount = 0;
    private PDUtils pdUtils = PDUtils.getInstance();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_consult_frgm_msg);
        initView();
        // Shown only after initView has registered both load-finish listeners; checkIsFinish is
        // the only place here that closes it.
        pdUtils.showProgressDialog(GovConsultPageFragmentActivity.this, "", getString(R.string.progressing));
    }

    private void initView() {
        gov_consult_frgm_msg_tablayout = (TabLayout) findViewById(R.id.gov_consult_frgm_msg_tablayout);
        gov_consult_frgm_msg_viewpager = (ViewPager) findViewById(R.id.gov_consult_frgm_msg_viewpager);
        needConsult = (Button) findViewById(R.id.btn_need_consult);
        main_search = (EditText) findViewById(R.id.main_search);
        main_search.setVisibility(View.GONE);
        TextView main_search_tv = (TextView) findViewById(R.id.main_search_tv);
        main_search_tv.setVisibility(View.VISIBLE);
        main_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GovConsultPageFragmentActivity.this, SearchActivity.class);
                intent.putExtra("type", "consults");
                startActivity(intent);
            }
        });
        tv_nouse = (TextView) findViewById(R.id.comment_search_right);
        tv_nouse.setVisibility(View.GONE);
        rv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        rv_back.setVisibility(View.VISIBLE);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Titles and fragments are added in the same order, index 0 new and index 1 hot, and the
        // adapter pairs them by index, so reordering one list without the other mismatches titles
        // and pages.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.gov_consult_tab_new));
        tabs.add(getResources().getString(R.string.gov_consult_tab_hot));

        ArrayList<Fragment> fragments = new ArrayList<>();
        hotConsultFragment = new HotConsultFragment();
        newConsultFragment = new NewConsultFragment();

        fragments.add(newConsultFragment);
        fragments.add(hotConsultFragment);

        gov_consult_frgm_msg_tablayout.setTabMode(TabLayout.MODE_FIXED);
        gov_consult_frgm_msg_tablayout.addTab(gov_consult_frgm_msg_tablayout.newTab().setText(tabs.get(0)));
        gov_consult_frgm_msg_tablayout.addTab(gov_consult_frgm_msg_tablayout.newTab().setText(tabs.get(1)));

        GovConsultTabAdapter mAdapter = new GovConsultTabAdapter(getSupportFragmentManager(), fragments, tabs);

        gov_consult_frgm_msg_viewpager.setAdapter(mAdapter);
        // A limit of 2 covers both pages, so both fragments are kept alive and each can load and
        // report to the counter without the user visiting it.
        gov_consult_frgm_msg_viewpager.setOffscreenPageLimit(2);

        // Links the tabs to the pager so tab taps and swipes stay in step; the tab titles then
        // follow the adapter's titles.
        gov_consult_frgm_msg_tablayout.setupWithViewPager(gov_consult_frgm_msg_viewpager);
        gov_consult_frgm_msg_tablayout.setTabsFromPagerAdapter(mAdapter);

        needConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 here is the one onActivityResult checks before refreshing; a
                // logged-out user goes to login with this class name passed along.
                if (LoginUtils.isLogin(GovConsultPageFragmentActivity.this)) {
                    startActivityForResult(new Intent(GovConsultPageFragmentActivity.this, OnlineConsultActivity.class), 300);
                } else {
                    LoginUtils.jumptoLoginFromDetail(GovConsultPageFragmentActivity.this, GovConsultPageFragmentActivity.class.getName());
                }
            }
        });
        gov_consult_frgm_msg_viewpager.setOnPageChangeListener(this);

        // Both fragments report to the same counter, so the dialog closes only after the second
        // report.
        hotConsultFragment.setLoadFinishListener(new HotConsultFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                checkIsFinish();
            }
        });

        newConsultFragment.setLoadFinishListener(new NewConsultFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                checkIsFinish();
            }
        });

    }

    // Closes the progress dialog once both fragments have finished loading
    private void checkIsFinish() {
        // The counter does not record which fragment reported: new finishes (1), hot finishes (2,
        // dialog closes, count back to 0), and the next two reports form a new pair.
        netRequestCount = netRequestCount + 1;
        if (netRequestCount == 2) {
            netRequestCount = 0;
            pdUtils.closeProgressDialog();
        }
    }

    /**
     * Refreshes each fragment that exists, then clears the application-wide consult update flag
     * whether or not either fragment was present.
     */
    public void updateData() {
        if (hotConsultFragment != null) {
            hotConsultFragment.onRefresh();
        }
        if (newConsultFragment != null) {
            newConsultFragment.onRefresh();
        }
        MyApplication.get().setConsultUpdateFlag(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 300/300 pair triggers a refresh; result 104 from any request code leaves
        // through super.onBackPressed.
        if (requestCode == 300 && resultCode == 300) {
            updateData();
        } else if (resultCode == 104) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        currentPageScrollStatus = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // On page 0 a drag that reports zero pixel offset means the user is pulling before the
        // first page, so the screen finishes with a slide-right-out exit animation.
        if (pos == 0) {
            if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                this.overridePendingTransition(0, R.anim.base_slide_right_out);
                finish();
            }
        } else if (pos == maxPos) {
            if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
            }
        }
    }

    /**
     * pos ranges from 0 to maxPos and is updated by onPageSelected; maxPos 1 is the last index of
     * the two pages.
     */
    private int pos = 0;
    private int maxPos = 1;

    @Override
    public void onPageSelected(int position) {
        setCurrentPos(position);
    }

    /**
     * Sets the page index that onPageScrolled tests against 0 and maxPos.
     */
    public void setCurrentPos(int position) {
        pos = position;
    }
}
