/*
 * Shows a splash advert from the AdBean passed in the "adbean" intent extra, then moves on to
 * MainActivity. Only the first result entry is used: its image is loaded with Picasso, and a
 * successful load reveals the countdown button and starts a four-second TimeCount whose finish
 * opens MainActivity. The countdown button skips ahead. Unless the ad type is "none", tapping the
 * image opens MainActivity and passes the ad's fields to the application's clickEvent. The shared
 * isTimeCountJump flag stops the timer's finish from opening MainActivity again once a tap or
 * onDestroy has taken over.
 */
package com.caldanor.eea.main.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.common.bean.AdBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class AdActivity extends Activity {
    /**
     * Created only when the image load succeeds, so it is still null before Picasso calls back or
     * after a failed load; the image click and onDestroy check for this.
     */
    private TimeCount time;
    public String imgUrl = "";
    private Button bt_time;
    private AdBean bean = new AdBean();
    /**
     * Stays true until a tap or onDestroy clears it, and TimeCount.onFinish navigates only while
     * it is true.
     */
    private boolean isTimeCountJump = true;
    private ImageView imageAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        Log.d("TAG", "AdActivity 启动");
        imageAd = (ImageView) findViewById(R.id.splashImg);
        bt_time = (Button) findViewById(R.id.bt_time);
        // Alpha runs from 0 to 255, so 70 leaves the button background about 27 percent opaque.
        bt_time.getBackground().setAlpha(70);

        // Replaces the empty default bean, and every later step reads getResult().get(0), so the
        // extra must hold at least one result.
        bean= (AdBean) getIntent().getSerializableExtra("adbean");


        //判断广告类型，生成点击跳转
        if(!"none".equals(bean.getResult().get(0).getType())){
            // No listener is attached when the first entry's type is "none", so such ads cannot be
            // tapped.
            imageAd.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Cleared before cancelling so that a finish already due cannot open
                    // MainActivity a second time.
                    isTimeCountJump=false;
                    Log.d("TAG", "AdActivity 启动  image点击");
                    if (time != null) {
                        time.cancel();
                    }
                    Intent i1 = new Intent(AdActivity.this, MainActivity.class);
                    startActivity(i1);
                    int id= bean.getResult().get(0).getValue().getId() ;
                    String type=bean.getResult().get(0).getType();
                    // Concatenating with an empty string turns a null name into the text "null"
                    // instead of a null reference.
                    String name=""+bean.getResult().get(0).getValue().getName();
                    String relTile=bean.getResult().get(0).getRelTitle();
                    String gotoUrl=bean.getResult().get(0).getValue().getGotoUrl();
                    String title=bean.getResult().get(0).getValue().getTitle();
                    String code=bean.getResult().get(0).getValue().getCode();
                    // The label differs by type: news passes the value's title, app passes its
                    // name, and web passes relTitle together with the entry-level gotoUrl. Any
                    // other type goes straight to finish without calling clickEvent.
                    if("news".equals(type)){
                        MyApplication.get().clickEvent(code,  type,  id,  title,  gotoUrl, AdActivity.this,"ad");
                    }else if("app".equals(type)){
                        MyApplication.get().clickEvent(code,  type,  id,  name,  gotoUrl,  AdActivity.this,"ad");
                    }else if("web".equals(type)){
                        gotoUrl=bean.getResult().get(0).getGotoUrl();
                        MyApplication.get().clickEvent(code,  type,  id,  relTile,  gotoUrl,  AdActivity.this,"ad");
                    }
                    finish();


                }
            });
        }
        //加载广告图片
        imgUrl = bean.getResult().get(0).getImgUrl();
        // The screen drawable shows while the image loads and stays if the load fails.
        Picasso.with(this).load("https://portal.example/eea/s" + imgUrl).placeholder(R.drawable
                .screen).error(R.drawable.screen).into(imageAd, new Callback() {
            @Override
            public void onSuccess() {
                bt_time.setVisibility(View.VISIBLE);
                // 4000 ms total with 1000 ms ticks. onTick shows whole seconds by integer
                // division, so 2999 ms remaining displays 2.
                time = new TimeCount(4000, 1000);
                time.start();
            }

            @Override
            public void onError() {
                Log.d("TAG", "AdActivity 启动  onError");
                // A failed load goes straight to MainActivity without starting the countdown.
                gotoMain();
            }
        });

        bt_time.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Log.d("TAG", "AdActivity 启动  time click");
                isTimeCountJump=false;
                time.cancel();
                Log.d("TAG", "AdActivity 启动  time cancle");
                gotoMain();
            }
        });

    }

    /**
     * Finishing after the start removes the ad from the back stack; the skip button, the load
     * error and the timer's finish all use this.
     */
    private void gotoMain() {
        startActivity(new Intent(AdActivity.this, MainActivity.class));
        finish();
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Navigates only if no tap or onDestroy has cleared isTimeCountJump first.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            if (isTimeCountJump) {
                Log.d("TAG", "AdActivity 启动  timecount finish");
                gotoMain();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            bt_time.setText(Html.fromHtml(getString(R.string.ad_time, millisUntilFinished / 1000)));

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same title string, so the analytics library
        // can match the page start with its end.
        MobclickAgent.onPageStart(getString(R.string.title_ad)); //统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.title_ad)); // （页面名称）
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared and the timer cancelled before super, so no later onFinish can start
        // MainActivity for a destroyed screen.
        isTimeCountJump = false;
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }


}
