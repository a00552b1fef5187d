/*
 * Shows one construction project's details, fetched from the buildDetail endpoint using the id
 * passed in the starting intent. onCreate must run initView before Detail, since initView binds
 * the text views and reads the id that the request URL is built from. The header-left button
 * closes the screen with result code 104, which ConstructionInfoActivity treats as a signal to
 * close itself too; the back button closes only this screen.
 */
package com.caldanor.eea.main.life.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.life.fragment.bean.ConstructionDetailBean;

import okhttp3.Call;

public class ConstructionDetailActivity extends BaseActivity implements View.OnClickListener {
    String id;
    RelativeLayout iv_back;
    TextView tv_title;
    TextView comment_header_left;
    private String finish_flag;

    TextView construction_title;
    TextView construction_time;
    TextView construction_unit;
    TextView construction_atten;
    TextView construction_phone;
    TextView construction_state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_detail_activity);

        initView();
        Detail();
        iv_back.setOnClickListener(this);
        comment_header_left.setOnClickListener(this);
        Log.e("ID",id);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                // Finishing without setResult returns the default canceled result, so the calling
                // screen stays open.
                finish();
                break;

            case R.id.comment_header_left:
                // Result 104 matches the request code ConstructionInfoActivity used, so that
                // screen finishes as well when it receives it.
                setResult(104);
                finish();
                break;

            default:
                break;
        }
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        iv_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        construction_title = (TextView) findViewById(R.id.construction_title);
        construction_time = (TextView) findViewById(R.id.construction_time);
        construction_unit = (TextView) findViewById(R.id.construction_unit);
        construction_atten = (TextView) findViewById(R.id.construction_atten);
        construction_phone = (TextView) findViewById(R.id.construction_phone);
        construction_state = (TextView) findViewById(R.id.construction_state);

        comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        // The header-left button is made visible here because it is the route that closes both
        // screens at once.
        comment_header_left.setVisibility(View.VISIBLE);

        tv_title.setText(getString(R.string.title_consult_answer));
        Intent intent = getIntent();
        // ConstructionInfoActivity sends only the id extra, so finish_flag stays null when started
        // from there.
        id = intent.getStringExtra("id");
        finish_flag = intent.getStringExtra("finish_flag");
    }

    public void Detail() {
        // The id is appended to the query string as it is, without encoding.
        String url = "https://www.cityservice.example/eea/s/life/buildDetail?buildId=" + id;
        // The anonymous MyOkHttpUtils subclass receives the outcome: onIcityError shows a
        // server-error toast, and onIcityResponse fills the six fields only when resultCode is
        // 90502, leaving the views untouched for any other code.
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(ConstructionDetailActivity.this, ConstructionDetailActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        // The whole response body is parsed as one ConstructionDetailBean, and
                        // each getter's text goes to its matching field.
                        ConstructionDetailBean constructionDetailBean = FastJsonUtils.getObject(response, ConstructionDetailBean.class);
                        construction_title.setText(constructionDetailBean.getName());
                        construction_time.setText(constructionDetailBean.getStartTime());
                        construction_unit.setText(constructionDetailBean.getContractor());
                        construction_atten.setText(constructionDetailBean.getContacts());
                        construction_phone.setText(constructionDetailBean.getTelephone());
                        construction_state.setText(constructionDetailBean.getAdvanceSituation());
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
