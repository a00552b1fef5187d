/*
 * Shows one consultation or complaint with its answers, fetched from the server by id each time
 * the screen resumes, and lets the user mark it useful or useless, collect it, comment on it and
 * share it. onCreate reads the id, the item type and a close flag from the intent and builds the
 * views. onResume then calls getData, whose success branch fills the list, sets the bottom bar and
 * footer, and only then wires the click handlers through mOnClick. Like, dislike and collection
 * state lives in Integer tags 0 or 1 on the views, which the handlers read and the network
 * callbacks rewrite. Sharing goes through a bottom popup to the QQ and WeChat SDKs, mail, SMS or
 * the clipboard.
 */
package com.caldanor.eea.main.government;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.BadgeView;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.CommentListActivity;
import com.caldanor.eea.main.common.util.Util;
import com.caldanor.eea.main.government.adapter.ConsultAnswerAdapter;
import com.caldanor.eea.main.government.bean.ConsultAnswersBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The context field used throughout is inherited from BaseActivity, since this class does not
 * declare it.
 */
public class ConsultDetailActivity extends BaseActivity {

    private ListView lvConsultAnswer;
    private RelativeLayout ivCommonBack;
    private TextView tvCommonTitle;

    private EditText etMsg;
    private Button btnSend;
    private View headerView;
    private LinearLayout consult_detail_like_ll;
    private ImageView consult_detail_footer_like_iv;
    private TextView consult_detail_footer_like_tv;
    private LinearLayout consult_detail_footer_unlike_ll;
    private ImageView consult_detail_footer_unlike_iv;
    private TextView consult_detail_footer_unlike_tv;

