/*
 * Submits a new password for the phone number passed in, then checks real-name status before
 * returning. The commit button is enabled only while EditChangedListener sees at least six
 * characters. A click runs doLogin, which rechecks the trimmed password and sends the phone, the
 * MD5 digest and the device token. On code 90502 with state "1", it passes the first result's
 * token to spToken and calls getVerifyStatus. That second request ends in LoginUtils.jumpLoginBack
 * with comefrom on errors, on codes 90400, 90500 and 90501, and after a real-name status of "1" or
 * "0"; for "1" it saves the serialized details first.
 */
package com.caldanor.eea.main.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.MD5;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.AccountRealNameBean;
import com.caldanor.eea.main.user.bean.LoginBean;
import com.caldanor.eea.main.user.bean.RealNameResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 忘记密码二
 */

public class ForgetPwd2Activity extends BaseActivity implements View.OnClickListener {

    private EditText et_password;
    private TextView but_commit;
    /**
     * Starts true, so the first tap on the eye button switches the field to plain text.
     */
    private boolean isHidden = true;
    /**
     * Written by EditChangedListener on each edit and read by showBtCommint to enable or disable
     * commit.
     */
    private boolean newLength = false;//输入的密码长度是否达标
    private Button but_seepwd;
    private String strPhone;
    private String password;
    /**
     * Passed unchanged to every LoginUtils.jumpLoginBack call in this class.
     */
    private String comefrom;

