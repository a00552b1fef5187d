/*
 * A plain Activity base that, unless isWebViewBack is set, wraps the screen in a swipe-back
 * layout, then tints the status bar, slides in from the right and registers itself with the
 * application, removing itself on destroy. Resume and pause report a page name to the analytics
 * agent, taken from the title view or a fallback string. It also stores login results in the
 * application object and offers toast, keyboard-hiding and progress-dialog helpers.
 */
package com.caldanor.eea.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.SwipeBackLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    protected SwipeBackLayout layout;
    protected Context applicationContext;
    protected Context context;
    private SystemBarTintManager tintManager;
    /**
     * Read only in onCreate, so it must already be true when onCreate reaches the check to skip
     * the swipe layout; setting it later has no effect.
     */
    private boolean isWebViewBack=false;


    public boolean isWebViewBack() {
        return isWebViewBack;
    }

    public void setWebViewBack(boolean webViewBack) {
        isWebViewBack = webViewBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext = getApplicationContext();
        context = this;

        if(!isWebViewBack){

            // Inflated without a parent; attachToActivity then hooks it into this activity.
            layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                    R.layout.base, null);
            layout.attachToActivity(this);
        }

        initWindow();

        // Pairs with onBackPressed: entering slides in from the right while the previous screen
        // stays, leaving slides out to the right.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        // Pushing here and pulling in onDestroy keep the application's list in step with live
        // activities.
        MyApplication.get().push(this);
    }
    @TargetApi(19)
    private void initWindow(){
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAG","MobclickAgent onResume titleName="+getTitleName());
        // Page start and end are both keyed by getTitleName, so if the title text changes between
        // resume and pause the two names differ.
        MobclickAgent.onPageStart(getTitleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("TAG","MobclickAgent onPause  titleName="+getTitleName());
        MobclickAgent.onPageEnd(getTitleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.get().pull(this);
    }

    public String  getTitleName(){
        String   titleName=null;

       // type is always 0, so a missing title view always falls back to search_home_title1.
       int type = 0;
        TextView   tvTitle=(TextView)  findViewById(R.id.tv_common_title);
        if(tvTitle!=null) {
            titleName = tvTitle.getText().toString();
        }else {
            if(type == 0){
                titleName=   getString(R.string.search_home_title1);
            }
        }
        return  titleName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 隐藏 输入法
     */
    public void hideInputMethod(){
        View view=getWindow().peekDecorView();
        if(view!=null){
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A guest scope marks the user logged out; any other scope, null included, marks them logged
     * in. expires_in is parsed as a double and truncated, so "3600.9" stores 3600; a null or
     * non-numeric value throws.
     */
    public void spToken(String access_token, String scope,String expires_in,String strPhone) {
        if("guest".equals(scope)){
            MyApplication.get().setIsLogin(false);
        }else{
            MyApplication.get().setIsLogin(true);
        }
        MyApplication.get().setLoginType("phone");
        MyApplication.get().setLoginPhone(strPhone);
        MyApplication.get().setAccessToken(access_token);
        MyApplication.get().setLoginScope(scope);
        MyApplication.get().setAccessTokenExpires(Double.valueOf(expires_in).longValue());

    }

    public  void  showShortToast( int  id  ){
        // -1 means no message, so nothing is shown.
        if(id!=-1){
            ToastUtil.showShortToast(this,getString(id));
        }
    }
    public  void showShortToast( String  str  ){
        ToastUtil.showShortToast(this,str);
    }
    private  PDUtils pdUtils;
    /**
     * 弹出ProgressDialog
     *
     * @param id
     */
    public void showProgressDialog(int id) {
        // The helper is fetched on first show, so closeProgressDialog does nothing until a dialog
        // has been shown once.
        if (pdUtils == null)
            pdUtils = PDUtils.getInstance();
        pdUtils.showProgressDialog(BaseActivity.this, "",
                getString(id));
    }

    /**
     * 关闭ProgressDialog
     */
    public void closeProgressDialog() {
        if (pdUtils != null) {
            pdUtils.closeProgressDialog();
        }
    }
}
