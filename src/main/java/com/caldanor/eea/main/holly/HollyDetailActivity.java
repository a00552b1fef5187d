/*
 * Shows one HollyBean, passed as the serializable "hollybean" extra, as a detail screen with name,
 * address, phone and optional work time. onCreate reads the bean before initView, which wires the
 * back button to finish, hides the right header title and gives three number labels vertical
 * gradient text. initData then fills the labels from the bean. onActivityResult passes results on
 * to the Tencent SDK while a share popup with a Tencent handle is held.
 */
package com.caldanor.eea.main.holly;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.view.SharePopWindows;
import com.tencent.tauth.Tencent;

public class HollyDetailActivity extends BaseActivity {

    private RelativeLayout ll_comment_back;
    private LinearLayout hall_layout;
    private TextView hall_detail_title;
    private TextView hall_detail_address;
    private TextView hall_detail_time;
    private TextView tv_num1;
    private TextView tv_num2;
    private TextView tv_num3;

    private SharePopWindows mPopupWindow;

    private TextView hall_detail_phone;

    private HollyBean hall_bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holly_detail);
        // Must be present: if the extra is missing, hall_bean is null and initData throws
        // NullPointerException.
        hall_bean=(HollyBean)getIntent().getSerializableExtra("hollybean");
        initView();
        initData();
    }

    private void initView() {
        TextView view = (TextView) findViewById(R.id.comment_header_left);
        TextView comment_header_right = (TextView) findViewById(R.id.comment_header_righttitle);
        TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        this.ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment_header_right.setVisibility(View.GONE);
        comment_header_title.setText(getString(R.string.title_consult_answer));

        this.hall_layout = (LinearLayout) findViewById(R.id.hall_layout);
        this.hall_detail_title = (TextView) findViewById(R.id.hall_detail_title);
        this.hall_detail_address = (TextView) findViewById(R.id.hall_detail_address);
        this.hall_detail_phone=  (TextView) findViewById(R.id.hall_detail_phone);
        this.hall_detail_time = (TextView) findViewById(R.id.hall_detail_time);
        tv_num1=(TextView) findViewById(R.id.tv_num1);
        tv_num2=(TextView) findViewById(R.id.tv_num2);
        tv_num3=(TextView) findViewById(R.id.tv_num3);
        // The gradient runs from y 0 to the text size at this moment, and CLAMP keeps the end
        // colors outside that band; set as the paint's shader it colors the glyphs, and a later
        // text size change does not rescale it.
        LinearGradient mLinearGradient1= new LinearGradient (0, 0, 0, tv_num1.getPaint().getTextSize(), Color.argb(0xff, 0x44,0xce, 0xb7), Color.argb(0xff, 0x8e,0xdd, 0x6a), Shader.TileMode.CLAMP);
        tv_num1.getPaint().setShader(mLinearGradient1);

        LinearGradient mLinearGradient2= new LinearGradient (0, 0, 0, tv_num2.getPaint().getTextSize(), Color.argb(0xff, 0xfd,0xae, 0x82), Color.argb(0xff, 0xfe,0xd6, 0x88), Shader.TileMode.CLAMP);
        tv_num2.getPaint().setShader(mLinearGradient2);
        LinearGradient mLinearGradient3= new LinearGradient (0, 0, 0, tv_num3.getPaint().getTextSize(), Color.argb(0xff, 0x5e,0xde, 0xca), Color.argb(0xff, 0x8a,0xe4, 0xe5), Shader.TileMode.CLAMP);
        tv_num3.getPaint().setShader(mLinearGradient3);


    }

    private void initData() {
        hall_detail_title.setText(hall_bean.getName());
        hall_detail_address.setText(hall_bean.getAddress());
        // String concatenation turns the value into text whatever its type, so a null phone shows
        // as the text null.
        hall_detail_phone.setText(""+hall_bean.getTelephone());

        // A true result from StringUtils.isValidate is treated as no work time, and GONE then
        // removes the view from the layout rather than leaving a blank gap.
        if (!StringUtils.isValidate(hall_bean.getWorkTime())) {
            hall_detail_time.setVisibility(View.VISIBLE);
            hall_detail_time.setText(hall_bean.getWorkTime());
        } else {
            hall_detail_time.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the Tencent SDK only while both the popup and its Tencent handle are set;
        // otherwise only the base class sees them.
        if (mPopupWindow != null && mPopupWindow.mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mPopupWindow.mBaseUiListener);
            // QQ分享的请求码与结果码
            if (requestCode == 10100) {
                if (resultCode == 10103 ||
                        resultCode == 10104 ||
                        resultCode == 11103) {
                    // On a matching result code the data also goes to handleResultData, and both
                    // references are cleared so later results skip this block.
                    Tencent.handleResultData(data, mPopupWindow.mBaseUiListener);
                    mPopupWindow.mTencent = null;
                    mPopupWindow = null;
                }
            }
        }
    }
}
