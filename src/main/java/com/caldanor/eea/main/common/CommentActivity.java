/*
 * Bottom-anchored editor, 30 percent of the screen high, for writing a new comment or a reply and
 * posting it to an endpoint chosen by the "type" extra. On opening it restores a draft held in
 * MyApplication. The back key, the back view, the ImeEditText key hook and the keyboard-closed
 * check each save the current text there through saveCommentText before finishing. Sending goes
 * through addComment or addReplyComment, depending on commentType. Any response clears the draft,
 * and result code 90501 returns 108 to the caller and closes the editor.
 */
package com.caldanor.eea.main.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.ImeEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 点评编辑页面
 */

public class CommentActivity extends Activity {

    /**
     * Target item id. New-comment URLs use it, replies send it as commentId, and it is the key
     * that ties a reply draft to its target.
     */
    private String id;
    private String type;
    /**
     * Id of the comment being replied to; only addReplyComment puts it into the URL.
     */
    private String commentId;
    private String commentType;//回复点评还是在点评
    private String userName;//被回复人的用户名
    private ImeEditText comment_et;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Never reset, so it counts every layout pass since creation that found the keyboard closed,
     * and the third such pass saves the draft and closes.
     */
    private int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_b15);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a display 1920 px high gives a window 576 px high.
        p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕的1.0
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.5f;      //设置黑暗度
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.BOTTOM);//设置靠下对齐

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        commentId = getIntent().getStringExtra("commentId");
        commentType = getIntent().getStringExtra("commentType");
        userName = getIntent().getStringExtra("userName");
        initView();
    }

    private void initView() {
        comment_et = (ImeEditText) findViewById(R.id.comment_et);
        comment_et.requestFocus();
        comment_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        comment_et.setGravity(Gravity.TOP);//关键
        comment_et.setSingleLine(false);
        comment_et.setHorizontallyScrolling(false);//关键
        // Must run after onCreate has read commentType and id, because the draft is restored
        // according to both.
        showCommentText();

        findViewById(R.id.comment_header_righttitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment_message = comment_et.getText().toString();
                // Only an empty field is refused; text made only of spaces has length above zero
                // and is sent.
                if (comment_et.getText().toString().length() > 0) {
                    // A commentType other than "comment" or "replyComment" sends nothing and shows
                    // no message.
                    if ("comment".equals(commentType)) {
                        addComment(comment_message);
                    } else if ("replyComment".equals(commentType)) {
                        addReplyComment(comment_message);
                    }
                } else {
                    ToastUtil.showShortToast(CommentActivity.this, getString(R.string.comment_say));
                }

            }
        });

        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveCommentText();
                finish();
            }
        });

        comment_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; other actions return false and keep their
                // default handling.
                boolean action = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String comment_message = comment_et.getText().toString();
                    if (comment_et.getText().toString().length() > 0) {
                        if ("comment".equals(commentType)) {
                            addComment(comment_message);
                        } else if ("replyComment".equals(commentType)) {
                            addReplyComment(comment_message);
                        }
                    } else {
                        ToastUtil.showShortToast(CommentActivity.this, getString(R.string.comment_say));
                    }
                    action = true;
                }
                return action;
            }
        });

        // Any key that ImeEditText reports through this hook saves the draft and closes, the same
        // as the back view.
        comment_et.setOnKeyPreImeLister(new ImeEditText.onKeyPreImeLinster() {
            @Override
            public void myonkeyPreIme(int keyCode, KeyEvent event) {
                saveCommentText();
                finish();
            }
        });

        final View activityRootView = findViewById(R.id.commet_ll);//根视图
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //r.bottom 是可见区域的底部（根据软键盘的抬起与隐藏，位置会改变）
                //r.left 可见区域的左侧（根据软键盘的抬起与隐藏，位置会改变
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                // Screen height minus the bottom of the visible frame. For example, on a 1920 px
                // screen with a visible bottom of 1100, it is 820, above the 288 px threshold, so
                // the keyboard counts as open.
                int keypadHeight = CommomUtils.getScreenH(CommentActivity.this) - r.bottom;
                Log.d("TAG", "keyboard r.bottom = " + r.bottom);
                Log.d("TAG", "keyboard keypadHeight = " + keypadHeight);
                Log.d("TAG", "keyboardCommomUtils.getScreenH(CommentActivity.this) *0.2 = " +
                        CommomUtils.getScreenH(CommentActivity.this) * 0.2);
                Log.d("TAG", "keyboardCommomUtils.getScreenH(CommentActivity.this) *0.15 = " +
                        CommomUtils.getScreenH(CommentActivity.this) * 0.15);
                // Below 15 percent of screen height the keyboard is treated as closed.
                if (keypadHeight < CommomUtils.getScreenH(CommentActivity.this) * 0.15) {
                    Log.d("TAG", "keyboard is close");

                    flag++;
                    Log.d("TAG", "flag = " + flag);
                    if(flag>2){
                        saveCommentText();
                        finish();
                    }
                } else {
                    Log.d("TAG", "keyboard is open");

                }
            }
        });

    }

    /**
     * Converts dp to pixels with the context's display metrics; for example, 10 dp at density 2.0
     * gives 20 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    private void addComment(String message) {
        // Both callbacks close this dialog, so it stays up until the request reports back.
        pdUtils.showProgressDialog(this, "",getString(R.string.progressing));
        String url = "";
        // Every type other than news, gov or consults falls through to the complain endpoint, so a
        // new comment always gets a URL. The news and gov paths also contain the type itself.
        if ("news".equals(type)) {
            url = "https://portal.example/eea/s/news/addComment/" + type + "/" + id;
        } else if ("gov".equals(type)){
            url = "https://portal.example/eea/s/gov/addComment/" + type + "/" + id;
        } else if ("consults".equals(type)) {
            url = "https://portal.example/eea/s/consult/addComment/consults/" + id;
        } else {
            url = "https://portal.example/eea/s/consult/addComment/complain/" + id;
        }
        MyApplication.get().logUtil.d("addComment url=" + url);
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("comment", message);
        MyApplication.get().logUtil.d("addComment mParams=" + mParams.toString());
        // No further call follows the construction; the outcome arrives through the two overrides
        // below.
        new MyOkHttpUtils(true, this, url, mParams) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(CommentActivity.this, getString(R.string.send_error));
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                // The draft is cleared on every response, whatever the code. A code other than
                // 90501 leaves the editor open with the text still in the field but nothing
                // stored.
                MyApplication.get().setCommentText("");//清除客户端所存草稿
                MyApplication.get().logUtil.d("addComment resultCode=" + resultCode);
                MyApplication.get().logUtil.d("addComment response=" + response);
                switch (resultCode) {
                    // 90501 is the only code acted on: the caller receives result code 108 and the
                    // editor closes.
                    case 90501:
                        setResult(108);
                        finish();
                        break;

                    default:
                        break;
                }
                // These flags are raised after every response, whatever its code.
                MyApplication.get().setUserBottomCountUpdateFlag(true);
                MyApplication.get().setCommitUpdateFlag(true);
                MyApplication.get().setConsultUpdateFlagTwo(true);
            }
        };
    }

    /**
     * Unlike addComment, an unknown type leaves the URL empty, so only the progress dialog is
     * closed and no request is made.
     */
    private void addReplyComment(String message) {
        pdUtils.showProgressDialog(this, "",getString(R.string.progressing));
        String url = "";
        if ("news".equals(type)) {
            url = "https://portal.example/eea/s/news/addComment/" + type + "/" + commentId;
        } else if ("gov".equals(type)){
            url = "https://portal.example/eea/s/gov/addComment/" + type + "/" + commentId;
        } else if ("consults".equals(type)) {
            url = "https://portal.example/eea/s/consult/addComment/consults/" + commentId;
        } else if ("complain".equals(type)) {
            url = "https://portal.example/eea/s/consult/addComment/complain/" + commentId;
        }

        if (!"".equals(url)) {
            Map<String, String> mParams = new HashMap<String, String>();
            // Prefixed with the replied-to user, so user "li" and message "ok" send "@li: ok".
            mParams.put("comment", "@" + userName + ": " + message);
            mParams.put("commentId", id);
            new MyOkHttpUtils(true, this, url, mParams) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    ToastUtil.showShortToast(CommentActivity.this, getString(R.string.send_error));
                    pdUtils.closeProgressDialog();
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    pdUtils.closeProgressDialog();
                    MyApplication.get().setCommentText("");//清除客户端所存草稿
                    switch (resultCode) {
                        case 90501:
                            setResult(108);
                            finish();
                            break;
                        default:
                            break;
                    }
                    // Unlike addComment, this does not raise the consult update flag.
                    MyApplication.get().setUserBottomCountUpdateFlag(true);
                    MyApplication.get().setCommitUpdateFlag(true);
                }
            };

        } else {
            pdUtils.closeProgressDialog();
        }

    }

    //隐藏系统输入法
    public void hideKeyBoard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(comment_et.getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);  // 隐藏输入法
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        Log.d("TAG", "onKeyDown keycode=" + keycode);
        // Returns true after closing, so the default back handling does not also run.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            saveCommentText();
            hideKeyBoard();
            finish();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * An empty field stores nothing, so an earlier draft stays. A reply draft is keyed to id; a
     * new-comment draft clears the key so it can be told apart from reply drafts.
     */
    private void saveCommentText() {
        String text = comment_et.getText().toString();
        if (!TextUtils.isEmpty(text)) {

            MyApplication.get().setCommentText(text);
            if ("replyComment".equals(commentType)) {
                //关联评论 判断是否是同一条评论
                MyApplication.get().setCommentId(id);
            } else {
                MyApplication.get().setCommentId("");
            }

        }
    }

    /**
     * A comment draft appears only when no key is stored, and a reply draft only when the stored
     * key equals this screen's id. For example, a draft saved while replying under item 7 shows
     * neither in a new comment nor in replies under item 8.
     */
    private void showCommentText() {

        String text = MyApplication.get().getCommentText();

        String cId = MyApplication.get().getCommentId();


        if ("comment".equals(commentType)) {
            if (!TextUtils.isEmpty(text) && TextUtils.isEmpty(MyApplication.get()
                    .getCommentId())) {
                comment_et.setText(text);
            }

        } else if ("replyComment".equals(commentType)) {

            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(cId) && (id.equals(cId))) {
                comment_et.setText(text);
            }

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only session timing is reported here; unlike the ad screen, no page name is recorded.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
