/*
 * Shows the details of a single service hall or government office, lets the user mark it as a
 * favourite, and shares a link to it through QQ, Qzone or WeChat. onCreate reads the id, type,
 * content and "finsh" extras, builds the share link, then initView binds the views and loads one
 * detail record by type. The detail and favourite requests run asynchronously; their callbacks
 * fill in the text, store the parsed bean, and set the favourite button's Integer tag through
 * initCollection. The click handlers read that bean and tag, so navigation, dialling and
 * favourites do nothing until a detail response has arrived.
 */
package com.caldanor.eea.main.government;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.util.Util;
import com.caldanor.eea.main.government.bean.GovAddressBean;
import com.caldanor.eea.main.government.bean.HallDetailBean;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Description 办事分享界面
 */
public class HallDetailActivity extends BaseActivity {
    private LinearLayout hall_layout;
    private TextView hall_detail_title, hall_detail_distance, hall_detail_address, hall_detail_phone, hall_detail_time, hall_detail_time2, hall_detail_time3, hall_detail_collection_tv;
    private RelativeLayout hall_detail_navi, hall_detail_tel, hall_detail_collection, hall_detail_share;
    private RelativeLayout ll_comment_back;

    /**
     * serviceId is sent to the server to identify the record, and type chooses between the "gov"
     * and "hall" endpoints; other type values load nothing.
     */
    private String serviceId, type;
    /**
     * Set only by the "hall" detail response, so it stays null for the "gov" type or until that
     * response arrives.
     */
    private HallDetailBean hall_bean;
    /**
     * Set only by the "gov" detail response. Because type selects a single loader, at most one of
     * the two beans is ever non-null.
     */
    private GovAddressBean addressBean;
    private Tencent mTencent;
    /**
     * 微信接口
     */
    private IWXAPI wxApi;
    /**
     * This starting value is replaced in onCreate before any share button can be reached, so
     * shares always link to the per-id share page.
     */
    private String url = "http://app.portal.example";
    private String logoUrl = "https://www.service.example/eea/s/Image/Logo/eeaqd.png";
    /**
     * Filled with the record name from the detail response and used as the share title; a share
     * before that response sends this initial value.
     */
    private String title = "";
    private String content = "";
    /**
     * Resolved in onCreate to one of two string resources; it is the summary or description text
     * for all four share targets.
     */
    private String sharecontent;