    /**
     * Rows shown by consultAnswerAdapter. After a load, the first element is the question itself
     * wrapped as an Answer and the rest are the server's answers; getData clears and refills this
     * list in place before notifying the adapter.
     */
    private List<ConsultAnswersBean.Answer> dataList = new ArrayList<>();
    private View footerView;
    /**
     * Id from the intent extra "consultId". Depending on type it is sent as consultId or
     * complainId in query strings, and the favourite requests use it as a path segment.
     */
    private String consultId;
    private ConsultAnswerAdapter consultAnswerAdapter;
    /**
     * Read from the extra spelled "finsh"; initView adds a close button when
     * StringUtils.isValidate rejects it.
     */
    private String finish_flag;
    /**
     * Intent extra that selects the detail endpoint in getData. The later like, dislike and
     * comment requests branch on the type in consultAnswersBean instead.
     */
    private String type;
    private Tencent mTencent;
    /**
     * One listener instance receives the result callbacks of both QQ share calls.
     */
    private BaseUiListener mBaseUiListener;
    /**
     * The popup and its view are created on the first share tap and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    private View popupView;
    private RelativeLayout rl_all;
    /**
     * Link placed in every share, email, SMS and clipboard copy; it is a fixed value and does not
     * include consultId.
     */
    private String url = "http://app.portal.example";
    /**
     * Image URL sent with QQ and Qzone shares; the WeChat shares use the launcher icon bitmap
     * instead.
     */
    private String logoUrl = "https://www.service.example/eea/s/Image/Logo/eeaqd.png";
    /**
     * Filled by a successful load: title from the response, content from a fixed string resource.
     * Both stay empty until then, and the share button gets its listener only after that load.
     */
    private String title = "";
    private String content = "";
    /**
     * Badges for the comment count and the useful count on the bottom bar, created anew in each
     * successful getData. addLike and cancleLike read the useful badge's text back to compute the
     * next number.
     */
    private BadgeView badgeView;
    private BadgeView badgeViewNewsPraiseNum;
    /**
     * Latest parsed detail response. The like, dislike and comment handlers read its type and
     * counts, and mOnClick, which installs them, is only called once this is non-null.
     */
    ConsultAnswersBean consultAnswersBean;
    /**
     * Shared progress dialog helper; each method that shows it closes it in both the error and the
     * response callback.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    private IWXAPI wxApi;
    private ImageView detail_share;
    private ImageView detail_collection;
    private ImageView detail_go_comment;
    private ImageView detail_praise;
    private ImageView detail_comment;
    private String Type;
    private RelativeLayout detail_bottom_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_answer_activity);
        mBaseUiListener = new BaseUiListener();
        // QQ and WeChat entry points are created up front because the share methods use them
        // later. The app id is registered with WeChat before any wxApi.sendReq.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        consultId = getIntent().getStringExtra("consultId");
        finish_flag = getIntent().getStringExtra("finsh");
        type = getIntent().getStringExtra("type");

        // initView runs after the extras are read because it decides on the close button from
        // finish_flag.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is loaded on every resume, not only once. Returning from the comment, login or
        // comment-list screens therefore refreshes counts, collection state and answers.
        getData();
    }

    private void initView() {
        // When the close flag is rejected, a header button is shown. It ends this screen with
        // result 104, the same code that onActivityResult passes upward.
        if (!StringUtils.isValidate(finish_flag)) {
            TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
            comment_header_left.setText(getString(R.string.title_close));
            comment_header_left.setVisibility(View.VISIBLE);
            comment_header_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(104);
                    finish();
                }
            });

        }
        detail_comment = (ImageView) findViewById(R.id.detail_comment);
        // Looked up inside the included bottom bar container rather than directly on the activity
        // layout.
        detail_bottom_rl = (RelativeLayout) findViewById(R.id.detail_bottom).findViewById(R.id.detail_bottom_rl);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        detail_share = (ImageView) findViewById(R.id.detail_share);
        detail_collection = (ImageView) findViewById(R.id.detail_collection);
        detail_go_comment = (ImageView) findViewById(R.id.detail_go_comment);
        detail_praise = (ImageView) findViewById(R.id.detail_praise);
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout) findViewById(R.id.iv_common_back);
        lvConsultAnswer = (ListView) findViewById(R.id.question_answer_list);

        etMsg = (EditText) findViewById(R.id.et_msg);
        btnSend = (Button) findViewById(R.id.btn_send);
        // The like/dislike footer is added before setAdapter, because older platform versions
        // accept footers only before an adapter is set. Its divider is suppressed, and
        // initFooterView then binds the footer's children.
        footerView = View.inflate(this, R.layout.consult_detail_footer, null);
        lvConsultAnswer.addFooterView(footerView);
        lvConsultAnswer.setFooterDividersEnabled(false);
        initFooterView();


        // The adapter is given dataList, which later loads mutate in place.
        consultAnswerAdapter = new ConsultAnswerAdapter(context, dataList);

        lvConsultAnswer.setAdapter(consultAnswerAdapter);

        tvCommonTitle.setText(R.string.title_consult_answer);

        // Unlike the close button, the back arrow finishes without setting a result.
        ivCommonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取接口数据
     */
    private void getData() {
        // Shows the progress dialog, picks the detail endpoint from type and requests it. Consults
        // and complaints use different paths and query parameter names, both carrying consultId,
        // and only these two type values select an endpoint.
        pdUtils.showProgressDialog(ConsultDetailActivity.this, "", getString(R.string.progressing));
        String listUrl = "";
        if ("consults".equals(type)) {
            listUrl = "https://www.service.example/eea/s/question/consultDetail?consultId=" + consultId;
        } else if ("complain".equals(type)) {
            listUrl = "https://www.service.example/eea/s/question/complainDetail?complainId=" + consultId;
        }
        new MyOkHttpUtils(false, ConsultDetailActivity.this, listUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure a server error toast is shown and the previous list and bar state
                // stay as they were.
                ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.common_error_server));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String resultMsg) {
                pdUtils.closeProgressDialog();
                // Only result code 90502 is handled; any other code just closes the dialog and
                // leaves the screen unchanged.
                switch (resultCode) {
                    case 90502:
                        // Cleared first so that each reload rebuilds the rows rather than
                        // appending to them.
                        dataList.clear();
                        consultAnswersBean = FastJsonUtils.getObject(resultMsg, ConsultAnswersBean.class);
                        // For a complaint the collection icon is hidden, so the favourite
                        // requests, whose paths name consult, are only reachable for other types.
                        if (consultAnswersBean != null && consultAnswersBean.getType().equals("complain")) {
                            detail_collection.setVisibility(View.GONE);
                        }
                        if (consultAnswersBean != null) {
                            title = consultAnswersBean.getTitle();
                            content = getString(R.string.tv_consult);
                            //是否已收藏
                            if (consultAnswersBean.getHasCollectioned() == 1) {
                                detail_collection.setTag(1);
                                detail_collection.setImageResource(R.drawable.detail_collection);
                            } else if (consultAnswersBean.getHasCollectioned() == 0) {
                                detail_collection.setTag(0);
                                detail_collection.setImageResource(R.drawable.detail_uncollection);
                            }


                            //badgeview
                            badgeView = new BadgeView(ConsultDetailActivity.this);
                            // Comment count badge, drawn over the comment-list icon.
                            badgeView.setTargetView(detail_comment);
                            badgeView.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));
                            badgeView.setText(consultAnswersBean.getCommentCount() + "");
                            //点赞
                            badgeViewNewsPraiseNum = new BadgeView(ConsultDetailActivity.this);
                            badgeViewNewsPraiseNum.setTargetView(detail_praise);
                            badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));

                            // The useful count as text, e.g. 3 becomes "3". This is the starting
                            // point for the later +1 and -1 in addLike and cancleLike.
                            badgeViewNewsPraiseNum.setText(consultAnswersBean.getUsefulCount() + "");

                            // The footer rows show label plus count, e.g. the useful label
                            // followed by 3, taken straight from the response.
                            consult_detail_footer_like_tv.setText(getString(R.string.tv_useful) + consultAnswersBean.getUsefulCount());
                            consult_detail_footer_unlike_tv.setText(getString(R.string.tv_unuse) + consultAnswersBean.getUselessCount());

                            // A usefulStatus of 0 or 1 is mirrored into the tags of both the
                            // footer like row and the bottom praise icon. For any other value both
                            // tags stay unset and both like handlers return immediately.
                            if (consultAnswersBean.getUsefulStatus() == 0) {
                                consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_unfocus);
                                consult_detail_footer_like_tv.setTextColor(Color.parseColor("#9F9F9F"));
                                consult_detail_like_ll.setTag(0);
                                detail_praise.setTag(0);
                                detail_praise.setImageResource(R.drawable.detail_praise);

                            } else if (consultAnswersBean.getUsefulStatus() == 1) {
                                consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_focus);
                                consult_detail_footer_like_tv.setTextColor(Color.parseColor("#FFA800"));
                                consult_detail_like_ll.setTag(1);
                                detail_praise.setTag(1);
                                detail_praise.setImageResource(R.drawable.detail_praise_down);


                            }
                            // Handlers are bound only after a parsed response exists, since
                            // addLike, cancleLike and addUseless read consultAnswersBean directly.
                            mOnClick();

                            // The question itself becomes the first row: an Answer whose
                            // answerName and title are the question title, followed by the
                            // server's answers.
                            ConsultAnswersBean.Answer question = new ConsultAnswersBean.Answer();
                            question.setAnswerName(consultAnswersBean.getTitle());
                            question.setContent(consultAnswersBean.getContent());
                            question.setCreateTime(consultAnswersBean.getCreateTime());
                            question.setQuestionId(consultAnswersBean.getId());
                            question.setTitle(consultAnswersBean.getTitle());
                            question.setType(consultAnswersBean.getType());
                            dataList.add(question);
                            dataList.addAll(consultAnswersBean.getAnswers());
                            consultAnswerAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 初始化底部view
     */
    private void initFooterView() {
        // Binds the footer children once; getData, addLike, cancleLike and addUseless later write
        // to these fields.
        consult_detail_like_ll = (LinearLayout) footerView.findViewById(R.id.consult_detail_like_ll);
        consult_detail_footer_like_iv = (ImageView) footerView.findViewById(R.id.consult_detail_footer_like_iv);
        consult_detail_footer_like_tv = (TextView) footerView.findViewById(R.id.consult_detail_footer_like_tv);
        consult_detail_footer_unlike_ll = (LinearLayout) footerView.findViewById(R.id.consult_detail_footer_unlike_ll);
        consult_detail_footer_unlike_iv = (ImageView) footerView.findViewById(R.id.consult_detail_footer_unlike_iv);
        consult_detail_footer_unlike_tv = (TextView) footerView.findViewById(R.id.consult_detail_footer_unlike_tv);
        // The dislike row starts at tag 0 because both footer handlers cast its tag to int, and
        // unboxing a null tag would throw.
        consult_detail_footer_unlike_ll.setTag(0);

    }

    /**
     * 底部点击
     */
    public void mOnClick() {
        //点击评论
        detail_go_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a comment needs a login. Without one, the login screen is opened with
                // this class name passed along.
                if (LoginUtils.isLogin(context)) {
                    Intent intent = new Intent(ConsultDetailActivity.this, CommentActivity.class);
                    // The first "type" extra is overwritten by the branch below, so the final
                    // value is complain for a complaint and consults otherwise.
                    intent.putExtra("id", consultId + "");
                    intent.putExtra("type", "consults");
                    if (consultAnswersBean != null && consultAnswersBean.getType().equals("complain")) {
                        intent.putExtra("type", "complain");
                    } else {
                        intent.putExtra("type", "consults");
                    }
                    intent.putExtra("commentType", "comment");
                    startActivity(intent);
                } else {//跳登录页
                    LoginUtils.jumptoLoginFromDetail(ConsultDetailActivity.this, ConsultDetailActivity.class.getName());
                }
            }
        });
        //分享
        detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        detail_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This icon toggles: tag 0 sends a like and tag 1 cancels it. The dislike tag is
                // not consulted here.
                if (v.getTag() == null) {
                    return;
                }
                int tag = (int) v.getTag();
                if (tag == 0) {//点赞
                    addLike();
                } else if (tag == 1) {//取消点赞
                    cancleLike();
                }
            }
        });
        //收藏点击
        detail_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the tag. Tag 0 adds the favourite and tag 1 removes it.
                if (LoginUtils.isLogin(context)) {
                    if (v.getTag() == null) {
                        return;
                    }
                    int colltag = (int) v.getTag();
                    if (colltag == 0) {//加入收藏
                        doCollection();
                    } else if (colltag == 1) {//取消收藏
                        cancelCollection();
                    }
                } else {//跳转登录页
                    LoginUtils.jumptoLoginFromDetail(ConsultDetailActivity.this, ConsultDetailActivity.class.getName());
                }


            }
        });
        //评论列表
        detail_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for result with request code 104 and finsh=gov. When that list returns
                // result 104, onActivityResult closes this screen too.
                Intent intent = new Intent(ConsultDetailActivity.this.context, CommentListActivity.class);
                intent.putExtra("id", consultId + "");
                if (consultAnswersBean != null && consultAnswersBean.getType().equals("complain")) {
                    intent.putExtra("type", "complain");
                } else {
                    intent.putExtra("type", "consults");
                }

                intent.putExtra("finsh", "gov");
                startActivityForResult(intent, 104);

            }
        });

        consult_detail_like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    return;
                }
                // A like is sent only when neither like nor dislike has been given, e.g. likeTag 0
                // with unLikeTag 1 does nothing. The footer row never cancels a like; only the
                // bottom praise icon does.
                int likeTag = (int) v.getTag();//0表示没有点过赞，1表示点过赞
                int unLikeTag = (int) consult_detail_footer_unlike_ll.getTag();//0表示没有踩过，1表示踩过
                if (likeTag == 0 && unLikeTag == 0) {//点击点赞
                    addLike();
                }
            }
        });

        consult_detail_footer_unlike_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like tag is null-checked because it is cast below, while the dislike tag was
                // preset to 0 in initFooterView. A dislike is one-way: once its tag is 1, no
                // handler resets it.
                if (consult_detail_like_ll.getTag() == null) {
                    return;
                }
                int likeTag = (int) consult_detail_like_ll.getTag();//0表示没有点过赞，1表示点过赞
                int unLikeTag = (int) v.getTag();//0表示没有踩过，1表示踩过
                if (likeTag == 0 && unLikeTag == 0) {//点击踩
                    addUseless();
                }
            }
        });
    }

    /**
     * 点赞接口
     */
    private void addLike() {
        // Consult and complaint likes use different paths and parameter names, chosen by the type
        // in the loaded response rather than the intent extra.
        String url;
        if (consultAnswersBean.getType().equals("complain")) {
            url = "https://www.service.example/eea/s/question/useful?complainId=" + consultId;
        } else {
            url = "https://www.service.example/eea/s/cust/useful?consultId=" + consultId;
        }
        new MyOkHttpUtils(true, ConsultDetailActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String resultMsg) {
                switch (resultCode) {
                    // On result 90501 the footer and bottom bar are switched to the liked state.
                    // Other codes change nothing and show no message.
                    case 90501:
                        ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.praise_success));
                        consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_focus);//改变iv
                        consult_detail_like_ll.setTag(1);
                        // The footer count is the loaded usefulCount plus one, e.g. 7 shows as 8.
                        // consultAnswersBean itself is not changed, so it keeps the loaded value
                        // until the next getData.
                        int usefulCount = consultAnswersBean.getUsefulCount();
                        usefulCount = usefulCount + 1;
                        consult_detail_footer_like_tv.setText(getString(R.string.tv_useful) + usefulCount);
                        consult_detail_footer_like_tv.setTextColor(Color.parseColor("#FFA800"));
                        //设置badgeview
                        badgeViewNewsPraiseNum.setTargetView(detail_praise);
                        badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));
                        // The badge keeps its own running number, its current text plus one: "3"
                        // becomes "4", and an empty text becomes 1.
                        String s = badgeViewNewsPraiseNum.getText().toString();
                        int count = "".equals(s) ? 1 : Integer.valueOf(s) + 1;
                        badgeViewNewsPraiseNum.setText(count + "");
                        // Both tags become 1, so the praise icon next cancels the like and the
                        // footer row ignores further taps.
                        detail_praise.setTag(1);
                        detail_praise.setImageResource(R.drawable.detail_praise_down);
                        break;
                }
            }
        };
    }

    /**
     * Removes the user's like through the consult or complaint delUseful endpoint. On result 90501
     * it puts the footer row and praise icon back in the unliked state; other codes change
     * nothing.
     */
    private void cancleLike() {
        String url;
        if (consultAnswersBean.getType().equals("complain")) {
            url = "https://www.service.example/eea/s/question/delUseful?complainId=" + consultId;
        } else {
            url = "https://www.service.example/eea/s/cust/delUseful?consultId=" + consultId;
        }
        new MyOkHttpUtils(true, ConsultDetailActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String resultMsg) {
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.praise_cancle_success));
                        consult_detail_footer_like_iv.setImageResource(R.drawable.consult_like_unfocus);//改变iv
                        consult_detail_like_ll.setTag(0);
                        int usefulCount = consultAnswersBean.getUsefulCount();
                        // The footer count subtracts the loaded usefulStatus from the loaded
                        // count, e.g. a loaded count of 5 with status 1 gives 4.
                        usefulCount = usefulCount - consultAnswersBean.getUsefulStatus();
                        consult_detail_footer_like_tv.setText(getString(R.string.tv_useful) + usefulCount);
                        consult_detail_footer_like_tv.setTextColor(Color.parseColor("#9F9F9F"));
                        //设置badgeview
                        badgeViewNewsPraiseNum.setTargetView(detail_praise);
                        badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));
                        String s = badgeViewNewsPraiseNum.getText().toString();
                        // The badge goes down from its current text, e.g. "4" becomes "3"; empty
                        // text is shown as 0.
                        int count = "".equals(s) ? 0 : Integer.valueOf(s) - 1;
                        badgeViewNewsPraiseNum.setText(count + "");
                        // Tags return to 0, so the praise icon next sends a like and the footer
                        // like row accepts taps again.
                        detail_praise.setTag(0);
                        detail_praise.setImageResource(R.drawable.detail_praise);
                        break;
                }
            }
        };
    }

    /**
     * 踩接口
     */
    private void addUseless() {
        // The endpoint is chosen as in addLike, with useless in the path.
        String url;
        if (consultAnswersBean.getType().equals("complain")) {
            url = "https://www.service.example/eea/s/question/useless?complainId=" + consultId;
        } else {
            url = "https://www.service.example/eea/s/cust/useless?consultId=" + consultId;
        }
        // Unlike the like calls, this one shows the progress dialog and shows no toast on either
        // error or success.
        pdUtils.showProgressDialog(context, "", getString(R.string.progressing));
        new MyOkHttpUtils(true, ConsultDetailActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String resultMsg) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        // The shown count is the loaded uselessCount plus one, e.g. 2 gives 3. The
                        // tag set to 1 below blocks further footer like and dislike taps.
                        consult_detail_footer_unlike_tv.setText(getString(R.string.tv_unuse) + (consultAnswersBean.getUselessCount() + 1));
                        consult_detail_footer_unlike_iv.setImageResource(R.drawable.consult_unlike_focus);
                        consult_detail_footer_unlike_tv.setTextColor(Color.parseColor("#1FADFF"));
                        consult_detail_footer_unlike_ll.setTag(1);
                        break;
                }
            }
        };
    }

    /**
     * 收藏
     */
    private void doCollection() {
        // Favourite paths carry consultId in the path and have no complaint variant.
        String url = "https://www.service.example/eea/s/consult/" + consultId + "/favorite";
        pdUtils.showProgressDialog(context, "", getString(R.string.progressing));
        new MyOkHttpUtils(true, ConsultDetailActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String resultMsg) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.collect_success));
                        //成功后通知底部数量刷新
                        detail_collection.setImageResource(R.drawable.detail_collection);
                        detail_collection.setTag(1);
                        // Sets the same application-wide flag as cancelCollection, so adding or
                        // removing a favourite both request the count refresh.
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                }
            }
        };
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // Mirror of doCollection: on result 90501 the icon and tag return to the uncollected
        // state, 0.
        String url = "https://www.service.example/eea/s/consult/" + consultId + "/cancelFavorite";
        pdUtils.showProgressDialog(context, "", getString(R.string.progressing));
        new MyOkHttpUtils(true, ConsultDetailActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.common_error_server));

            }

            @Override
            public void onIcityResponse(int resultCode, String resultMsg) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.collect_cancle));
                        //成功后通知底部数量刷新
                        detail_collection.setImageResource(R.drawable.detail_uncollection);
                        detail_collection.setTag(0);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);

                        break;
                }
            }
        };
    }

    /**
     * Creates the share popup on first use and shows it at the bottom of rl_all, stretched to the
     * screen width. Click handlers are bound again on every show by initPopupWindowClick.
     */
    private void showPopupWindow() {
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.detail_share_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable plus outside-touchable lets a tap outside, or the back key, close the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true); // 触摸popupwindow外部，popupwindow消失
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // A background drawable is set because on older platform versions a popup without one
        // ignores outside touches.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //popupwindow的宽
        mPopupWindow.setWidth(CommomUtils.getScreenW(this));
        // 弹在指定位置
        mPopupWindow.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
        // Handlers are looked up on popupView, so this call must follow its inflation above.
        initPopupWindowClick();
    }

    private void initPopupWindowClick() {
        // Binds every share target. Each target handler also dismisses the popup, while
        // pop_outside and the cancel text only dismiss it.
        LinearLayout detail_share_wx_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_friends_ll);//微信好友
        LinearLayout detail_share_wx_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_ll);//微信朋友圈
        LinearLayout detail_share_qq_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_qq_friends_ll);//qq好友
        LinearLayout detial_share_qq_zone_ll = (LinearLayout) popupView.findViewById(R.id.detial_share_qq_zone_ll);//qq空间
        TextView detail_share_cancle_tv = (TextView) popupView.findViewById(R.id.detail_share_cancle_tv);
        View pop_outside = popupView.findViewById(R.id.pop_outside);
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

        //qq好友分享
        detail_share_qq_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                mPopupWindow.dismiss();
            }
        });
        //qq空间分享
        detial_share_qq_zone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQzone();
                mPopupWindow.dismiss();
            }
        });
        //微信好友分享
        detail_share_wx_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXinHaoYou();
                mPopupWindow.dismiss();
            }
        });
        //微信朋友圈分享
        detail_share_wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                mPopupWindow.dismiss();
            }
        });
        //detail_share_email 邮件分享
        popupView.findViewById(R.id.detail_share_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent on a bare mailto: URI opens a mail draft. The subject
                // joins the consult label, the title and the source text; the body adds the share
                // link on a new line.
                Intent data = new Intent(Intent.ACTION_VIEW);
                data.setData(Uri.parse("mailto:"));
                data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_online_consult) + "-" + title + getString(R.string.detail_share_comefrom));
                data.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_online_consult) + "-" + title + "\n" + url + getString(R.string.detail_share_comefrom));
                startActivity(data);
                mPopupWindow.dismiss();
            }
        });
        //detail_share_sms  短信分享
        popupView.findViewById(R.id.detail_share_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the messaging app through the mms-sms MIME type, with the same text as the
                // email body in the sms_body extra.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", getString(R.string.title_online_consult) + "-" + title + "\n" + url + getString(R.string.detail_share_comefrom));
                sendIntent.setType("vnd.android-dir/mms-sms");
                startActivity(sendIntent);
                mPopupWindow.dismiss();
            }
        });
        //detail_share_copy 复制链接分享
        popupView.findViewById(R.id.detail_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the share link is copied, not the title.
                mPopupWindow.dismiss();
                // 得到剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                ToastUtil.showShortToast(ConsultDetailActivity.this, getResources().getString(R.string.detail_share_success));
            }
        });
    }


    private void shareToQQzone() {
        // Qzone takes the image as a list of URLs under imageUrl, where shareToQQ passes a single
        // string; the result reaches mBaseUiListener.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);

        ArrayList<String> listImg = new ArrayList<>();
        listImg.add(logoUrl);
        params.putStringArrayList("imageUrl", listImg);
        mTencent.shareToQzone(ConsultDetailActivity.this, params, mBaseUiListener);
    }

    private void shareToQQ() {
        //分享类型
        final Bundle params = new Bundle();
        // Sends the title, the fixed summary, the share link, the logo URL and the app name;
        // req_type and cflag are passed as the SDK's integer options.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", logoUrl);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("cflag", 2);
        mTencent.shareToQQ(ConsultDetailActivity.this, params, mBaseUiListener);
    }

    private void sharePengYouQuan() {
        // isWXAppInstalledAndSupported returns true when WeChat is missing or unsupported, so the
        // message is built only when it returns false. Otherwise the helper has already shown a
        // toast.
        boolean isValidate= isWXAppInstalledAndSupported(wxApi);
        if (!isValidate) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            // The thumbnail is the launcher icon, converted to bytes by Util.bmpToByteArray.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id here is the millisecond time used as a prefix, followed by a
            // second reading of the time appended by buildTransaction.
            req.transaction = buildTransaction(String.valueOf(System.currentTimeMillis()));
            req.message = msg;
            // Posts to the timeline scene. shareWeiXinHaoYou builds the same message and differs
            // only in using WXSceneSession and the "webpage" transaction prefix.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);

        }
    }

    private void shareWeiXinHaoYou() {
        boolean isValidate = isWXAppInstalledAndSupported(wxApi);
        if (!isValidate) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // e.g. at time 12345 the transaction becomes "webpage12345".
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    /**
     * 返回true表示微信未安装或不支持
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        // Both checks must pass. If either fails, a toast is shown and the negated result, true,
        // makes the callers skip sending.
        final boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            ToastUtil.showShortToast(ConsultDetailActivity.this, getString(R.string.weixin_not_unstall));
        }
        return !sIsWXAppInstalledAndSupported;

    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the given prefix, e.g. "webpage" at time 12345
        // gives "webpage12345"; a null prefix yields the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Receives the outcome of QQ and Qzone shares. Success and cancel show long toasts, and errors
     * are only logged with their error code.
     */
    private class BaseUiListener implements IUiListener {

        public void onComplete(Object response) {
            ToastUtil.showLongToast(context, getString(R.string.share_success));
        }

        public void onError(UiError e) {
            Log.e("share", "" + e.errorCode);
        }

        public void onCancel() {
            ToastUtil.showLongToast(context, getString(R.string.share_cancle));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the comment list, started with request code 104, ends with result 104, this screen
        // returns the same result and finishes too, passing the close request further back.
        if (requestCode == 104 && resultCode == 104) {
            setResult(104);
            finish();
        }
    }

}
