/*
 * Lets the user set a new password without entering the old one: the old-password row is hidden
 * and the request carries an empty old password. A text watcher sets newLength once the field
 * holds at least six characters, and showBtCommint makes commit clickable accordingly. On commit,
 * doVerify rejects trimmed input shorter than six characters or containing Chinese characters,
 * then doSetPwd sends the value returned by MD5.GetMD5Code for the new password. A first result
 * with valueCode "1" shows the server message and closes the screen; "0" shows the message and
 * stays open. A show/hide toggle switches the field between plain and masked text.
 */
package com.caldanor.eea.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.MD5;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改密码
 */

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_newpwd;
    private TextView bt_commit;
    /**
     * True means the next tap on the toggle will reveal the text; showNewPwd flips it after each
     * switch.
     */
    private boolean isHiddenNew = true;
    /**
     * Set only by the text watcher and read by showBtCommint.
     */
    private boolean newLength = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_modify);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_old_pwd).setVisibility(View.GONE);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_newpwd.setOnClickListener(this);
        et_newpwd.addTextChangedListener(new EditChangedListener(et_newpwd));
        ((TextView) findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_setpwd));
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.bt_show_pwd_new).setOnClickListener(this);
        findViewById(R.id.bt_show_pwd_old).setOnClickListener(this);
        bt_commit = (TextView) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);
        // newLength is still false here, so commit starts gray and unclickable.
        showBtCommint();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_show_pwd_new:
                showNewPwd();
                break;
            case R.id.bt_commit:
                doVerify();
                break;
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.et_newpwd:
                et_newpwd.setTextColor(Color.rgb(0x18, 0x18, 0x18));
                break;
        }
    }

    private void doVerify() {
        String str_newpwd = et_newpwd.getText().toString().trim();
        // Checks the trimmed text while the watcher counts raw characters, so "  abcd  " (8
        // characters) enables commit but trims to 4 and fails here.
        if (str_newpwd.length() < 6) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.set_error5));
        } else if (StringUtils.isContainChinese(str_newpwd)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.set_error6));
        } else {
            // The trimmed new password is passed as the second argument.
            doSetPwd("", str_newpwd);
        }
    }

    //修改密码
    private void doSetPwd(String str_oldpwd, String str_newpwd) {
        String loginUrl = "https://app.example/eea/s/cust/changePassword";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("oldPassWord", "");
        // The new password is sent as the value returned by MD5.GetMD5Code rather than as the
        // typed text.
        mParams.put("newPassWord", MD5.GetMD5Code(str_newpwd));    //密码

        new MyOkHttpUtils(true, true, this, loginUrl,
                mParams, true, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(SetPwdActivity.this, SetPwdActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // Only result code 90502 is handled; every other code gives no feedback to the
                    // user.
                    case 90502:
                        LoginBean loginBean = FastJsonUtils.getObject(response, LoginBean.class);
                        if (loginBean != null) {
                            if ("1".equals(loginBean.getState()))
                            {
                                //业务判断
                                if (loginBean.getResult() != null && loginBean.getResult().size() != 0) {
                                    String valueCode = loginBean.getResult().get(0).getValueCode();
                                    String msg = loginBean.getResult().get(0).getMsg();

                                    // On "1" the screen closes after showing the server message;
                                    // on "0" it stays open so the user can try another password.
                                    // Any other value does nothing.
                                    if ("1".equals(valueCode)) {
                                        ToastUtil.showShortToast(SetPwdActivity.this, msg);
                                        SetPwdActivity.this.finish();
                                    } else if ("0".equals(valueCode)) {
                                        ToastUtil.showShortToast(SetPwdActivity.this, msg);
                                    }
                                }
                            }
                        }
                        break;

                }
            }
        };
    }

    private void showNewPwd() {
        if (isHiddenNew) {
            //设置EditText文本为可见的
            et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //设置EditText文本为隐藏的
            et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Flipped after the new transformation is applied, so the flag always describes what the
        // next tap will do.
        isHiddenNew = !isHiddenNew;
        et_newpwd.postInvalidate();
        //切换后将EditText光标置于末尾
        CharSequence charSequence = et_newpwd.getText();
        // Only a Spannable can hold a selection, so this check guards the cast before the cursor
        // is moved to the end.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * The only place commit clickability changes; called once from initView and after each edit of
     * the new-password field.
     */
    private void showBtCommint() {
        if (newLength) {
            bt_commit.setClickable(true);
            bt_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            bt_commit.setClickable(false);
            bt_commit.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Attached only to the new-password field; the switch on its id updates newLength and
     * refreshes the commit button.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMinNum = 6;//最小数
        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = et.getSelectionStart();
            editEnd = et.getSelectionEnd();
            switch (et.getId()) {
                case R.id.et_newpwd:
                    // The threshold of six matches doVerify's minimum, but here it counts
                    // untrimmed characters, so spaces count toward it.
                    if (temp.length() >= 6) {
                        newLength = true;
                    } else {
                        newLength = false;
                    }
                    showBtCommint();
                    break;
            }
        }
    }


}
