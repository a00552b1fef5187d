/*
 * Builds a home page at runtime as one vertical column from a HomeDynamicBean. load() stores the
 * bean, and init() walks its result modules in order, inflating a layout for each module type and
 * filling its texts, colors, images and click targets from that module's HomeValue list. Picasso
 * loads every image from a fixed base address joined with the value's image path. Every filled
 * cell gets a homeCLickListener that passes its value to MyApplication.clickEvent. A carousel or
 * banner module runs a ViewPager through MyPagerAdapter, a dot row from drawBannerPoint and a page
 * listener from setListner, while mHandler turns the page every five seconds. The carousel fields
 * always hold the most recently built carousel, and new views are appended to existing children
 * until removeView() clears them.
 */
package com.caldanor.eea.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.view.MyListView;
import com.caldanor.eea.main.government.adapter.HomeDynamicListViewAdapter;
import com.caldanor.eea.main.government.adapter.HomeSingleListViewAdapter;
import com.caldanor.eea.main.government.bean.HomeDynamicBean;
import com.caldanor.eea.main.government.bean.HomeDynamicItemBean;
import com.caldanor.eea.main.government.bean.HomeValue;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The only constructor takes a Context and an AttributeSet, which is the form layout inflation
 * calls. It stores the context for later inflation and image loading and fixes the column
 * orientation; no module views exist until load() is called with a non-null bean.
 */
public class HomeLinearLayout extends LinearLayout {

    /**
     * Layout for module headers and for the single-layout icon box: full width, content height,
     * plus a top margin so each such block starts spaced from the one above.
     */
    LinearLayout.LayoutParams params;
    /**
     * Same size as params but without a margin. Rows inside a module use it, so consecutive rows
     * of one module sit flush against each other.
     */
    LinearLayout.LayoutParams params2;

    /**
     * The carousel fields are reassigned every time a carousel or banner module is built. mHandler
     * reads top_view_pager on each tick, so with several carousels only the last one built is
     * auto-advanced.
     */
    private RelativeLayout banner_bottom_rl;
    private Context context;
    private ViewPager top_view_pager;
    private LinearLayout view_indicater;
    private TextView view_pager_introduce;
    private ArrayList<ImageView> imageViews;
    boolean isHasHotCard = false;

    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Replaced by the carousel module's value list before drawBannerPoint and setListner run. Both
     * methods read this field rather than taking the list as an argument.
     */
    List<HomeValue> homeBannerList = new ArrayList<>();
    /**
     * Created on the constructing thread's looper, normally the UI thread. Each message moves the
     * pager one page forward and posts the next message 5000 ms later, forming a loop that
     * continues until removeCallbacksAndMessages(null). drawBannerPoint starts the loop and a
     * banner tap stops it. Because the adapter reports Integer.MAX_VALUE pages, adding one never
     * runs past the last page in practice.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            top_view_pager.setCurrentItem(top_view_pager.getCurrentItem() + 1);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };
    /**
     * Bean from the most recent non-null load(); init() iterates its getResult() list and expects
     * it to be non-null.
     */
    private HomeDynamicBean item;

    public HomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

       setOrientation(VERTICAL);


        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimensionPixelOffset converts the dimension to whole pixels by truncation, so the
        // header gap scales with screen density.
        params.topMargin = (int) context.getResources().getDimensionPixelOffset(R.dimen.detail_mar_top);
        params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * A null bean is ignored and the current children stay. A non-null bean is stored and its
     * modules are appended after any views already present, so loading twice without calling
     * removeView() in between shows every module twice.
     */
    public void load(HomeDynamicBean item) {
        if (item != null) {
            this.item = item;
            init();
        }
    }

    /**
     * Adds the shared hot-app title layout as-is, binding no module data, with the margin from
     * params. It is used only as the header of horizontal_card modules, so their own title and
     * icon are never shown.
     */
    void addHotHead() {
        LinearLayout layoutHead = (LinearLayout) inflate(context, R.layout.home_page_hotapp_title, null);
        addView(layoutHead, params);

    }

    /**
     * Same title layout as addHotHead, but its inner hotapp_ll container gets the gray_line color
     * resource as background. It is used only before vertical_card modules.
     */
    void addHotHeadVerital() {
        LinearLayout layoutHead = (LinearLayout) inflate(context, R.layout.home_page_hotapp_title, null);
        LinearLayout hotapp_ll = (LinearLayout) layoutHead.findViewById(R.id.hotapp_ll);
        hotapp_ll.setBackgroundResource(R.color.gray_line);
        addView(layoutHead, params);

    }

    /**
     * Adds a header only when StringUtils.isValidate returns false for the module title; otherwise
     * the module gets no header row at all. The same test on the image path decides whether the
     * icon is loaded or set to GONE, so a missing icon takes no space beside the title.
     * Color.parseColor throws IllegalArgumentException for a color string it cannot parse, and
     * nothing here catches it.
     */
    void addHead(HomeDynamicItemBean hItem) {
        if (!StringUtils.isValidate(hItem.getModuleTitle())) {
            LinearLayout layoutHead = (LinearLayout) inflate(context, R.layout.home_page_top_title, null);
            TextView home_ll4_tv = (TextView) layoutHead.findViewById(R.id.home_ll4_tv);
            ImageView home_ll4_iv = (ImageView) layoutHead.findViewById(R.id.home_ll4_iv);
            home_ll4_tv.setText("" + hItem.getModuleTitle());
            if (!StringUtils.isValidate(hItem.getModuleImgUrl())) {
                home_ll4_iv.setVisibility(View.VISIBLE);
                // Placeholder and error images are both avatar_default, so the icon shows the
                // default while loading and keeps it if the load fails.
                Picasso.with(context)
                        .load("https://www.city-portal.example/eea/s" + hItem.getModuleImgUrl())
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .into(home_ll4_iv);
            } else {
                home_ll4_iv.setVisibility(View.GONE);
            }
            if (!StringUtils.isValidate(hItem.getModuleTitleColor())) {
                home_ll4_tv.setTextColor(Color.parseColor(hItem.getModuleTitleColor()));
            }

            addView(layoutHead, params);
        }
    }

