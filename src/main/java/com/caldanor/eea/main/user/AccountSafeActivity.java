/*
 * Shows the account and security screen: the real-name status, the bound phone number and an entry
 * to change or set the password. On creation it fills the phone row from the stored login number,
 * then asks the server for the account security info. The response overwrites that row, sets the
 * real-name row and the stored customer object, and decides which password screen the third row
 * opens. Tapping the real-name row opens the verification screen with the cached values, and a
 * result of 10010 from it repeats the same request so the rows refresh.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.user.bean.AccountRealNameBean;
import com.caldanor.eea.main.user.bean.AccountVerifyBean;
import com.caldanor.eea.main.user.bean.RealNameResult;
import com.caldanor.eea.main.user.login.ModifyPwdActivity;
import com.caldanor.eea.main.user.login.SetPwdActivity;

import java.io.IOException;

import okhttp3.Call;

/**
 * 账号与安全界面
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    EditText et_mobile,et_qq,et_weixin;
    AccountVerifyBean accountVerifyBean;
    TextView tv_qqalter,tv_wxalter,tv_tile,tv_1_value,tv_2_value,tv_3_value;
    Intent intent;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * 我的的认证状态
     */
    boolean myVerifyStatus1 = true;
    /**
     * 我的的认证信息
     */
    /**
     * 实名姓名
     */
    String myCustName = "";

    /**
     * 证件号
     */
    String myCustIdCard= "";
    /**
     * 实名手机号
     */
    String myCustCheckPhone = "";

    /**
     * 实名认证失败
     */
    String myVerifyFailure1 = "";

    /**
     * Decides whether the password row opens ModifyPwdActivity (true) or SetPwdActivity (false);
     * it starts true and changes only when a 90502 response with a non-empty result arrives, so a
     * tap before that opens the modify screen.
     */
    private boolean isModify = true;

    /**
     * Every lookup reads the inflated layout, so this must run after setContentView; the QQ and
     * WeChat links are wired separately in onCreate.
     */
    private void initView(){
        et_mobile = (EditText) findViewById(R.id.et_oldpwd);
        et_qq = (EditText) findViewById(R.id.et_qqaccount);
        et_weixin = (EditText) findViewById(R.id.et_weixinaccount);
        tv_qqalter = (TextView) findViewById(R.id.tv_qqalter);
        tv_wxalter = (TextView) findViewById(R.id.tv_wxalter);
        tv_tile = (TextView)findViewById(R.id.tv_common_title);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        tv_1_value = (TextView)findViewById(R.id.tv_1_value);
        tv_2_value = (TextView)findViewById(R.id.tv_2_value);
        tv_3_value = (TextView)findViewById(R.id.tv_3_value);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intent = new Intent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafe);
        initView();
        tv_tile.setText(getString(R.string.title_account));
        tv_qqalter.setOnClickListener(this);
        tv_wxalter.setOnClickListener(this);
        // Keeps the phone row from being blank while the request is pending; a handled response
        // replaces it with the server's mobile phone.
        tv_2_value.setText(MyApplication.get().getLoginPhoneNum());
        getVerifyStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                // Passes the cached real-name fields to the verification screen; before the first
                // handled response they hold their defaults, a true status and empty strings.
                // Request code 10000 is matched in onActivityResult.
                Intent i = new Intent(this,AccountNameVerifyActivity.class);
                i.putExtra("nameVerifyStatus",myVerifyStatus1);
                i.putExtra("nameVerifyFailure",myVerifyFailure1);
                i.putExtra("comefrom",AccountSafeActivity.class.getName());
                i.putExtra("myCustName",myCustName);
                i.putExtra("myCustIdCard",myCustIdCard);
                i.putExtra("myCustCheckPhone",myCustCheckPhone);
                startActivityForResult(i,10000);
                break;
            case R.id.rl_2:
                Intent i1 = new Intent(this,BindPhoneActivity.class);
                startActivity(i1);
                break;
            case R.id.rl_3:
                if (isModify) {
                    Intent i2 = new Intent(this, ModifyPwdActivity.class);
                    startActivity(i2);
                } else {
                    Intent setPwdIntent = new Intent(this, SetPwdActivity.class);
                    startActivity(setPwdIntent);
                }
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10000:
                // Only result code 10010 reloads; other result codes and other request codes leave
                // the rows as they are.
                if(resultCode == 10010){
                    // 刷新数据
                    getVerifyStatus();
                }
                break;
        }
    }

    /**
     * 获取用户的实名认证状态
     */
    public void getVerifyStatus() {

        String url = "https://www.eservice.example/eea/s/cust/accountSecurityInfo";

         // Constructing the anonymous MyOkHttpUtils subclass is the whole call, since nothing else
         // is invoked on it; replies arrive through the two overridden callbacks, and each reply
         // overwrites what the previous one set.
         new MyOkHttpUtils(false, this, url, null) {

            @Override
            public void onIcityResponse(int code, String response) {
                switch (code) {

                    // Only response code 90502 is handled; any other code passes through the
                    // switch with no change and no message.
                    case 90502:
                       AccountRealNameBean bean = FastJsonUtils.getObject(response, AccountRealNameBean.class);

                        // A state other than "1" shows the server error as a toast, and state "1"
                        // with a null or empty result list changes nothing. Only the first element
                        // of the result list is read.
                        if ("1".equals(bean.getState())) {
                            if (bean.getResult() == null || bean.getResult().size() == 0) {
                            } else {
                                final RealNameResult result = new RealNameResult();
                                // 更新本地用户实名的信息
                                if ("1".equals(bean.getResult().get(0).getIsRealName())) {
                                    // 实名成功
                                    myVerifyStatus1 = true;
                                    // The fields keep the values returned by the StringUtils
                                    // getStar helpers, which the screen shows and the verification
                                    // screen receives, while the raw response values go into the
                                    // RealNameResult below.
                                    myCustName = StringUtils.getStarName(bean.getResult().get(0).getCustName());
                                    tv_1_value.setText(myCustName);
                                    myCustIdCard= StringUtils.getStarId(bean.getResult().get(0).getIdCard());
                                    myCustCheckPhone= StringUtils.getStarPhone(bean.getResult().get(0).getCheckPhone());
                                    result.setIsRealName(bean.getResult().get(0).getIsRealName());
                                    result.setCustName(bean.getResult().get(0).getCustName());
                                    result.setIdCard(bean.getResult().get(0).getIdCard());
                                    result.setCheckPhone(bean.getResult().get(0).getCheckPhone());
                                    result.setCustId(bean.getResult().get(0).getCustId());
                                    result.setMobilePhone(bean.getResult().get(0).getMobilePhone());

                                    try {
                                        // The copy is serialized and stored through MyApplication;
                                        // an IOException is only logged, and the screen still
                                        // shows the new values.
                                        MyApplication.get().saveCustObject(StringUtils.serialize(result));
                                    } catch (IOException e) {
                                        Log.d("TAG", "saveCustObject error");
                                        e.printStackTrace();
                                    }
                                }else if("0".equals(bean.getResult().get(0).getIsRealName())){
                                    // 实名失败
                                    tv_1_value.setText(getString(R.string.acount_nameverify_status1));
                                    myVerifyStatus1 = false;
                                }


                                // These two lines run for any isRealName value. isModify is true
                                // only when isPassWord is exactly "1", so null or any other value
                                // sends the user to SetPwdActivity. An isRealName other than "1"
                                // or "0" leaves the real-name row and cached fields unchanged.
                                tv_2_value.setText(bean.getResult().get(0).getMobilePhone());
                                isModify = "1".equals(bean.getResult().get(0).getIsPassWord());

                            }
                        } else {
                            ToastUtil.showShortToast(AccountSafeActivity.this, bean.getError()+"");
                        }

                        break;

                }

            }

            @Override
            public void onIcityError(Call call, Exception e) {
                // A network failure shows the generic server error toast and leaves the rows with
                // their current values.
                ToastUtil.showShortToast(AccountSafeActivity.this, getResources().getString(R.string.common_error_server));
            }
        };
    }
}
