/*
 * Shows a splash image that fades in over one second, then picks the next screen. Without a
 * network it opens MainActivity; otherwise checkToken sends device and token details, stores a
 * returned token, and calls init. On a normal launch init fetches an advert and opens AdActivity
 * when the first advert is online, else MainActivity. When started with a Notice extra, init opens
 * MainActivity and hands the notice to the application's clickEvent. The notice fields are set in
 * onCreate and read later by init, once the network callback returns.
 */
package com.caldanor.eea.main.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AccessTokenResponse;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.base.bean.NewAccessTokenResponse;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.bean.AdBean;
import com.caldanor.eea.main.common.bean.CheckTokenBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SplashActivity extends Activity {

    private ImageView splashImage;
    private AlphaAnimation alphaAnimation;
    private Intent intent;
    private AppUpdate app;
    /**
     * Starts as an empty Notice and is only replaced when the launching intent carries a Notice
     * extra.
     */
    private Notice notice=new Notice();
    /**
     * Chooses the branch in init: true when the activity was started with a Notice extra.
     */
    private boolean isNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity already roots this task the splash closes at once, without a
        // layout, animation or token check.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.splash);
            splashImage = (ImageView) findViewById(R.id.splashImg);

            // 设置渐变动画
            alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(1000);
            splashImage.setAnimation(alphaAnimation);
            intent=getIntent();
            // The extra is keyed by the simple class name, so the sender must use the same key.
            if(intent.hasExtra(Notice.class.getSimpleName())) {
                isNotice = true;
                notice = (Notice) intent.getExtras().get(Notice.class.getSimpleName());
            }
            // 设置动画监听函数
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 跳转到主界面
                    //判断网络
                    if (!NetUtils.isNetworkAvailable(SplashActivity.this)) {
                        gotoMain();
                    } else {
                        checkToken();
                    }
                }
            });
        }

    }

    /**
     * 网络异常对话框
     */
    private void netWorkNotDone() {
        // Cancel closes the splash; confirm opens general settings above API level 10 and wireless
        // settings otherwise, and then also closes the splash.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tv_hint))
                .setMessage("" + getString(R.string.common_error_server))
                .setNegativeButton(getString(R.string.bt_cancle), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.bt_sure), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                        finish();
                    }
                }).show();
    }

    private void init() {
        if (!isNotice) {// 非推送登录
            // Stored longitude and latitude are reset to 0 before the advert request on a normal
            // launch.
            MyApplication.get().setUserinfoLng(0.0f);
            MyApplication.get().setUserinfoLat(0.0f);

                getAd();
        }else{// 推送登录
            int newsId = 0;
            // newsId stays 0 unless StringUtils.isValidate returns false for the id; then the id
            // is parsed, and a non-numeric id makes Integer.valueOf throw NumberFormatException.
            if(!StringUtils.isValidate(notice.getValue().getId())) {
                newsId = Integer.valueOf(notice.getValue().getId());
            }
            final Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
            startActivity(mainIntent);
            MyApplication.get().clickEvent(notice.getCode(),notice.getOpen(),newsId, notice.getValue().getTitle(),
                    notice.getValue().getUrl(),SplashActivity.this,"notify");
            // The splash finishes after MainActivity starts, so back does not return to it.
            finish();

        }
    }


    /**
     * 检查accessToken是否有效
     */
    private void checkToken(){

        String url = "https://www.portal.example/eea/s/checkToken";
        MyApplication.get().logUtil.d("checkToken url="+url);

        // The device, token and build details are serialized to JSON and sent as the single form
        // parameter "jsonTokens".
        CheckTokenBean mjsonTokens=new CheckTokenBean();
        mjsonTokens.setDeviceToken(MyApplication.get().getDeviceToken());
        mjsonTokens.setAccessToken(MyApplication.get().getAccessToken());
        mjsonTokens.setOs("android");
        mjsonTokens.setType("on");
        mjsonTokens.setPushToken(MyApplication.get().getRegisterid());

        // The model string is the manufacturer and model joined by one space.
        mjsonTokens.setModel(Build.MANUFACTURER+" "+Build.MODEL);
        mjsonTokens.setOsVersion(Build.VERSION.RELEASE);
        mjsonTokens.setAppVersion(MyApplication.get().getVersionNum());

        String jsonStr= JSONObject.toJSONString(mjsonTokens);

        Map<String,String> mParams=new HashMap<>();
        mParams.put("jsonTokens", jsonStr);

        new MyOkHttpUtils(false, true, this, url, mParams, false, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                //发生错误，继续运行
                e.printStackTrace();
                // A failed request only prints the stack trace; startup still continues to the
                // main screen.
                gotoMain();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                // Four codes go straight to the main screen and 90502 parses a new token; any
                // other code opens no screen from here.
                switch (resultCode) {
                    case 90400://未登录
                    case 90500://令牌刷新失败
                    case 90501:///请求发生错误
                    case 90503://模型不匹配
                        //请求失败，继续运行
                        MyApplication.get().logUtil.d("gotoMain");
                        gotoMain();

                        break;
                    case 90502://登录成功
                        //更新accessToken
                        NewAccessTokenResponse bean = FastJsonUtils.getObject(response, NewAccessTokenResponse.class);
                        if("1".equals(bean.getState())){
                            if(bean.getResult()!=null&&bean.getResult().size()!=0){
                                AccessTokenResponse accessTokenResponse=bean.getResult().get(0);
                                //保存accessToken
                                if("guest".equals(accessTokenResponse.getScope())) {
                                    MyApplication.get().setIsLogin(false);
                                }else{
                                    MyApplication.get().setIsLogin(true);
                                }
                                MyApplication.get().setAccessToken(accessTokenResponse.getAccess_token());
                                MyApplication.get().setLoginScope(accessTokenResponse.getScope());
                                // The expiry is converted to a double and truncated toward zero by
                                // longValue, so 7200.9 becomes 7200.
                                MyApplication.get().setAccessTokenExpires(Double.valueOf(accessTokenResponse.getExpires_in()).longValue());
                                // Initialisation runs only when state is "1" and the result holds
                                // at least one token; otherwise startup goes to the main screen.
                                init();
                            }else{
                                gotoMain();
                            }
                        }else{
                            gotoMain();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }





    @Override
    protected void onResume() {
        super.onResume();
        // The same loading-title string names the page in onPageStart here and in onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getString(R.string.title_loading)); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.title_loading)); // 保证 onPageEnd 在onPause
        // 之前调用,因为
        // onPause中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取广告
     */
    private void getAd(){
        String url = "https://www.portal.example/eea/s/Advert/findAdvert";
        Log.d("TAG", "url="+url);
        // The advert request sends no parameters; only the first entry in the result list is
        // checked.
        new MyOkHttpUtils(true,false,this,url, null,false,true){
            @Override
            public void onIcityError(Call call, Exception e) {
                gotoMain();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.d("TAG", "response="+response);
                switch (resultCode) {
                    case 90502:
                        AdBean bean = FastJsonUtils.getObject(response, AdBean.class);
                        if ("1".equals(bean.getState())){
                            if(bean.getResult()!=null&&bean.getResult().size()!=0){
                                // An advert is shown only when state is "1", the result list is
                                // non-empty and its first entry has online "1"; any other
                                // combination opens the main screen.
                                if("1".equals( bean.getResult().get(0).getOnline())){//已启用
                                    gotoAD(bean);
                                }else{
                                    gotoMain();
                                }
                            }else {
                                gotoMain();
                            }
                        }else {
                            gotoMain();
                        }
                        break;
                    case 90400:
                    case 90500:
                    case 90501:
                        gotoMain();
                        break;


                    // No screen is opened for this code; the existing comment says the request is
                    // sent again after a token refresh.
                    case 90600://token刷新后会重新请求
                        break;
                    default:
                        // Result codes not listed above also fall back to the main screen.
                        gotoMain();
                        break;
                }
            }
        };
    }

    private void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here removes the splash from the back stack.
        finish();

    }
    private void gotoAD(AdBean bean){

        Intent intent = new Intent(this, AdActivity.class);
        Bundle bundle = new Bundle();
        // The whole AdBean is passed to AdActivity as a Serializable extra under "adbean".
        bundle.putSerializable("adbean", bean);
        intent.putExtras(bundle);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();

    }

}
