/*
 * Mirrors three push notification flags held by MyApplication in toggle buttons and writes each
 * change straight back. initData copies the stored values into the toggles after initView has
 * attached the listeners. As a result, any setChecked that changes a toggle's state also runs the
 * listener, which writes the same value back. The master toggle also shows or hides ll_set, which
 * holds the voice and vibration options.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;

public class NoticeSettingActivity extends BaseActivity {
    private ToggleButton tbSettingNotification;
    private ToggleButton tb_notification_voice;
    private ToggleButton tb_notification_vibration;
    private LinearLayout ll_set;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intent=new Intent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticesetting);
        initView();
        initData();
    }

    private void initView() {
        ll_set = (LinearLayout)findViewById(R.id.ll_set);
        tbSettingNotification = (ToggleButton) findViewById(R.id.tb_setting_notification);
        tb_notification_voice = (ToggleButton) findViewById(R.id.tb_notification_voice);
        tb_notification_vibration = (ToggleButton) findViewById(R.id.tb_notification_vibration);

        // Each toggle gets its own listener instance, but all of them share one class that
        // dispatches on the button id.
        tbSettingNotification.setOnCheckedChangeListener(new NotificationOnClickListener());
        tb_notification_voice.setOnCheckedChangeListener(new NotificationOnClickListener());
        tb_notification_vibration.setOnCheckedChangeListener(new NotificationOnClickListener());
        TextView topTitle = (TextView) findViewById(R.id.tv_common_title);
        topTitle.setText(getString(R.string.notify_news));
        findViewById(R.id.title_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initData() {
        // The master flag sets both the toggle and the visibility of ll_set. The voice and
        // vibration values are loaded even while ll_set is hidden.
        if (MyApplication.get().getPushTokenReceive()) {
            tbSettingNotification.setChecked(true);
            ll_set.setVisibility(View.VISIBLE);
        } else{
            tbSettingNotification.setChecked(false);
            ll_set.setVisibility(View.GONE);
        }
        if(MyApplication.get().getPushTokenVoice()){
            tb_notification_voice.setChecked(true);
        }else{
            tb_notification_voice.setChecked(false);
        }
        if(MyApplication.get().getPushTokenVibration()){
            tb_notification_vibration.setChecked(true);
        }else{
            tb_notification_vibration.setChecked(false);
        }
    }
    /**
     * Any id other than the three toggles falls through the switch with no effect.
     */
    class NotificationOnClickListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            switch (button.getId()) {
                case R.id.tb_setting_notification:
                    if (isChecked) {
                        MyApplication.get().setPushTokenReceive(true);
                        ll_set.setVisibility(View.VISIBLE);
                    } else {
                        // Turning the master off only hides ll_set; the voice and vibration flags
                        // keep their stored values, so they come back unchanged when it is turned
                        // on again.
                        MyApplication.get().setPushTokenReceive(false);
                        ll_set.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tb_notification_voice:
                    if (isChecked) {
                        MyApplication.get().setPushTokenVoice(true);
                    } else {
                        MyApplication.get().setPushTokenVoice(false);
                    }
                    break;
                case R.id.tb_notification_vibration:
                    if (isChecked) {
                        MyApplication.get().setPushTokenVibration(true);
                    } else {
                        MyApplication.get().setPushTokenVibration(false);
                    }
                    break;
            }
        }
    }

}