    private void initView() {
        findViewById(R.id.iv_common_back).setOnClickListener(this);

        et_password = (EditText) findViewById(R.id.et_newpwd);
        TextView tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_title.setText(getResources().getString(R.string.title_forgetpwd));
        but_seepwd = (Button) findViewById(R.id.bt_showpwd);
        but_seepwd.setOnClickListener(this);
        et_password.addTextChangedListener(new ForgetPwd2Activity.EditChangedListener(et_password));
        et_password.setOnClickListener(this);
        but_commit = (TextView) findViewById(R.id.bt_commit);
        but_commit.setOnClickListener(this);
        // Runs once while newLength is still false, so the button starts unclickable and gray
        // until six characters are typed.
        showBtCommint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_next);
        initView();
        strPhone = getIntent().getStringExtra("strPhone");
        comefrom = getIntent().getStringExtra("comefrom");
    }

    /**
     * 登陆
     */
    private void doLogin() {
        // Trimming means spaces at either end do not count: "abc12 " has six characters and
        // enables the button, but trims to five and is rejected here with login_error51.
        password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error41));
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error51));
            return;
        }

        String loginUrl = "https://app.example/eea/s/cust/passWordRegister";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("mobile", strPhone);//手机号
        // Only the MD5 digest of the trimmed password is sent, not the typed text.
        mParams.put("passWord", MD5.GetMD5Code(password));//密码
        mParams.put("deviceToken", MyApplication.get().getDeviceToken());//deviceToken

        // Nothing else is done with this anonymous subclass, so constructing it starts the
        // request, and the results come back through the two callbacks below.
        new MyOkHttpUtils(true, true, this, loginUrl, mParams, true, true) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(ForgetPwd2Activity.this, ForgetPwd2Activity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // Only 90502 is handled; any other code, a null parse or a state other than
                    // "1" leaves the user on this screen with no message.
                    case 90502:
                        LoginBean bean = FastJsonUtils.getObject(response, LoginBean.class);
                        if (bean != null && "1".equals(bean.getState())) {
                            // Only the first result entry is used; an empty or missing list stops
                            // here without calling getVerifyStatus.
                            if (bean.getResult() != null && bean.getResult().size() != 0) {
                                String access_token = bean.getResult().get(0).getAccess_token();
                                String scope = bean.getResult().get(0).getScope();
                                String expires_in = bean.getResult().get(0).getExpires_in();
                                // Runs before getVerifyStatus, so the token has been handed to
                                // spToken before the status request is made.
                                spToken(access_token, scope, expires_in, strPhone);
                                getVerifyStatus();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void getVerifyStatus() {

        String url = "https://app.example/eea/s/cust/accountSecurityInfo";
        new MyOkHttpUtils(false, ForgetPwd2Activity.this, url, null, true) {

            @Override
            public void onIcityError(Call call, Exception e) {
                // A failed status lookup still returns to the caller, since the earlier request
                // already came back as 90502 with state "1".
                LoginUtils.jumpLoginBack(ForgetPwd2Activity.this, comefrom);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // These three codes return without reading the body.
                    case 90400:
                    case 90500:
                    case 90501:
                        LoginUtils.jumpLoginBack(ForgetPwd2Activity.this, comefrom);
                        break;
                    case 90502:
                        AccountRealNameBean bean = FastJsonUtils.getObject(response, AccountRealNameBean.class);

                        if (bean == null) {
                            LoginUtils.jumpLoginBack(ForgetPwd2Activity.this, comefrom);
                            return;
                        }

                        // A state other than "1", an empty result list, or an isRealName other
                        // than "1" and "0" falls through without navigating.
                        if ("1".equals(bean.getState())) {
                            if (bean.getResult() != null && bean.getResult().size() != 0) {
                                // Copies six fields into a new RealNameResult instead of keeping
                                // the parsed entry, so only these fields are serialized.
                                RealNameResult result = new RealNameResult();
                                if ("1".equals(bean.getResult().get(0).getIsRealName())) {
                                    result.setIsRealName(bean.getResult().get(0).getIsRealName());
                                    result.setCustName(bean.getResult().get(0).getCustName());
                                    result.setIdCard(bean.getResult().get(0).getIdCard());
                                    result.setCheckPhone(bean.getResult().get(0).getCheckPhone());
                                    result.setCustId(bean.getResult().get(0).getCustId());
                                    result.setMobilePhone(bean.getResult().get(0).getMobilePhone());
                                    try {
                                        // serialize may throw IOException; the catch logs it and
                                        // still navigates back, so a failed save only loses the
                                        // cached details.
                                        MyApplication.get().saveCustObject(StringUtils.serialize(result));
                                    } catch (IOException e) {
                                        Log.d("TAG", "saveCustObject error");
                                        e.printStackTrace();
                                        LoginUtils.jumpLoginBack(ForgetPwd2Activity.this, comefrom);
                                        return;
                                    }
                                    LoginUtils.jumpLoginBack(ForgetPwd2Activity.this, comefrom);
                                } else if ("0".equals(bean.getResult().get(0).getIsRealName())) {
                                    LoginUtils.jumpLoginBack(ForgetPwd2Activity.this, comefrom);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.bt_showpwd:
                // When hidden, swap in HideReturnsTransformationMethod and the show-password icon
                // to reveal the text; otherwise mask it again with PasswordTransformationMethod.
                if (isHidden) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    but_seepwd.setBackgroundResource(R.drawable.login_show_pwd);
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    but_seepwd.setBackgroundResource(R.drawable.login_hint_pwd);
                }
                isHidden = !isHidden;
                et_password.postInvalidate();
                CharSequence charSequence = et_password.getText();
                // Moves the cursor to the end after the transformation changes, so typing
                // continues after the last character.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

                break;
            case R.id.bt_commit:
                doLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 输入的密码达到最小长度 按钮才可以点击
     */
    private void showBtCommint() {
        // Besides setClickable, the look changes too: the selector background when enabled, opaque
        // gray 0xFF888888 when not.
        if (newLength) {
            but_commit.setClickable(true);
            but_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            but_commit.setClickable(false);
            but_commit.setBackgroundColor(0xFF888888);
        }
    }

    /**
     * Recomputes newLength after each edit to the password field; it holds the field it watches so
     * afterTextChanged can read its id.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;

        private int editStart;

        private int editEnd;

        private EditText et;

        private final int charMinNum = 6;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence passed in before the change; afterTextChanged measures this
            // value, not its own argument.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = et.getSelectionStart();
            editEnd = et.getSelectionEnd();
            // Only the new-password field updates newLength; any other id is ignored.
            switch (et.getId()) {
                case R.id.et_newpwd:
                    // Six or more characters enable commit: a length of 6 gives true and 5 gives
                    // false.
                    if (temp.length() >= charMinNum) {
                        newLength = true;
                    } else {
                        newLength = false;
                    }
                    showBtCommint();
                    break;

                default:
                    break;
            }
        }
    }

}
