/*
 * Shows a popup as wide as the screen that offers several ways to share one ShareBean: WeChat chat
 * or timeline, QQ friend or QQ zone, email, SMS, or copying the link. The constructor creates the
 * QQ and WeChat SDK handles and inflates the layout, then initView wires every button and
 * configures the window. Each option builds its message from the bean's type, title, content and
 * share URL, hands it to an SDK or a system activity, and then dismisses the popup. The outside
 * area and the cancel text only dismiss. QQ results all come back to one listener, which shows
 * toasts and writes to the log.
 */
package com.caldanor.eea.main.common.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.bean.ShareBean;
import com.caldanor.eea.main.common.util.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class SharePopWindows extends PopupWindow {

    /**
     * The hosting Activity. It supplies strings and resources, toasts, startActivity, and the
     * launch context for both QQ share calls.
     */
    Activity context;
    private View sharePopView;
    public Tencent mTencent;
    private IWXAPI wxApi;
    /**
     * This default instance is replaced by the constructor argument.
     */
    ShareBean shareBean = new ShareBean();
    private String logoUrl = "https://www.sharelogo.example/eea/s/Image/Logo/eeaqd.png";

    public SharePopWindows(Activity context, ShareBean shareBean) {
        super(context);
        this.context = context;
        this.shareBean = shareBean;

        // The QQ handle uses the application context. The WeChat handle below uses the Activity
        // and registers its app id before any request is sent.
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", context.getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", false);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent. It is attached only when initView sets it as the
        // content view.
        sharePopView = inflater.inflate(R.layout.detail_share_layout, null);


        initView();
    }

    private void initView() {
        // Listeners are attached to the inflated view before it becomes the window content.
        initPopupWindowClick();
        this.setContentView(sharePopView);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background drawable is set along with focus and outside touch, so a tap outside the
        // window can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        // Width comes from CommomUtils' screen width, and height wraps the content.
        this.setWidth(CommomUtils.getScreenW(context));
    }

    private void initPopupWindowClick() {
        LinearLayout detail_share_wx_friends_ll = (LinearLayout) sharePopView.findViewById(R.id.detail_share_wx_friends_ll);//微信好友
        LinearLayout detail_share_wx_ll = (LinearLayout) sharePopView.findViewById(R.id.detail_share_wx_ll);//微信朋友圈
        LinearLayout detail_share_qq_friends_ll = (LinearLayout) sharePopView.findViewById(R.id.detail_share_qq_friends_ll);//qq好友
        LinearLayout detial_share_qq_zone_ll = (LinearLayout) sharePopView.findViewById(R.id.detial_share_qq_zone_ll);//qq空间
        TextView detail_share_cancle_tv = (TextView) sharePopView.findViewById(R.id.detail_share_cancle_tv);//取消
        // Tapping this area of the layout dismisses the popup, just as the cancel text does.
        View pop_outside = sharePopView.findViewById(R.id.pop_outside);//取消
        pop_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        detail_share_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
        detail_share_qq_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share request is sent first, and the popup is dismissed after the call
                // returns.
                shareToQQ();
                dismiss();
            }
        });

        detial_share_qq_zone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQzone();
                dismiss();
            }
        });

        detail_share_wx_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXinHaoYou();
                dismiss();
            }
        });
        detail_share_wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                dismiss();
            }
        });

        sharePopView.findViewById(R.id.detail_share_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a bare mailto: URI lets the system choose a mail app, and the
                // subject and body travel as extras.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("mailto:"));

                String subject = "";
                String content = "";
                // Text is built only for the types "news" and "gov". Any other type sends an empty
                // subject and body. For example, type "gov" with title "T" gives the subject
                // tv_gov + "-T" + detail_share_comefrom, and the body puts a newline and the share
                // URL before the trailing comefrom string.
                if ("news".equals(shareBean.getType())) {
                    subject = context.getString(R.string.tv_news) + "-" + shareBean.getTitle() + context.getString(R.string.detail_share_comefrom);
                    content = context.getString(R.string.tv_news) + "-" + shareBean.getTitle() + "\n" + shareBean.getShareUrl() + context.getString(R.string.detail_share_comefrom);
                } else if ("gov".equals(shareBean.getType())) {
                    subject = context.getString(R.string.tv_gov) + "-" + shareBean.getTitle() + context.getString(R.string.detail_share_comefrom);
                    content = context.getString(R.string.tv_gov) + "-" + shareBean.getTitle() + "\n" + shareBean.getShareUrl() + context.getString(R.string.detail_share_comefrom);
                }

                intent.putExtra(Intent.EXTRA_SUBJECT, subject); //邮件标题
                intent.putExtra(Intent.EXTRA_TEXT, content); //邮件内容

                context.startActivity(intent);
                dismiss();
            }
        });

        sharePopView.findViewById(R.id.detail_share_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String content = "";
                // Uses the same text as the email body, so only "news" and "gov" produce a
                // message.
                if ("news".equals(shareBean.getType())) {
                    content = context.getString(R.string.tv_news) + "-" + shareBean.getTitle() + "\n" + shareBean.getShareUrl() + context.getString(R.string.detail_share_comefrom);
                } else if ("gov".equals(shareBean.getType())) {
                    content = context.getString(R.string.tv_gov) + "-" + shareBean.getTitle() + "\n" + shareBean.getShareUrl() + context.getString(R.string.detail_share_comefrom);
                }

                sendIntent.putExtra("sms_body", content);
                // The sms_body extra together with the mms-sms type opens the messaging app with
                // the text already filled in.
                sendIntent.setType("vnd.android-dir/mms-sms");
                context.startActivity(sendIntent);
                dismiss();
            }

        });

        sharePopView.findViewById(R.id.detail_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the popup is dismissed first. Then the share URL goes on the clipboard
                // through the application context, and a success toast follows.
                dismiss();
                ClipboardManager cm = (ClipboardManager) MyApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareBean.getShareUrl());
                ToastUtil.showShortToast(context,context.getResources().getString(R.string.detail_share_success));

            }
        });

    }

    /**
     * One listener serves both QQ share calls. Completion and cancel each show a long toast and a
     * debug log line. An error writes only log lines and shows nothing to the user.
     */
    public class BaseUiListener implements IUiListener {

        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(context,context.getString(R.string.share_success));
            MyApplication.get().logUtil.d("share QQ 分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            MyApplication.get().logUtil.d("share QQ 分享失败 error=" + uiError.errorCode + " message=" + uiError.errorMessage);
            Log.e("share", uiError.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(context, context.getString(R.string.share_cancle));
            MyApplication.get().logUtil.d("share QQ 分享取消");
        }
    }

    /**
     * Created once for each popup and passed to both shareToQQ and shareToQzone.
     */
    public BaseUiListener mBaseUiListener = new BaseUiListener();

    private void shareToQQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());
        params.putString("summary", shareBean.getContent());
        params.putString("targetUrl", shareBean.getShareUrl());
        ArrayList<String> listImg = new ArrayList<String>();
        listImg.add(logoUrl);
        // QQ zone takes its image as a list of URLs, here holding only the fixed logo. shareToQQ
        // passes the same logo as a single string.
        params.putStringArrayList("imageUrl", listImg);
        MyApplication.get().logUtil.d("share QQ空间 分享");
        mTencent.shareToQzone(context, params, mBaseUiListener);
    }

    private void shareToQQ() {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());
        params.putString("summary", shareBean.getContent());
        params.putString("targetUrl", shareBean.getShareUrl());
        params.putString("imageUrl", logoUrl);
        // Only the QQ friend share also passes the app name.
        params.putString("appName", context.getString(R.string.app_name));
        // 隐藏分享到QQ空间的选项
        params.putInt("cflag", 2);
        MyApplication.get().logUtil.d("share QQ好友 分享");
        mTencent.shareToQQ(context, params, mBaseUiListener);
    }

    private void sharePengYouQuan() {
        // A true result means WeChat is missing or cannot handle the request, and the helper has
        // already shown a toast, so this method just returns.
        if (isWXAppInstalledAndSupported(wxApi)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getContent();
        // The thumbnail is the launcher icon, converted to bytes by Util.bmpToByteArray for the
        // message's thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Because "" is not null, the transaction is just the current time in milliseconds.
        req.transaction = buildTransaction("");
        req.message = msg;
        // The timeline scene posts the link publicly. shareWeiXinHaoYou differs only in scene and
        // in the transaction prefix.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        MyApplication.get().logUtil.d("share weixin朋友圈 分享 ");
        wxApi.sendReq(req);

    }

    /**
     * Builds the same webpage message as sharePengYouQuan, but sends it with the session scene to
     * a single chat, and only if the WeChat check passes.
     */
    private void shareWeiXinHaoYou() {

        if (isWXAppInstalledAndSupported(wxApi))
            return;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getContent();
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.get().logUtil.d("share weixin好友 分享 ");
        wxApi.sendReq(req);

    }

    /**
     * 微信未安装或不支持时提示并返回 true
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        // Both checks must pass. The result is negated, so true means sharing cannot go ahead, and
        // callers return early on true.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            ToastUtil.showShortToast(context, context.getString(R.string.weixin_not_unstall));
        }
        return !sIsWXAppInstalledAndSupported;
    }


    /**
     * Tags a request with the type followed by the current milliseconds. For example, "webpage" at
     * 123 ms gives "webpage123". A null type gives only the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

}