    /**
     * Each module is checked against every type string with separate ifs. Since the strings
     * differ, a module enters at most one branch; carousel and banner share one branch. A module
     * of any other type adds nothing, and the views appear in the same order as the result list.
     */
    void init() {
        for (int i = 0; i < item.getResult().size(); i++) {
            final HomeDynamicItemBean hItem = item.getResult().get(i);
            if ("core_operation_box".equals(hItem.getModuleType())) {
                addHead(hItem);

                List<HomeValue> homeThreeList = hItem.getValue();

                int size = homeThreeList.size();
                // Rows of two: count is the list size divided by two, rounded up. For example,
                // size 5 gives 2.5, rounded up to 3 rows: j=0 shows indexes 0 and 1, j=1 shows 2
                // and 3, j=2 shows only 4. Size 0 gives no rows, so only the header, if any, is
                // added.
                int count = (int) Math.ceil(size / 2.0);

                MyApplication.get().logUtil.d("homeTAG CORE_OPERATION_BOX size=" + size);
                MyApplication.get().logUtil.d("homeTAG CORE_OPERATION_BOX count=" + count);

                for (int j = 0; j < count; j++) {
                    // A fresh layout is inflated for each row with a null parent, so its size
                    // comes from params2 when addView attaches it.
                    LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_core_operation_box2, null);
                    // Both cells of the row reuse the child ids tv1, tv2 and iv, so each lookup
                    // goes through the cell container ll3_home_ll1 or ll3_home_ll2 first to reach
                    // the right cell's view.
                    TextView home_ll3_tv11 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
                    TextView home_ll3_tv12 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);

                    TextView home_ll3_tv21 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
                    TextView home_ll3_tv22 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);

                    ImageView home_ll3_iv1 = (ImageView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);
                    ImageView home_ll3_iv2 = (ImageView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);

                    home_ll3_tv11.setText("" + homeThreeList.get(j * 2).getName());
                    // The name color is applied only when isValidate returns false for it;
                    // otherwise the text keeps the color set in the layout.
                    if (!StringUtils.isValidate(homeThreeList.get(j * 2).getNameColor())) {
                        home_ll3_tv11.setTextColor(Color.parseColor(homeThreeList.get(j * 2).getNameColor()));
                    }
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2).getImageUrl()).placeholder(R.drawable.home_icon)
                            .error(R.drawable.home_icon).into(home_ll3_iv1);
                    home_ll3_tv12.setText("" + homeThreeList.get(j * 2).getComment());

                    // The listener takes the value at the same index as the displayed text, so a
                    // tap dispatches exactly the entry this cell shows.
                    layout.findViewById(R.id.ll3_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 2)));

                    // Skips the second cell on the last row of an odd-sized list. For size 5 and
                    // j=2, count-1 is 2 and 5%2 is 1, so index 5, which does not exist, is never
                    // read. That cell keeps its layout defaults and gets no click listener.
                    if (!(j == count - 1 && size % 2 == 1)) {
                        home_ll3_tv21.setText("" + homeThreeList.get(j * 2 + 1).getName());
                        if (!StringUtils.isValidate(homeThreeList.get(j * 2 + 1).getNameColor())) {
                            home_ll3_tv21.setTextColor(Color.parseColor(homeThreeList.get(j * 2 + 1).getNameColor()));
                        }
                        home_ll3_tv22.setText("" + homeThreeList.get(j * 2 + 1).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2 + 1).getImageUrl()).placeholder(R.drawable.home_icon)
                                .error(R.drawable.home_icon).into(home_ll3_iv2);
                        layout.findViewById(R.id.ll3_home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(j * 2 + 1)));
                    }

                    // Rows use params2, so they stack without the header's top margin.
                    addView(layout, params2);
                }

            }

            // Fills cells 0 to 7 from the values present; missing cells keep their layout
            // defaults. Entries past the eighth are not shown, and count is only logged.
            if ("icon_box".equals(hItem.getModuleType())) {
                addHead(hItem);

                List<HomeValue> homeFourList = hItem.getValue();
                int size = homeFourList.size();
                int count = (int) Math.ceil(size / 4.0);

                MyApplication.get().logUtil.d("homeTAG ICON_BOX size=" + size);
                MyApplication.get().logUtil.d("homeTAG ICON_BOX count=" + count);
                // One layout holds all eight cells. Containers ll4_home_ll1 to ll4_home_ll4 take
                // indexes 0 to 3, and the containers whose ids end in 12, 22, 32 and 42 take
                // indexes 4 to 7, in the same column order.
                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_box4_icon, null);
                TextView home_ll4_tv11 = (TextView) layout.findViewById(R.id.ll4_home_ll1).findViewById(R.id.tv1);
                ImageView home_ll4_iv1 = (ImageView) layout.findViewById(R.id.ll4_home_ll1).findViewById(R.id.iv);

                TextView home_ll4_tv21 = (TextView) layout.findViewById(R.id.ll4_home_ll2).findViewById(R.id.tv1);
                ImageView home_ll4_iv2 = (ImageView) layout.findViewById(R.id.ll4_home_ll2).findViewById(R.id.iv);

                TextView home_ll4_tv31 = (TextView) layout.findViewById(R.id.ll4_home_ll3).findViewById(R.id.tv1);
                ImageView home_ll4_iv3 = (ImageView) layout.findViewById(R.id.ll4_home_ll3).findViewById(R.id.iv);

                TextView home_ll4_tv41 = (TextView) layout.findViewById(R.id.ll4_home_ll4).findViewById(R.id.tv1);
                ImageView home_ll4_iv4 = (ImageView) layout.findViewById(R.id.ll4_home_ll4).findViewById(R.id.iv);


                TextView home_ll4_tv112 = (TextView) layout.findViewById(R.id.ll4_home_ll12).findViewById(R.id.tv1);
                ImageView home_ll4_iv12 = (ImageView) layout.findViewById(R.id.ll4_home_ll12).findViewById(R.id.iv);

                TextView home_ll4_tv212 = (TextView) layout.findViewById(R.id.ll4_home_ll22).findViewById(R.id.tv1);
                ImageView home_ll4_iv22 = (ImageView) layout.findViewById(R.id.ll4_home_ll22).findViewById(R.id.iv);

                TextView home_ll4_tv312 = (TextView) layout.findViewById(R.id.ll4_home_ll32).findViewById(R.id.tv1);
                ImageView home_ll4_iv32 = (ImageView) layout.findViewById(R.id.ll4_home_ll32).findViewById(R.id.iv);

                TextView home_ll4_tv412 = (TextView) layout.findViewById(R.id.ll4_home_ll42).findViewById(R.id.tv1);
                ImageView home_ll4_iv42 = (ImageView) layout.findViewById(R.id.ll4_home_ll42).findViewById(R.id.iv);

                // Each size guard proves its index exists before reading it. For example, size 3
                // passes the guards for indexes 0, 1 and 2 only, and the five remaining cells get
                // neither data nor a click listener.
                if (size > 0) {
                home_ll4_tv11.setText("" + homeFourList.get(0).getName());
                if (!StringUtils.isValidate(homeFourList.get(0).getNameColor())) {
                    home_ll4_tv11.setTextColor(Color.parseColor(homeFourList.get(0).getNameColor()));
                }

                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(0).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv1);
                layout.findViewById(R.id.ll4_home_ll1).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(0)));
                }

                if (size > 1) {
                home_ll4_tv21.setText("" + homeFourList.get(1).getName());
                if (!StringUtils.isValidate(homeFourList.get(1).getNameColor())) {
                    home_ll4_tv21.setTextColor(Color.parseColor(homeFourList.get(1).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(1).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv2);
                layout.findViewById(R.id.ll4_home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(1)));
                }

                if (size > 2) {
                home_ll4_tv31.setText("" + homeFourList.get(2).getName());
                if (!StringUtils.isValidate(homeFourList.get(2).getNameColor())) {
                    home_ll4_tv31.setTextColor(Color.parseColor(homeFourList.get(2).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(2).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv3);
                layout.findViewById(R.id.ll4_home_ll3).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(2)));
                }

                if (size > 3) {
                home_ll4_tv41.setText("" + homeFourList.get(3).getName());
                if (!StringUtils.isValidate(homeFourList.get(3).getNameColor())) {
                    home_ll4_tv41.setTextColor(Color.parseColor(homeFourList.get(3).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(3).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv4);
                layout.findViewById(R.id.ll4_home_ll4).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(3)));
                }


                // Indexes 4 to 7 fill the second group of cells, column by column under the first
                // group.
                if (size > 4) {
                home_ll4_tv112.setText("" + homeFourList.get(4).getName());
                if (!StringUtils.isValidate(homeFourList.get(4).getNameColor())) {
                    home_ll4_tv112.setTextColor(Color.parseColor(homeFourList.get(4).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(4).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv12);
                layout.findViewById(R.id.ll4_home_ll12).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(4)));
                }

                if (size > 5) {
                home_ll4_tv212.setText("" + homeFourList.get(5).getName());
                if (!StringUtils.isValidate(homeFourList.get(5).getNameColor())) {
                    home_ll4_tv212.setTextColor(Color.parseColor(homeFourList.get(5).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(5).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv22);
                layout.findViewById(R.id.ll4_home_ll22).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(5)));
                }

                if (size > 6) {
                home_ll4_tv312.setText("" + homeFourList.get(6).getName());
                if (!StringUtils.isValidate(homeFourList.get(6).getNameColor())) {
                    home_ll4_tv312.setTextColor(Color.parseColor(homeFourList.get(6).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(6).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv32);
                layout.findViewById(R.id.ll4_home_ll32).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(6)));
                }

                if (size > 7) {
                home_ll4_tv412.setText("" + homeFourList.get(7).getName());
                if (!StringUtils.isValidate(homeFourList.get(7).getNameColor())) {
                    home_ll4_tv412.setTextColor(Color.parseColor(homeFourList.get(7).getNameColor()));
                }
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(7).getImageUrl()).placeholder(R.drawable.home_icon).error(R.drawable.home_icon).into(home_ll4_iv42);
                layout.findViewById(R.id.ll4_home_ll42).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(7)));
                }


                // Unlike the row-based modules, the icon box is added once with params, so it
                // carries the top margin.
                addView(layout, params);

            }

            // Pairs values into rows exactly as core_operation_box does, with the same rounded-up
            // count and odd-row guard. The header comes from addHotHead, not addHead, and the
            // cells use the horizontal box layout and the home_hor placeholder.
            if ("horizontal_card".equals(hItem.getModuleType())) {
                addHotHead();
                List<HomeValue> homeThreeList = hItem.getValue();

                int size = homeThreeList.size();
                int count = (int) Math.ceil(size / 2.0);

                MyApplication.get().logUtil.d("homeTAG HORIZONTAL_CARD BOX_2 size=" + size);
                MyApplication.get().logUtil.d("homeTAG HORIZONTAL_CARD BOX_2 count=" + count);

                for (int j = 0; j < count; j++) {
                    LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_box2_horizontal, null);
                    TextView home_ll3_tv11 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
                    TextView home_ll3_tv12 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);
                    ImageView home_ll3_iv1 = (ImageView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);

                    TextView home_ll3_tv21 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
                    TextView home_ll3_tv22 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);
                    ImageView home_ll3_iv2 = (ImageView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);

                    home_ll3_tv11.setText("" + homeThreeList.get(j * 2).getName());
                    if (!StringUtils.isValidate(homeThreeList.get(j * 2).getNameColor())) {
                        home_ll3_tv11.setTextColor(Color.parseColor(homeThreeList.get(j * 2).getNameColor()));
                    }

                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2).getImageUrl()).placeholder(R.drawable.home_hor)
                            .error(R.drawable.home_hor).into(home_ll3_iv1);

                    // When isValidate returns true for the comment, the second text is set to GONE
                    // so the cell collapses around the name; otherwise it shows the comment.
                    if (StringUtils.isValidate(homeThreeList.get(j * 2).getComment())) {
                        home_ll3_tv12.setVisibility(View.GONE);
                    } else {
                        home_ll3_tv12.setText("" + homeThreeList.get(j * 2).getComment());
                    }

                    layout.findViewById(R.id.ll3_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 2)));

                    // Same rule as for the other two-per-row modules: on the last row of an
                    // odd-sized list the second cell is left unfilled and not clickable.
                    if (!(j == count - 1 && size % 2 == 1)) {
                        home_ll3_tv21.setText("" + homeThreeList.get(j * 2 + 1).getName());
                        if (!StringUtils.isValidate(homeThreeList.get(j * 2 + 1).getNameColor())) {
                            home_ll3_tv21.setTextColor(Color.parseColor(homeThreeList.get(j * 2 + 1).getNameColor()));
                        }

                        if (StringUtils.isValidate("" + homeThreeList.get(j * 2 + 1).getComment())) {
                            home_ll3_tv22.setVisibility(View.GONE);
                        } else {
                            home_ll3_tv22.setText("" + homeThreeList.get(j * 2 + 1).getComment());
                        }

                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2 + 1).getImageUrl()).placeholder(R.drawable.home_hor)
                                .error(R.drawable.home_hor).into(home_ll3_iv2);
                        layout.findViewById(R.id.ll3_home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(j * 2 + 1)));
                    }

                    addView(layout, params2);
                }
            }
            // Two-per-row cards under the gray-backed hot header, pairing values by the same
            // rounded-up count. Each cell also has a third text, tv3, that is never filled here
            // and only takes part in the narrow-screen hiding below.
            if ("vertical_card".equals(hItem.getModuleType())) {
                addHotHeadVerital();
                List<HomeValue> homeThreeList = hItem.getValue();

                int size = homeThreeList.size();
                int count = (int) Math.ceil(size / 2.0);

                MyApplication.get().logUtil.d("homeTAG BOX_2 size=" + size);
                MyApplication.get().logUtil.d("homeTAG BOX_2 count=" + count);

                for (int j = 0; j < count; j++) {
                    LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_box2_vertical, null);
                    TextView home_ll3_tv11 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
                    TextView home_ll3_tv12 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);
                    TextView home_ll3_tv13 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv3);
                    ImageView home_ll3_iv1 = (ImageView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);

                    TextView home_ll3_tv21 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
                    TextView home_ll3_tv22 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);
                    TextView home_ll3_tv23 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv3);
                    ImageView home_ll3_iv2 = (ImageView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);

                    home_ll3_tv11.setText("" + homeThreeList.get(j * 2).getName());
                    if (!StringUtils.isValidate(homeThreeList.get(j * 2).getNameColor())) {
                        home_ll3_tv11.setTextColor(Color.parseColor(homeThreeList.get(j * 2).getNameColor()));
                    }
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2).getImageUrl()).placeholder(R.drawable.home_ver)
                            .error(R.drawable.home_ver).into(home_ll3_iv1);
                    if (StringUtils.isValidate(homeThreeList.get(j * 2).getComment())) {

                    } else {
                        home_ll3_tv12.setText("" + homeThreeList.get(j * 2).getComment());
                    }

                    layout.findViewById(R.id.ll3_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 2)));

                    if (!(j == count - 1 && size % 2 == 1)) {
                        home_ll3_tv21.setText("" + homeThreeList.get(j * 2 + 1).getName());
                        if (!StringUtils.isValidate(homeThreeList.get(j * 2 + 1).getNameColor())) {
                            home_ll3_tv21.setTextColor(Color.parseColor(homeThreeList.get(j * 2 + 1).getNameColor()));
                        }

                        if (StringUtils.isValidate("" + homeThreeList.get(j * 2 + 1).getComment())) {

                        } else {
                            home_ll3_tv22.setText("" + homeThreeList.get(j * 2 + 1).getComment());
                        }
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2 + 1).getImageUrl()).placeholder(R.drawable.home_ver)
                                .error(R.drawable.home_ver).into(home_ll3_iv2);
                        layout.findViewById(R.id.ll3_home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(j * 2 + 1)));
                        //加一条屏幕小于720的
                        if (CommomUtils.getScreenW(context) < 720) {
                            // When CommomUtils reports a screen width under 720, both secondary
                            // texts of both cells are hidden, leaving name and image. This runs
                            // only inside the paired branch, so a final single-cell row of an
                            // odd-sized list keeps all its texts.
                            home_ll3_tv22.setVisibility(View.GONE);
                            home_ll3_tv23.setVisibility(View.GONE);
                            home_ll3_tv12.setVisibility(View.GONE);
                            home_ll3_tv13.setVisibility(View.GONE);

                        }

                    }
                    addView(layout, params2);
                }
            }

            // Same two-per-row pairing and odd-row guard as core_operation_box, but with the box_2
            // layout and avatar_default as placeholder and error image.
            if ("box_2".equals(hItem.getModuleType())) {
                addHead(hItem);

                List<HomeValue> homeThreeList = hItem.getValue();

                int size = homeThreeList.size();
                int count = (int) Math.ceil(size / 2.0);

                MyApplication.get().logUtil.d("homeTAG BOX_2 size=" + size);
                MyApplication.get().logUtil.d("homeTAG BOX_2 count=" + count);

                for (int j = 0; j < count; j++) {
                    LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_box2, null);
                    TextView home_ll3_tv11 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv1);
                    TextView home_ll3_tv12 = (TextView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.tv2);

                    TextView home_ll3_tv21 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv1);
                    TextView home_ll3_tv22 = (TextView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.tv2);

                    ImageView home_ll3_iv1 = (ImageView) layout.findViewById(R.id.ll3_home_ll1).findViewById(R.id.iv);
                    ImageView home_ll3_iv2 = (ImageView) layout.findViewById(R.id.ll3_home_ll2).findViewById(R.id.iv);

                    home_ll3_tv11.setText("" + homeThreeList.get(j * 2).getName());
                    if (!StringUtils.isValidate(homeThreeList.get(j * 2).getNameColor())) {
                        home_ll3_tv11.setTextColor(Color.parseColor(homeThreeList.get(j * 2).getNameColor()));
                    }

                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2).getImageUrl()).placeholder(R.drawable.avatar_default)
                            .error(R.drawable.avatar_default).into(home_ll3_iv1);
                    home_ll3_tv12.setText("" + homeThreeList.get(j * 2).getComment());

                    layout.findViewById(R.id.ll3_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 2)));


                    if (!(j == count - 1 && size % 2 == 1)) {
                        home_ll3_tv21.setText("" + homeThreeList.get(j * 2 + 1).getName());
                        if (!StringUtils.isValidate(homeThreeList.get(j * 2 + 1).getNameColor())) {
                            home_ll3_tv21.setTextColor(Color.parseColor(homeThreeList.get(j * 2 + 1).getNameColor()));
                        }
                        home_ll3_tv22.setText("" + homeThreeList.get(j * 2 + 1).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeThreeList.get(j * 2 + 1).getImageUrl()).placeholder(R.drawable.avatar_default)
                                .error(R.drawable.avatar_default).into(home_ll3_iv2);
                        layout.findViewById(R.id.ll3_home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(j * 2 + 1)));
                    }

                    addView(layout, params2);
                }

            }
            if ("box_3".equals(hItem.getModuleType())) {
                addHead(hItem);
                List<HomeValue> homeFourList = hItem.getValue();
                int size = homeFourList.size();
                // Rows of three: size 7 gives 7 divided by 3, about 2.33, rounded up to 3 rows.
                // Size 0 gives no rows.
                int count = (int) Math.ceil(size / 3.0);
                MyApplication.get().logUtil.d("homeTAG BOX_3 size=" + size);
                MyApplication.get().logUtil.d("homeTAG BOX_3 count=" + count);

                for (int j = 0; j < count; j++) {
                    LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_box3, null);
                    TextView home_ll4_tv11 = (TextView) layout.findViewById(R.id.ll4_home_ll1).findViewById(R.id.tv1);
                    TextView home_ll4_tv12 = (TextView) layout.findViewById(R.id.ll4_home_ll1).findViewById(R.id.tv2);
                    ImageView home_ll4_iv1 = (ImageView) layout.findViewById(R.id.ll4_home_ll1).findViewById(R.id.iv);

                    TextView home_ll4_tv21 = (TextView) layout.findViewById(R.id.ll4_home_ll2).findViewById(R.id.tv1);
                    TextView home_ll4_tv22 = (TextView) layout.findViewById(R.id.ll4_home_ll2).findViewById(R.id.tv2);
                    ImageView home_ll4_iv2 = (ImageView) layout.findViewById(R.id.ll4_home_ll2).findViewById(R.id.iv);

                    TextView home_ll4_tv31 = (TextView) layout.findViewById(R.id.ll4_home_ll3).findViewById(R.id.tv1);
                    TextView home_ll4_tv32 = (TextView) layout.findViewById(R.id.ll4_home_ll3).findViewById(R.id.tv2);
                    ImageView home_ll4_iv3 = (ImageView) layout.findViewById(R.id.ll4_home_ll3).findViewById(R.id.iv);

                    // The last row picks how many cells to fill from size%3. Size 7 leaves
                    // remainder 1, so only index 6 fills the first cell; size 8 leaves 2, so
                    // indexes 6 and 7 fill two cells. A remainder of 0, as with size 6, reaches
                    // the else branch and fills all three. Earlier rows always reach the else
                    // branch, because the first two conditions require j to be count-1.
                    if (j == count - 1 && size % 3 == 1) {
                        home_ll4_tv11.setText("" + homeFourList.get(j * 3).getName());
                        if (!StringUtils.isValidate(homeFourList.get(j * 3).getNameColor())) {
                            home_ll4_tv11.setTextColor(Color.parseColor(homeFourList.get(j * 3).getNameColor()));
                        }
                        home_ll4_tv12.setText("" + homeFourList.get(j * 3).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(j * 3).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll4_iv1);
                        layout.findViewById(R.id.ll4_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 3)));

                    } else if (j == count - 1 && size % 3 == 2) {
                        home_ll4_tv11.setText("" + homeFourList.get(j * 3).getName());
                        if (!StringUtils.isValidate(homeFourList.get(j * 3).getNameColor())) {
                            home_ll4_tv11.setTextColor(Color.parseColor(homeFourList.get(j * 3).getNameColor()));
                        }
                        home_ll4_tv12.setText("" + homeFourList.get(j * 3).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(j * 3).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll4_iv1);
                        layout.findViewById(R.id.ll4_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 3)));

                        home_ll4_tv21.setText("" + homeFourList.get(j * 3 + 1).getName());
                        if (!StringUtils.isValidate(homeFourList.get(j * 3 + 1).getNameColor())) {
                            home_ll4_tv21.setTextColor(Color.parseColor(homeFourList.get(j * 3 + 1).getNameColor()));
                        }
                        home_ll4_tv22.setText("" + homeFourList.get(j * 3 + 1).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(j * 3 + 1).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll4_iv2);
                        layout.findViewById(R.id.ll4_home_ll2).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 3 + 1)));

                    } else {

                        home_ll4_tv11.setText("" + homeFourList.get(j * 3).getName());
                        if (!StringUtils.isValidate(homeFourList.get(j * 3).getNameColor())) {
                            home_ll4_tv11.setTextColor(Color.parseColor(homeFourList.get(j * 3).getNameColor()));
                        }
                        home_ll4_tv12.setText("" + homeFourList.get(j * 3).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(j * 3).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll4_iv1);
                        layout.findViewById(R.id.ll4_home_ll1).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 3)));

                        home_ll4_tv21.setText("" + homeFourList.get(j * 3 + 1).getName());
                        if (!StringUtils.isValidate(homeFourList.get(j * 3 + 1).getNameColor())) {
                            home_ll4_tv21.setTextColor(Color.parseColor(homeFourList.get(j * 3 + 1).getNameColor()));
                        }
                        home_ll4_tv22.setText("" + homeFourList.get(j * 3 + 1).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(j * 3 + 1).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll4_iv2);
                        layout.findViewById(R.id.ll4_home_ll2).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 3 + 1)));

                        home_ll4_tv31.setText("" + homeFourList.get(j * 3 + 2).getName());
                        if (!StringUtils.isValidate(homeFourList.get(j * 3 + 2).getNameColor())) {
                            home_ll4_tv31.setTextColor(Color.parseColor(homeFourList.get(j * 3 + 2).getNameColor()));
                        }
                        home_ll4_tv32.setText("" + homeFourList.get(j * 3 + 2).getComment());
                        Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeFourList.get(j * 3 + 2).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll4_iv3);
                        layout.findViewById(R.id.ll4_home_ll3).setOnClickListener(new homeCLickListener(hItem.getValue().get(j * 3 + 2)));

                    }

                    // Unfilled cells of a short last row keep their layout defaults and have no
                    // click listener.
                    addView(layout, params2);
                }
            }
            // A single two-cell layout. Values beyond the second are ignored, and a cell with no
            // value keeps its layout defaults and no listener.
            if ("line_2".equals(hItem.getModuleType())) {
                addHead(hItem);

                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_line2, null);
                // The two containers reuse the child ids home_ll1_iv1, home_ll1_tv11 and
                // home_ll1_tv12, so each lookup goes through its container first.
                ImageView home_ll1_iv1 = (ImageView) layout.findViewById(R.id.home_ll2_iv1_v211).findViewById(R.id.home_ll1_iv1);
                TextView home_ll1_tv11 = (TextView) layout.findViewById(R.id.home_ll2_iv1_v211).findViewById(R.id.home_ll1_tv11);
                TextView home_ll1_tv12 = (TextView) layout.findViewById(R.id.home_ll2_iv1_v211).findViewById(R.id.home_ll1_tv12);

                ImageView home_ll1_iv2 = (ImageView) layout.findViewById(R.id.home_ll2_iv2_v211).findViewById(R.id.home_ll1_iv1);
                TextView home_ll1_tv21 = (TextView) layout.findViewById(R.id.home_ll2_iv2_v211).findViewById(R.id.home_ll1_tv11);
                TextView home_ll1_tv22 = (TextView) layout.findViewById(R.id.home_ll2_iv2_v211).findViewById(R.id.home_ll1_tv12);

                List<HomeValue> homeSixList = hItem.getValue();
                if (homeSixList.size() >= 1) {
                    home_ll1_tv11.setText("" + homeSixList.get(0).getName());
                    if (!StringUtils.isValidate(homeSixList.get(0).getNameColor())) {
                        home_ll1_tv11.setTextColor(Color.parseColor(homeSixList.get(0).getNameColor()));
                    }
                    home_ll1_tv12.setText("" + homeSixList.get(0).getComment());
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeSixList.get(0).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll1_iv1);
                    layout.findViewById(R.id.home_ll2_iv1_v211).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(0)));
                }
                if (homeSixList.size() >= 2) {
                    home_ll1_tv21.setText("" + homeSixList.get(1).getName());
                    if (!StringUtils.isValidate(homeSixList.get(1).getNameColor())) {
                        home_ll1_tv21.setTextColor(Color.parseColor(homeSixList.get(1).getNameColor()));
                    }
                    home_ll1_tv22.setText("" + homeSixList.get(1).getComment());
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeSixList.get(1).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll1_iv2);
                    layout.findViewById(R.id.home_ll2_iv2_v211).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(1)));
                }

                addView(layout, params2);
            }
            // A single three-cell layout filled like line_2, with a guard for each of the first
            // three indexes; further values are ignored.
            if ("line_3".equals(hItem.getModuleType())) {
                addHead(hItem);

                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_line3, null);
                ImageView home_ll1_iv1 = (ImageView) layout.findViewById(R.id.ll1_home_ll1).findViewById(R.id.home_ll1_iv1);
                ImageView home_ll1_iv2 = (ImageView) layout.findViewById(R.id.ll1_home_ll2).findViewById(R.id.home_ll1_iv1);
                ImageView home_ll1_iv3 = (ImageView) layout.findViewById(R.id.ll1_home_ll3).findViewById(R.id.home_ll1_iv1);

                TextView home_ll1_tv11 = (TextView) layout.findViewById(R.id.ll1_home_ll1).findViewById(R.id.home_ll1_tv11);
                TextView home_ll1_tv12 = (TextView) layout.findViewById(R.id.ll1_home_ll1).findViewById(R.id.home_ll1_tv12);

                TextView home_ll1_tv21 = (TextView) layout.findViewById(R.id.ll1_home_ll2).findViewById(R.id.home_ll1_tv11);
                TextView home_ll1_tv22 = (TextView) layout.findViewById(R.id.ll1_home_ll2).findViewById(R.id.home_ll1_tv12);

                TextView home_ll1_tv31 = (TextView) layout.findViewById(R.id.ll1_home_ll3).findViewById(R.id.home_ll1_tv11);
                TextView home_ll1_tv32 = (TextView) layout.findViewById(R.id.ll1_home_ll3).findViewById(R.id.home_ll1_tv12);

                List<HomeValue> homeOneList = hItem.getValue();
                if (homeOneList.size() >= 1) {
                    home_ll1_tv11.setText("" + homeOneList.get(0).getName());
                    if (!StringUtils.isValidate(homeOneList.get(0).getNameColor())) {
                        home_ll1_tv11.setTextColor(Color.parseColor(homeOneList.get(0).getNameColor()));
                    }
                    home_ll1_tv12.setText("" + homeOneList.get(0).getComment());
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeOneList.get(0).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll1_iv1);
                    layout.findViewById(R.id.ll1_home_ll1).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(0)));
                }
                if (homeOneList.size() >= 2) {
                    home_ll1_tv21.setText("" + homeOneList.get(1).getName());
                    if (!StringUtils.isValidate(homeOneList.get(1).getNameColor())) {
                        home_ll1_tv21.setTextColor(Color.parseColor(homeOneList.get(1).getNameColor()));
                    }
                    home_ll1_tv22.setText("" + homeOneList.get(1).getComment());
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeOneList.get(1).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll1_iv2);
                    layout.findViewById(R.id.ll1_home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(1)));
                }
                if (homeOneList.size() >= 3) {
                    home_ll1_tv31.setText("" + homeOneList.get(2).getName());
                    if (!StringUtils.isValidate(homeOneList.get(2).getNameColor())) {
                        home_ll1_tv31.setTextColor(Color.parseColor(homeOneList.get(2).getNameColor()));
                    }
                    home_ll1_tv32.setText("" + homeOneList.get(2).getComment());
                    Picasso.with(context).load("https://www.city-portal.example/eea/s" + homeOneList.get(2).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll1_iv3);
                    layout.findViewById(R.id.ll1_home_ll3).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(2)));
                }

                addView(layout, params2);
            }
            // Row rendering is left to HomeDynamicListViewAdapter: the adapter is attached to the
            // MyListView and then given the module's whole value list through setData. The empty
            // list created first is replaced by the module's own list before use.
            if ("list".equals(hItem.getModuleType())) {
                addHead(hItem);

                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_list, null);
                MyListView home_lv = (MyListView) layout.findViewById(R.id.home_ll5_lv);
                HomeDynamicListViewAdapter homeListAdater = new HomeDynamicListViewAdapter(context);
                home_lv.setAdapter(homeListAdater);
                List<HomeValue> homeFiveList = new ArrayList<HomeValue>();

                homeFiveList = hItem.getValue();
                homeListAdater.setData(homeFiveList);

                addView(layout, params2);
            }
            //独占一行list
            if ("single".equals(hItem.getModuleType())) {
                // Same as the list module but with HomeSingleListViewAdapter and the single-column
                // list layout; the adapter draws the rows from the module's values.
                addHead(hItem);

                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_list_single, null);
                MyListView home_lv = (MyListView) layout.findViewById(R.id.home_ll5_lv);
                HomeSingleListViewAdapter homeListAdater = new HomeSingleListViewAdapter(context);
                home_lv.setAdapter(homeListAdater);
                List<HomeValue> homeFiveList = new ArrayList<HomeValue>();

                homeFiveList = hItem.getValue();
                homeListAdater.setData(homeFiveList);

                addView(layout, params2);
            }
            //news
            if ("news".equals(hItem.getModuleType())) {
                // Uses only the first value: its name, its detail's source and date, and its
                // image, with the whole home_ll2 container as the click target. The list needs at
                // least one entry; get(0) on an empty list throws IndexOutOfBoundsException.
                addHead(hItem);

                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_news, null);
                TextView home_ll2_tv1 = (TextView) layout.findViewById(R.id.home_ll2_tv1);

                TextView home_ll2_tv2 = (TextView) layout.findViewById(R.id.home_ll2_tv2);

                TextView home_ll2_tv3 = (TextView) layout.findViewById(R.id.home_ll2_tv3);

                ImageView home_ll2_iv = (ImageView) layout.findViewById(R.id.home_ll2_iv);

                List<HomeValue> homeTwoList = hItem.getValue();
                home_ll2_tv1.setText("" + homeTwoList.get(0).getName());
                if (!StringUtils.isValidate(homeTwoList.get(0).getNameColor())) {
                    home_ll2_tv1.setTextColor(Color.parseColor(homeTwoList.get(0).getNameColor()));
                }

                home_ll2_tv2.setText("" + homeTwoList.get(0).getDetail().getSource());
                home_ll2_tv3.setText("" + homeTwoList.get(0).getDetail().getDate());
                Picasso.with(context).load("https://www.city-portal.example/eea/s" + hItem.getValue().get(0).getImageUrl()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(home_ll2_iv);
                layout.findViewById(R.id.home_ll2).setOnClickListener(new homeCLickListener((HomeValue) hItem.getValue().get(0)));
                addView(layout, params2);
            }

            //carousel
            if ("carousel".equals(hItem.getModuleType()) || "banner".equals(hItem.getModuleType())) {
                // Points the shared carousel fields at this module's freshly inflated views and
                // values, so the handler and the helper methods below work on this carousel from
                // here on.
                addHead(hItem);
                LinearLayout layout = (LinearLayout) inflate(context, R.layout.home_page_carousel, null);
                homeBannerList = hItem.getValue();

                banner_bottom_rl = (RelativeLayout) layout.findViewById(R.id.banner_bottom_rl);
                top_view_pager = (ViewPager) layout.findViewById(R.id.top_view_pager);
                view_indicater = (LinearLayout) layout.findViewById(R.id.view_indicater);
                view_pager_introduce = (TextView) layout.findViewById(R.id.view_pager_introduce);

                // setAdapter must come before drawBannerPoint, whose setCurrentItem needs an
                // adapter with pages. setListner comes last, so the initial jump fires no
                // page-selected callback and the listener's starting dot index of 0 matches the
                // dot drawBannerPoint enabled.
                if (homeBannerList.size() != 0) {

                    top_view_pager.setVisibility(View.VISIBLE);
                    banner_bottom_rl.setVisibility(View.VISIBLE);

                    top_view_pager.setAdapter(new MyPagerAdapter(homeBannerList, getContext()));
                    drawBannerPoint();
                    setListner();
                    if ("carousel".equals(hItem.getModuleType())) {
                        // Carousel height is screen width times 240/750 in integer math. For
                        // example, a 1080-pixel width gives 259200/750, truncated to 345 pixels.
                        RelativeLayout.LayoutParams top_pager_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommomUtils.getScreenW(context) * 240 / 750);
                        top_view_pager.setLayoutParams(top_pager_lp);
                    } else if ("banner".equals(hItem.getModuleType())) {
                        // Banner height is screen width times 334/720. For example, 1080 gives
                        // 360720/720, which is 501 pixels. The new RelativeLayout params carry no
                        // layout rules, so any placement rules the pager had in XML are dropped.
                        RelativeLayout.LayoutParams top_pager_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommomUtils.getScreenW(context) * 334 / 720);
                        top_view_pager.setLayoutParams(top_pager_lp);
                    }

                } else {
                    // With no values, the pager and bottom bar are hidden, no adapter is set and
                    // the auto-advance loop is not started; only the header and the empty layout
                    // are added.
                    top_view_pager.setVisibility(View.GONE);
                    banner_bottom_rl.setVisibility(View.GONE);

                }
                addView(layout, params2);
            }
        }

    }


    /**
     * 使用Picasso加载网络图片
     * @param url
     * @param view
     */
    private void loadimag(String url, ImageView view) {
        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = CommomUtils.getScreenW(context);
                MyApplication.get().logUtil.i("TAG source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth() + ",targetWidth=" + targetWidth);
                if (source.getWidth() == 0) {
                    return source;
                }
                int targetHeight = (int) (targetWidth / 3.0);
                if (targetHeight == 0 || targetWidth == 0) {
                    return source;
                }
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if(result!=source){
                        source.recycle();
                    }

                return result;
            }

            @Override
            public String key() {
                return "transformation desiredWidth";
            }
        };
        Picasso.with(context).load(url)
                .placeholder(R.drawable.avatar_comment_default).error(R.drawable.avatar_comment_default).transform(transformation).into(view);
    }

    /**
     * Serves an endless strip of pages over the banner list it is given. Positions are reduced
     * modulo the list size, so the list must be non-empty; init() only creates the adapter after
     * checking that the size is not zero.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<HomeValue> homeBannerList = new ArrayList<>();
        private Context context;

        public MyPagerAdapter(List<HomeValue> homeBannerList, Context context) {
            this.homeBannerList = homeBannerList;
            this.context = context;
        }

        /**
         * Reporting Integer.MAX_VALUE pages lets the pager scroll in both directions without an
         * end; the banner shown is always position % list size.
         */
        @Override
        public int getCount() {

            // 设置最多够页数
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView itself as its key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // For example, with 3 banners, position 30001 gives 30001 % 3 = 1, so the second
            // banner is shown.
            final int po = position % homeBannerList.size();
            // A new ImageView is created for every instantiated page. FIT_XY stretches the image
            // to the full page size regardless of its aspect ratio.
            ImageView view = new ImageView(context);
            MyApplication.get().logUtil.d("CAROUSEL container.getHeight()=" + container.getHeight());
            MyApplication.get().logUtil.d("CAROUSEL container.getWidth()=" + container.getWidth());
            String imgUrl = "https://www.city-portal.example/eea/s" + homeBannerList.get(po).getImageUrl();

            Picasso.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .into(view);

            view.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap stops the auto-advance loop for good; only another drawBannerPoint
                    // call restarts it. The tap then dispatches the banner's value with an empty
                    // string as third argument, without the one-second debounce homeCLickListener
                    // applies.
                    mHandler.removeCallbacksAndMessages(null);
                    MyApplication.get().clickEvent(homeBannerList.get(po), context, "");

                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned for this
            // position.
            container.removeView((View) object);
        }

    }

    /**
     * Rebuilds the dot row with one dot per banner. Only dot 0 starts enabled, matching the banner
     * at the start position chosen below, and then the auto-advance loop starts. Callers must have
     * set top_view_pager and its adapter first.
     */
    private void drawBannerPoint() {
        if (homeBannerList.size() > 0) {
            view_pager_introduce.setVisibility(View.VISIBLE);

            view_indicater.removeAllViews();// 移除布局中所有的点
            for (int i = 0; i < homeBannerList.size(); i++) {
                // 添加小灰点
                ImageView ivPoint = new ImageView(getContext());
                ivPoint.setBackgroundResource(R.drawable.point_selecter);
                if (i == 0) {
                    // 设置默认选中第0个点
                    ivPoint.setEnabled(true);
                } else {
                    ivPoint.setEnabled(false);
                }
                // Each dot gets its own params object, so setting the left margin on one dot does
                // not change the others.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    // 设置左间距为20个像素
                    params.leftMargin = 20;
                }
                ivPoint.setLayoutParams(params);
                view_indicater.addView(ivPoint);
            }

            // Starts deep inside the endless strip at a multiple of the list size. With 3 banners
            // the start is 30000, and 30000 % 3 is 0, so the first banner shows and there are
            // 30000 pages to swipe back through.
            top_view_pager.setCurrentItem(homeBannerList.size() * 10000);

            // 启动轮询
            mHandler.removeCallbacksAndMessages(null);
            // The removal just above drops any loop started for an earlier carousel, so only one
            // five-second cycle runs and it drives the pager just assigned.
            mHandler.sendEmptyMessageDelayed(0, 5000);
        } else {
            // With an empty list, only the intro text is hidden. init() never reaches this branch,
            // because it calls drawBannerPoint only for a non-empty list.
            view_pager_introduce.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current list and dot container into final locals, so the listener keeps working
     * on this carousel's dots even after a later carousel reassigns the fields.
     */
    private void setListner() {
        final List<HomeValue> bannerList = homeBannerList;
        final LinearLayout indicater = view_indicater;
        top_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the dot currently enabled. It starts at 0, matching the dot drawBannerPoint
            // enables first.
            private int lastPointPos = 0;
            //当某个页面被选中
            @Override
            public void onPageSelected(int position) {

                if (bannerList.size() == 0) {
                } else {
                    // Maps the endless page index to a dot. For example, with 3 banners, page
                    // 30004 gives dot 1: dot 1 is enabled, and because it differs from the
                    // previous dot 0, dot 0 is disabled. Selecting the same index again only
                    // re-enables it.
                    int pos = position % bannerList.size();

                    ImageView point = (ImageView) indicater.getChildAt(pos);
                    point.setEnabled(true);
                    if (pos != lastPointPos) {
                        indicater.getChildAt(lastPointPos).setEnabled(false);
                    } else {
                        indicater.getChildAt(lastPointPos).setEnabled(true);
                    }
                    lastPointPos = pos;
                }

            }

            //当页面滚动过程中的回调
            /**
             * position: 当标页面
             * positionOffset:滑动偏移比例
             * positionOffsetPixels:偏移的像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //某个页面的滚动状态发生改变
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        top_view_pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

    }

    /**
     * One instance is created per filled cell or news block, so the debounce below applies per
     * cell rather than across the whole page. A null value makes taps do nothing.
     */
    class homeCLickListener implements View.OnClickListener {
        HomeValue bean;
        /**
         * Starts at 0, so the first tap on a cell always passes the time check.
         */
        private long lastClickTime=0;

        public homeCLickListener(HomeValue bean) {
            this.bean = bean;

        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Accepts a tap only when more than 1000 ms have passed since the last accepted
                // tap; ignored taps do not reset the timer. For example, after a tap accepted at
                // time t, a tap at t+600 is ignored and one at t+1200 goes through. A tap exactly
                // 1000 ms later is also ignored, because the test is strictly greater.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    MyApplication.get().clickEvent(bean, context, "");
                }
            }

        }


    }

    /**
     * Clears every module view, including any carousel, so a following load() starts from an empty
     * column. It does not touch mHandler, so an auto-advance loop already started keeps posting
     * and turning the pager held in top_view_pager.
     */
    public void removeView() {
        this.removeAllViews();
    }

}
