/*
 * Shows the phone number bound to the account, taken from MyApplication's login number and
 * inserted into the account_bind_already text, with a back button that closes the screen.
 */
package com.caldanor.eea.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;

public class BindPhoneActivity extends BaseActivity {

    private TextView tv_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        initView();
    }

    private void initView(){
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_common_title)).setText(R.string.titile_bind);
        tv_bind = (TextView)findViewById(R.id.tv_bind);
        // String.format fills the resource's placeholder with the number; the text is set once and
        // not refreshed while the screen stays open.
        tv_bind.setText(String.format(getString(R.string.account_bind_already),MyApplication.get().getLoginPhoneNum()));
    }
}