    /**
     * The popup and its view are created on the first share click and then reused for later
     * clicks.
     */
    private PopupWindow mPopupWindow;
    private View popupView;
    /**
     * A single listener instance receives the results of both the QQ and the Qzone share.
     */
    private BaseUiListener mBaseUiListener = new BaseUiListener();
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Read from the "finsh" extra; initView uses it to decide whether to show the close button in
     * the header.
     */
    private String finish_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_detail);
        // The QQ and WeChat clients are created here, before any share can be triggered from the
        // popup.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");

        serviceId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        sharecontent = getIntent().getStringExtra("content");
        // When StringUtils.isValidate reports true for the passed content, the search summary
        // string is used; otherwise the detail summary string is used. The extra's own text is
        // never shared.
        if (StringUtils.isValidate(sharecontent)) {
            sharecontent = getString(R.string.tv_gov_search);
        } else {
            sharecontent = getString(R.string.tv_gov_detail);
        }
        finish_flag = getIntent().getStringExtra("finsh");
        // For example, id "42" gives a link ending in govDetails-hall-share.html?id=42; a missing
        // id is appended as the text "null".
        url = "https://www.service.example/eea/s/app/gov/govDetails-hall-share.html?id=" + serviceId;
        initView();
        // setOnClick must run after initView, because the listeners are attached to views that
        // initView looks up.
        setOnClick();
    }

    /**
     * Binds the header and detail views, then starts the one detail request that matches type, so
     * views exist before any response can write to them.
     */
    private void initView() {
        TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        TextView comment_header_right = (TextView) findViewById(R.id.comment_header_righttitle);
        TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);

        // The close text is shown only when StringUtils.isValidate reports false for finish_flag;
        // otherwise it keeps its layout state and gets no listener.
        if (!StringUtils.isValidate(finish_flag)) {
            comment_header_left.setText(getString(R.string.title_close));
            comment_header_left.setVisibility(View.VISIBLE);
            comment_header_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing through this button reports result code 104 to the caller, while the
                    // back button below finishes without setting a result.
                    setResult(104);
                    finish();
                }
            });
        }
        ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment_header_right.setVisibility(View.GONE);
        comment_header_title.setText(getString(R.string.title_consult_answer));

        hall_layout = (LinearLayout) findViewById(R.id.hall_layout);
        hall_detail_title = (TextView) findViewById(R.id.hall_detail_title);
        hall_detail_distance = (TextView) findViewById(R.id.hall_detail_distance);
        hall_detail_address = (TextView) findViewById(R.id.hall_detail_address);
        hall_detail_phone = (TextView) findViewById(R.id.hall_detail_phone);
        hall_detail_time = (TextView) findViewById(R.id.hall_detail_time);
        hall_detail_time2 = (TextView) findViewById(R.id.hall_detail_time2);
        hall_detail_time3 = (TextView) findViewById(R.id.hall_detail_time3);

        hall_detail_navi = (RelativeLayout) findViewById(R.id.hall_detail_navi);
        hall_detail_tel = (RelativeLayout) findViewById(R.id.hall_detail_tel);
        hall_detail_collection = (RelativeLayout) findViewById(R.id.hall_detail_collection);
        hall_detail_share = (RelativeLayout) findViewById(R.id.hall_detail_share);
        hall_detail_collection_tv = (TextView) findViewById(R.id.hall_detail_collection_tv);

        // The "gov" type hides the favourite button but still loads the record; the "hall" type
        // keeps it visible.
        if ("gov".equals(type)) {
            hall_detail_collection.setVisibility(View.GONE);
            getGovAddressDetatil();
        } else if ("hall".equals(type)) {
            getHallDetail();
        }
    }

    /**
     * Description
     *
     * @param tag 0-未收藏 1-已收藏
     */
    private void initCollection(int tag) {
        // Stores the state as the view tag, which the click handler reads, and swaps the label,
        // colour and icon to match. Any tag value other than 0 or 1 sets no tag and clears the
        // left icon.
        Drawable d = null;
        if (tag == 0) {
            hall_detail_collection.setTag(0);
            hall_detail_collection_tv.setText(getString(R.string.bt_collect));
            d = getResources().getDrawable(R.drawable.detail_uncollection);
            hall_detail_collection_tv.setTextColor(getResources().getColor(R.color.hall_share));
        } else if (tag == 1) {
            hall_detail_collection.setTag(1);
            hall_detail_collection_tv.setText(getString(R.string.bt_collected));
            d = getResources().getDrawable(R.drawable.detail_collection);
            hall_detail_collection_tv.setTextColor(getResources().getColor(R.color.hall_collected));
        }
        // The icon is placed on the left of the label with 10 pixels of padding.
        hall_detail_collection_tv.setCompoundDrawablePadding(10);
        hall_detail_collection_tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    /**
     * Description 按钮点击事件
     */
    private void setOnClick() {
        // Attaches the four action handlers. Each one depends on state that the asynchronous
        // responses fill in.
        hall_detail_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one bean can be loaded for a given type, so a tap opens RouteActivity once,
                // passing that record's longitude and latitude. Before a response arrives the tap
                // does nothing.
                if (hall_bean != null) {
                    Intent intent = new Intent(HallDetailActivity.this, RouteActivity.class);
                    intent.putExtra("lng", hall_bean.getLng());
                    intent.putExtra("lat", hall_bean.getLat());
                    startActivity(intent);
                }
                if (addressBean != null) {
                    Intent intent = new Intent(HallDetailActivity.this, RouteActivity.class);
                    intent.putExtra("lng", addressBean.getLng());
                    intent.putExtra("lat", addressBean.getLat());
                    startActivity(intent);
                }
            }
        });
        hall_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When StringUtils.isValidate reports true for the phone, a no-phone toast is
                // shown. Otherwise the dialler opens with "tel:" plus the number, which still
                // needs the user to place the call.
                if ("gov".equals(type) && addressBean != null) {
                    if (StringUtils.isValidate(addressBean.getConsultTel())) {
                        ToastUtil.showShortToast(HallDetailActivity.this, context.getString(R.string.msg_no_phone));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + addressBean.getConsultTel()));
                        startActivity(intent);
                    }
                } else if ("hall".equals(type) && hall_bean != null) {
                    if (StringUtils.isValidate(hall_bean.getConsultTel())) {
                        ToastUtil.showShortToast(HallDetailActivity.this, context.getString(R.string.msg_no_phone));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hall_bean.getConsultTel()));
                        startActivity(intent);
                    }
                }
            }
        });
        hall_detail_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the login screen is opened and given this class
                // name. No favourite request is sent.
                if (LoginUtils.isLogin(HallDetailActivity.this)) {
                    // The tag is an Integer set only by initCollection, so it reflects the last
                    // detail or favourite response. Before that it is null and the click does nothing.
                    int tag = v.getTag() == null ? -1 : (int) v.getTag();
                    if (tag == 0) {
                        doCollection();
                    } else if (tag == 1) {
                        cancelCollection();
                    }
                } else {
                    LoginUtils.jumptoLoginFromDetail(HallDetailActivity.this, HallDetailActivity.class.getName());
                }
            }
        });
        hall_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    /**
     * Loads a government office record by id, sending the device latitude and longitude, and fills
     * the detail views when the server replies.
     */
    private void getGovAddressDetatil() {
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        String listUrl = "https://www.service.example/eea/s/hall/" + serviceId + "?lat=" + RequestParams.getLat(this)
                + "&lng=" + RequestParams.getlng(this);
        // No method is called on this instance after it is built; the two overrides below receive
        // the outcome. The detail loaders pass false as the first argument, and the favourite
        // calls pass true.
        new MyOkHttpUtils(false, this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                // The progress dialog is closed on both the error and the response path, so it
                // cannot stay on screen after either.
                pdUtils.closeProgressDialog();
                // Only result code 90502 fills the screen. Any other code just closes the dialog,
                // leaving the bean null and the favourite button untagged.
                switch (resultCode) {
                    case 90502:
                        // Storing the parsed bean in the field is what enables the navigation,
                        // dial and favourite handlers.
                        addressBean = FastJsonUtils.getObject(response, GovAddressBean.class);
                        if (addressBean != null) {
                            hall_detail_title.setText(addressBean.getName());
                            hall_detail_distance.setText(addressBean.getDistance());
                            title = addressBean.getName();
                            content = addressBean.getDetailAddress();
                            // The phone row shows the no-phone text whenever
                            // StringUtils.isValidate reports true for the number, which matches
                            // the check the dial handler makes.
                            if (StringUtils.isValidate(addressBean.getConsultTel())) {
                                hall_detail_phone.setText(context.getString(R.string.msg_no_phone));
                            } else {
                                hall_detail_phone.setText(addressBean.getConsultTel());
                            }
                            hall_detail_address.setText(addressBean.getDetailAddress());
                            if (StringUtils.isValidate(addressBean.getConsultTel() + "")) {
                                hall_detail_phone.setText(context.getString(R.string.msg_no_phone));
                            } else {
                                hall_detail_phone.setText(addressBean.getConsultTel() + "");
                            }
                            // Each of the three hours rows is shown, prefixed with its day-group
                            // label, only when StringUtils.isValidate reports false for that
                            // field; otherwise the row is hidden.
                            if (!StringUtils.isValidate(addressBean.getWorkTime())) {
                                hall_detail_time.setVisibility(View.VISIBLE);
                                hall_detail_time.setText(context.getString(R.string.msg_weekday1) + addressBean.getWorkTime());

                            } else {
                                hall_detail_time.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isValidate(addressBean.getSatWorkTime())) {
                                hall_detail_time2.setVisibility(View.VISIBLE);
                                hall_detail_time2.setText(context.getString(R.string.msg_weekday2) + addressBean.getSatWorkTime());

                            } else {
                                hall_detail_time2.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isValidate(addressBean.getSunWorkTime())) {
                                hall_detail_time3.setVisibility(View.VISIBLE);
                                hall_detail_time3.setText(getString(R.string.msg_weekday3) + addressBean.getSunWorkTime());
                            } else {
                                hall_detail_time3.setVisibility(View.GONE);
                            }

                            // hasAdded values 0 and 1 set the favourite tag. Any other value
                            // leaves the tag null, so favourite taps are ignored.
                            if (addressBean.getHasAdded() == 0) {
                                initCollection(0);
                            } else if (addressBean.getHasAdded() == 1) {
                                initCollection(1);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Description 获取服务详情
     */
    private void getHallDetail() {
        // Loads a service hall by serviceId, sending latitude, longitude and city code as query
        // parameters.
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        String listUrl = "https://www.service.example/eea/s/hall/getServiceDetails" + "?lat=" + RequestParams.getLat(this)
                + "&lng=" + RequestParams.getlng(this) + "&serviceId=" + serviceId
                + "&cityCode=" + RequestParams.getCityCode(this);
        new MyOkHttpUtils(false, this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                // The dialog is closed before the result code is checked, so an unknown code still
                // removes it.
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90502:
                        // As with the government record, only code 90502 parses the body into the
                        // bean that the click handlers rely on.
                        hall_bean = FastJsonUtils.getObject(response, HallDetailBean.class);
                        if (hall_bean != null) {
                            hall_detail_title.setText(hall_bean.getName());
                            hall_detail_distance.setText(hall_bean.getDistance());
                            hall_detail_address.setText(hall_bean.getDetailAddress());
                            title = hall_bean.getName();
                            content = hall_bean.getDetailAddress();
                            // Appending "" turns a null number into the text "null" before the
                            // check, and that text is displayed if the check reports false.
                            if (StringUtils.isValidate(hall_bean.getConsultTel() + "")) {
                                hall_detail_phone.setText(context.getString(R.string.msg_no_phone));
                            } else {
                                hall_detail_phone.setText(hall_bean.getConsultTel() + "");
                            }
                            if (!StringUtils.isValidate(hall_bean.getWorkTime())) {
                                hall_detail_time.setVisibility(View.VISIBLE);
                                hall_detail_time.setText(context.getString(R.string.msg_weekday1) + hall_bean.getWorkTime());

                            } else {
                                hall_detail_time.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isValidate(hall_bean.getSatWorkTime())) {
                                hall_detail_time2.setVisibility(View.VISIBLE);
                                hall_detail_time2.setText(context.getString(R.string.msg_weekday2) + hall_bean.getSatWorkTime());

                            } else {
                                hall_detail_time2.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isValidate(hall_bean.getSunWorkTime())) {
                                hall_detail_time3.setVisibility(View.VISIBLE);
                                hall_detail_time3.setText(getString(R.string.msg_weekday3) + hall_bean.getSunWorkTime());
                            } else {
                                hall_detail_time3.setVisibility(View.GONE);
                            }
                            // The favourite tag comes from hasAdded and does so only for 0 or 1.
                            if (hall_bean.getHasAdded() == 0) {
                                initCollection(0);
                            } else if (hall_bean.getHasAdded() == 1) {
                                initCollection(1);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Description 收藏
     */
    private void doCollection() {
        // Marks the loaded record as a favourite. It is reached only from a tag of 0, which is set
        // only after the bean for this type has been parsed, so the bean read below is non-null.
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        String listUrl = "";
        // The "gov" type uses the govFavorite path and the "hall" type uses the favorite path,
        // each built around the loaded record's id.
        if ("gov".equals(type)) {
            listUrl = "https://www.service.example/eea/s/hall/" + addressBean.getId() + "/govFavorite";
        } else if ("hall".equals(type)) {
            listUrl = "https://www.service.example/eea/s/hall/" + hall_bean.getId() + "/favorite";
        }
        new MyOkHttpUtils(true, this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Only code 90501 flips the button to the favourite state. Any other code closes
                // the dialog and leaves the button as it was.
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.collect_success));
                        initCollection(1);
                        // Sets the application flag that asks for the user's bottom count to be
                        // refreshed, since the favourites have changed.
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Description 取消收藏
     */
    private void cancelCollection() {
        // Mirrors doCollection: it is reached from a tag of 1 and calls the matching cancel path
        // for the current type.
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        String listUrl = "";
        if ("gov".equals(type)) {
            listUrl = "https://www.service.example/eea/s/hall/" + addressBean.getId() + "/cancelGovFavorite";
        } else if ("hall".equals(type)) {
            listUrl = "https://www.service.example/eea/s/hall/" + hall_bean.getId() + "/cancelFavorite";
        }
        new MyOkHttpUtils(true, this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // On code 90501 the button returns to state 0, so the next tap sends a favourite
                // request again.
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.collect_cancle));
                        initCollection(0);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 创建popupwindow分享界面
     */
    private void showPopupWindow() {
        // The popup view is inflated once and kept, so initPopupWindowClick always finds its share
        // buttons in the same view.
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.detail_share_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focus and outside touch are set again on every show; together with the background
        // drawable they let outside taps and the back key close the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//返回键可以使其退出
        // The popup is stretched to the full screen width and anchored to the bottom of the main
        // layout.
        mPopupWindow.setWidth(CommomUtils.getScreenW(this));
        mPopupWindow.showAtLocation(hall_layout, Gravity.BOTTOM, 0, 0);
        // The listeners are attached again on each show. Doing so replaces the earlier ones rather
        // than adding to them.
        initPopupWindowClick();
    }

    /**
     * 分享弹窗点击事件
     */
    private void initPopupWindowClick() {
        // Looks up the share buttons in the reused popup view, hides the email, SMS and copy
        // options, and makes every action dismiss the popup.
        LinearLayout detail_share_wx_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout detail_share_wx_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout detail_share_qq_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout detial_share_qq_zone_ll = (LinearLayout) popupView.findViewById(R.id.detial_share_qq_zone_ll);
        TextView detail_share_cancle_tv = (TextView) popupView.findViewById(R.id.detail_share_cancle_tv);
        View pop_outside = popupView.findViewById(R.id.pop_outside);
        popupView.findViewById(R.id.detail_share_email).setVisibility(View.GONE);
        popupView.findViewById(R.id.detail_share_sms).setVisibility(View.GONE);
        popupView.findViewById(R.id.detail_share_copy).setVisibility(View.GONE);
        // A tap on the area outside the panel, inside the popup view, closes it in the same way as
        // the cancel text.
        pop_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        detail_share_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Each share target starts its share request first and then dismisses the popup.
        detail_share_qq_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                mPopupWindow.dismiss();
            }
        });
        detial_share_qq_zone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQzone();
                mPopupWindow.dismiss();
            }
        });
        detail_share_wx_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXinHaoYou();
                mPopupWindow.dismiss();
            }
        });
        detail_share_wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQQzone() {
        // The Qzone request sends the logo as a one-item image list, while the QQ request below
        // sends it as a single string.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);//类型
        params.putString("title", title);//标题
        params.putString("summary", sharecontent);//摘要
        params.putString("targetUrl", url);//内容地址
        ArrayList<String> listImg = new ArrayList<String>();
        listImg.add(logoUrl);
        params.putStringArrayList("imageUrl", listImg);//网络图片地址
        // Results arrive through mBaseUiListener, which toasts on success or cancel and only logs
        // on error.
        mTencent.shareToQzone(this, params, mBaseUiListener);
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQQ() {
        // Builds the QQ friend share from the same title, summary, link and logo as the Qzone
        // share, adding the app name and the cflag value 2.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);//分享类型
        params.putString("title", title);//标题
        params.putString("summary", sharecontent); //摘要
        params.putString("targetUrl", url);//内容地址
        params.putString("imageUrl", logoUrl);//网络图片地址
        params.putString("appName", getString(R.string.app_name));//应用名称
        params.putInt("cflag", 2); // 分享额外选项
        mTencent.shareToQQ(this, params, mBaseUiListener);
    }

    /**
     * 分享到朋友圈
     */
    private void sharePengYouQuan() {
        // isWXAppInstalledAndSupported returns true when WeChat is missing or unsupported, so the
        // negation sends the request only when WeChat can take it.
        if (!isWXAppInstalledAndSupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = sharecontent;
            // The thumbnail is the app's launcher icon, not the web logo used for QQ, converted to
            // bytes for the message.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // The Moments share and the friend share differ only in this scene value; the message
            // content is the same.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
            wxApi.sendReq(req);
        }
    }

    /**
     * 分享到微信好友
     */
    private void shareWeiXinHaoYou() {
        // Same message as sharePengYouQuan, built only when WeChat is installed and supports the
        // API.
        if (!isWXAppInstalledAndSupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = sharecontent;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(bitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // The session scene sends the link to a single WeChat chat rather than to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;//好友
            wxApi.sendReq(req);
        }
    }

    /**
     * 判断微信客户端是否存在，不存在或不支持时返回true
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        // Both conditions must hold. When either fails, a toast tells the user before the inverted
        // result is returned.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            ToastUtil.showShortToast(this, getString(R.string.weixin_not_unstall));
        }
        return !sIsWXAppInstalledAndSupported;
    }

    /**
     * Prefixes the current millisecond time with the given type, so "webpage" at millis 12345
     * gives "webpage12345"; a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Receives QQ and Qzone share outcomes. Success and cancel each show a long toast, while
     * errors are only logged.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(HallDetailActivity.this, getString(R.string.share_success));
        }

        @Override
        public void onError(UiError uiError) {
            // The error is logged under the tag "share" with only its numeric code, and the user
            // sees no message.
            Log.e("share", uiError.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(HallDetailActivity.this, getString(R.string.share_cancle));
        }
    }

}
