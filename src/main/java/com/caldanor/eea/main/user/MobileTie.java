/*
 * Lets the user bind a mobile number in two steps: request a code for the typed number, then
 * submit that code to bind it. obtain() reads the number into tiemobilecode, starts a 60-second
 * TimeCount and asks the server to send a code. OkTie() then sends the code with that stored
 * number in the URL path, so obtain() must have run first. The running countdown is kept in the
 * shared field time, so a reply from the code request or onDestroy can cancel it. The screen
 * closes when the bind request returns result code 90502.
 */
package com.caldanor.eea.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MobileTie extends BaseActivity implements View.OnClickListener {
    EditText et_tiecode, et_tiemobilecode;
    TextView tv_warn;
    Button but_obtaintiecode, but_oktie;
    TextView tv_title;
    RelativeLayout iv_back;
    /**
     * tiemobilecode is set only in obtain() and is null until then; OkTie() reads it as it stands.
     */
    String tiemobilecode, tiecode;

    private void initView() {
        et_tiemobilecode = (EditText) findViewById(R.id.et_tiemobilecode);
        et_tiecode = (EditText) findViewById(R.id.et_tiecode);
        but_obtaintiecode = (Button) findViewById(R.id.but_obtaintiecode);
        but_oktie = (Button) findViewById(R.id.but_oktie);
        tv_warn = (TextView) findViewById(R.id.tv_warn);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        iv_back = (RelativeLayout) findViewById(R.id.iv_common_back);

        tv_title.setText(getString(R.string.titile_bind));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_tie);
        initView();

        // Tapping either field clears it, sets dark text and switches it to phone-keypad input, so
        // a second tap also wipes what was typed.
        et_tiemobilecode.setOnClickListener(this);
        et_tiecode.setOnClickListener(this);
        but_obtaintiecode.setOnClickListener(this);
        but_oktie.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // time stays null until obtain() passes its length check. Cancelling here stops later
        // onTick/onFinish calls from touching the button after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.et_tiemobilecode:
                et_tiemobilecode.setText("");
                et_tiemobilecode.setTextColor(Color.rgb(24, 24, 24));
                et_tiemobilecode.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.et_tiecode:
                et_tiecode.setText("");
                et_tiecode.setTextColor(Color.rgb(24, 24, 24));
                et_tiecode.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.but_obtaintiecode:
                obtain();
                break;
            case R.id.but_oktie:
                OkTie();
                break;
            default:
                break;
        }

    }

    /**
     * The countdown that drives but_obtaintiecode. The reply handler cancels it before replacing
     * it, so only one timer updates the button at a time.
     */
    private TimeCount time;

    public void obtain() {
        tiemobilecode = et_tiemobilecode.getText().toString();
        // Only the length is checked: exactly 11 characters of any kind. A 10-character entry
        // shows the toast and sends nothing.
        if (tiemobilecode.length() != 11) {
            ToastUtil.showShortToast(this, getString(R.string.account_verify3_error3));
            but_obtaintiecode.setClickable(true);
        } else {
            // 开始计时
            time = new TimeCount(60000, 1000);
            time.start();
            String url = "https://www.portal.example/eea/s/cust/getCode";
            Map<String, String> mParams = new HashMap<>();
            mParams.put("mobilePhone", tiemobilecode);
            new MyOkHttpUtils(true, this, url, mParams) {


                @Override
                public void onIcityError(Call call, Exception e) {
                    ToastUtil.showShortToast(MobileTie.this, getString(R.string.common_error_server));
                    // While the countdown is running, its next onTick makes the button unclickable
                    // again. The button only stays usable once the timer finishes.
                    but_obtaintiecode.setClickable(true);
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    switch (resultCode) {
                        // Codes 90502 and 90501 are handled the same way: focus moves to the code
                        // field and a fresh full 60 s countdown replaces the one started before
                        // the request.
                        case 90502:
                            et_tiecode.requestFocus();
                            if (time != null) {
                                time.cancel();
                            }
                            time = new TimeCount(60000, 1000);
                            time.start();
                            break;
                        case 90501:
                            et_tiecode.requestFocus();
                            if (time != null) {
                                time.cancel();
                            }
                            time = new TimeCount(60000, 1000);
                            time.start();
                            break;
                        default:
                            break;
                    }
                    but_obtaintiecode.setClickable(true);
                }
            };

        }
    }

    public void OkTie() {
        tiecode = et_tiecode.getText().toString();
        // The code must be exactly 4 characters; any other length shows a toast and sends nothing.
        if (tiecode.length() == 4) {
            tv_warn.setVisibility(View.INVISIBLE);
            Map<String, String> mParams = new HashMap<>();
            mParams.put("verifyCode", tiecode);


            // The number goes in the URL path and the code goes in the parameters.
            String url = "https://www.portal.example/eea/s/cust/bindPhone/" + tiemobilecode;
            new MyOkHttpUtils(true, this, url, mParams) {

                @Override
                public void onIcityError(Call call, Exception e) {
                    Log.e("Tag", e.toString());
                    ToastUtil.showShortToast(MobileTie.this, getString(R.string.common_error_server));
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    switch (resultCode) {
                        // Only 90502 closes the screen; any other code leaves it open and shows no
                        // message.
                        case 90502:
                            finish();
                            break;
                        default:
                            break;
                    }

                }
            };
        } else {
            ToastUtil.showShortToast(this, getString(R.string.login_error5));
        }

    }

    /**
     * An inner class, so it can reach but_obtaintiecode. With 60000 ms and a 1000 ms interval,
     * onTick shows the remaining whole seconds: 59500 ms left gives 59 followed by the unit
     * string.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the timer ends, the button gets its blue text, its "again" label, its normal
            // background and its clickability back.
            but_obtaintiecode.setTextColor(Color.rgb(00, 104, 162));
            but_obtaintiecode.setText(getString(R.string.tv_verify_again));
            but_obtaintiecode.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_obtaincode));
            but_obtaintiecode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            but_obtaintiecode.setClickable(false);
            but_obtaintiecode.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_obtaincode_time));
            but_obtaintiecode.setTextColor(Color.rgb(185, 185, 185));
            but_obtaintiecode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }
    }
}
