/*
 * Collects a phone number and a four-digit verification code, asks the server to send the code,
 * then checks the pair with the server before opening the second registration screen. Text
 * watchers on both fields set bl_phone and bl_code, and showBtCommint makes the commit button
 * clickable only when both are true. The obtain-code button is made unclickable while each code
 * request runs, and after either of two result codes a 60-second TimeCount keeps it locked and
 * shows the seconds left. On commit, getVerify validates locally, doRegisterStep1 posts phone and
 * code, and a first result whose valueCode is "1" starts Register2Activity with the phone and
 * comefrom.
 */
package com.caldanor.eea.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.bean.GovBannerBean;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;
import com.caldanor.eea.main.user.ClearpoupWindows;
import com.caldanor.eea.main.user.bean.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 注册第一步
 */

public class RegisterActivity extends BaseActivity implements View
        .OnClickListener {
    private TextView tv_title;
    private RelativeLayout iv_back;
    private EditText et_phone;
    private EditText et_verifycode;
    private Button but_obtaincode;
    private TextView but_commit;
    private Button checking;
    private String strPhone;
    private String strCode;
    private TextView tv_web;
    private ClearpoupWindows clearpoupWindows;
    /**
     * Starts as an empty string, but onCreate overwrites it with the "comefrom" extra, which is
     * null when the launching intent has no such extra; it is forwarded unchanged to
     * Register2Activity.
     */
    private String comefrom = "";
    /**
     * Written only by EditChangedListener and read by showBtCommint; both flags start false, so
     * commit starts disabled.
     */
    private boolean bl_phone = false;
    private boolean bl_code = false;
    List<GovBannerBean> govBannerBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        initView();
        iv_back.setOnClickListener(this);
        // Read after initView, so the watchers and buttons are already wired before comefrom is
        // known; nothing in initView depends on it.
        comefrom = getIntent().getStringExtra("comefrom");
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        but_obtaincode = (Button) findViewById(R.id.but_obtaincode);
        but_obtaincode.setOnClickListener(this);
        but_commit = (TextView) findViewById(R.id.bt_commit);
        but_commit.setOnClickListener(this);

        tv_web = (TextView) findViewById(R.id.tv_web);
        iv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_title.setText(getResources().getString(R.string.title_register));

        tv_web.setOnClickListener(this);
        et_phone.addTextChangedListener(new EditChangedListener(et_phone));
        et_verifycode.addTextChangedListener(new EditChangedListener(et_verifycode));

        // Called once with both flags false, so the commit button starts gray and unclickable
        // until both fields reach their required lengths.
        showBtCommint();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Commit never posts directly; getVerify runs its local checks first and only then
            // calls doRegisterStep1.
            case R.id.bt_commit:
                getVerify();
                break;
            case R.id.tv_web:
                Intent web = new Intent(this, OpsWebViewActivity.class);
                web.putExtra("url", "https://app.example/eea/s/apps/singlePages/agreement_user_eea.html");
                web.putExtra("name", getResources().getString(R.string.webview_title1));
                startActivity(web);
                break;
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.but_obtaincode:
                doVerifyCode();
                break;
        }
    }

    /**
     * Null until the first accepted code request; each new countdown cancels the previous one
     * first, so two timers never write the button text at once.
     */
    private TimeCount time;

    //获取验证码
    private void doVerifyCode() {
        // Locked before validation so repeated taps cannot start duplicate requests; every path
        // below (invalid input, error, any response) makes it clickable again.
        but_obtaincode.setClickable(false);
        strPhone = et_phone.getText().toString();
        // Uses the untrimmed text, so for example a 10-digit entry, or 11 characters with a space,
        // fails here and no request is sent.
        if (strPhone.length() == 11 && StringUtils.isMobile(strPhone)) {
            //向服务端发送获取验证码请求
            doSendCode();
        } else {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error1));
            but_obtaincode.setClickable(true);
        }

    }

    //获取验证码
    private void doSendCode() {
        String url = "https://app.example/eea/s/cust/getCode";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("mobilePhone", strPhone);    //手机号码
        new MyOkHttpUtils(true, true,
                this, url, mParams, true, false) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.login_error2));
                // Re-enabled on a network error so the user can retry immediately, with no
                // countdown.
                but_obtaincode.setClickable(true);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // Either of these two result codes focuses the code field and starts the same
                    // countdown of 60000 ms with 1000 ms ticks; any other code only re-enables the
                    // button.
                    case 90501:
                        et_verifycode.requestFocus();
                        if (time != null) time.cancel();
                        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                        time.start();//开始计算
                        break;
                    case 90502:
                        et_verifycode.requestFocus();
                        if (time != null) time.cancel();
                        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                        time.start();//开始计算
                        break;
                }
                // Runs for every result code; when a countdown was started, its onTick sets the
                // button unclickable again on each tick.
                but_obtaincode.setClickable(true);
            }
        };
    }

    /**
     * Checks run in order and only the first failure shows a toast: empty phone, invalid mobile,
     * empty code, then code length. For example, a valid phone with code "123" shows login_error5
     * and sends nothing.
     */
    private void getVerify() {
        // Both values are trimmed here, unlike doVerifyCode, so strPhone is overwritten with the
        // trimmed number that gotoRegister2 later forwards.
        strCode = et_verifycode.getText().toString().trim();
        strPhone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error3));
        } else if (!StringUtils.isMobile(strPhone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error1));
        } else if (TextUtils.isEmpty(strCode)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error4));
        } else if (strCode.length() != 4) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error5));
        } else {
            doRegisterStep1();
        }
    }

    //用户注册第一步 校验号码是否已注册
    private void doRegisterStep1() {
        String loginUrl = "https://app.example/eea/s/cust/checkUserIsNew";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("mobile", strPhone);
        mParams.put("verifyCode", strCode);
        new MyOkHttpUtils(true, true, this, loginUrl,
                mParams, true, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Only result code 90502 is handled; every other code gives no feedback to the
                // user.
                switch (resultCode) {
                    case 90502:
                        LoginBean loginBean = FastJsonUtils.getObject(response, LoginBean.class);
                        if (loginBean != null) {
                            // Proceeds only when state is "1" and the result list is non-empty;
                            // only the first element is read. A valueCode of "1" moves on, "0"
                            // shows the server's message, and any other value does nothing.
                            if ("1".equals(loginBean.getState()))
                            {
                                //业务判断
                                if (loginBean.getResult() != null && loginBean.getResult().size() != 0) {
                                    String valueCode = loginBean.getResult().get(0).getValueCode();
                                    if ("1".equals(valueCode)) {
                                        RegisterActivity.this.gotoRegister2();
                                    } else if ("0".equals(valueCode)) {
                                        ToastUtil.showShortToast(RegisterActivity.this, loginBean.getResult().get(0).getMsg());
                                    }
                                }
                            }
                        }
                        break;

                }
            }
        };
    }

    /**
     * strPhone here is the trimmed number that passed getVerify's checks, and comefrom may be
     * null.
     */
    private void gotoRegister2() {
        Intent register2Activity = new Intent(this, Register2Activity.class);
        register2Activity.putExtra("strPhone", strPhone);
        register2Activity.putExtra("comefrom", comefrom);
        register2Activity.putExtra("comeflag", "register");
        startActivity(register2Activity);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick or finish callback changes the button after
        // the screen is gone.
        if (time != null) time.cancel();
        super.onDestroy();
    }

    /**
     * Shows remaining whole seconds on the obtain-code button: millisUntilFinished of 59500 gives
     * 59500 / 1000 = 59, followed by the unit_second string.
     */
    class TimeCount extends CountDownTimer {//重写 CountDownTimer
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            but_obtaincode.setTextColor(Color.rgb(0, 104, 162));
            but_obtaincode.setText(getString(R.string.tv_verify_again));
            but_obtaincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            // Only when the countdown ends does the button stay clickable again, now with blue
            // text and the retry label.
            but_obtaincode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  获取验证码

            // Repeated on every tick, which overrides the setClickable(true) that doSendCode's
            // response handler runs after starting the timer.
            but_obtaincode.setClickable(false);
            but_obtaincode.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            but_obtaincode.setTextColor(Color.rgb(0xb9, 0xb9, 0xb9));
            but_obtaincode.setText((millisUntilFinished / 1000) + getString(R.string.unit_second));
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clear_ok:
                    clearpoupWindows.dismiss();
                    LoginUtils.jumpLoginBack(RegisterActivity.this, comefrom);
                    break;
                case R.id.tv_clear_cancel:
                    clearpoupWindows.dismiss();
                    break;
            }
        }
    };

    /**
     * The only place commit clickability changes; called once from initView and after every text
     * change in either field.
     */
    private void showBtCommint() {
        if (bl_phone && bl_code) {
            but_commit.setClickable(true);
            but_commit.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            but_commit.setClickable(false);
            but_commit.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * One instance is attached to each field; afterTextChanged switches on the field's id to
     * choose which flag to update, then refreshes the commit button.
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
                case R.id.et_phone:
                    // Length is read from temp, the sequence last passed to beforeTextChanged. The
                    // phone needs exactly 11 characters, so a 12th character clears the flag and
                    // disables commit again.
                    if (temp.length() == 11) {
                        bl_phone = true;
                    } else {
                        bl_phone = false;
                    }
                    showBtCommint();
                    break;

                case R.id.et_verifycode:
                    // Exactly 4 characters, the same length getVerify demands, so a 5-character
                    // code disables commit rather than reaching that check.
                    if (temp.length() == 4) {
                        bl_code = true;
                    } else {
                        bl_code = false;
                    }
                    showBtCommint();
                    break;
            }
        }
    }
}
