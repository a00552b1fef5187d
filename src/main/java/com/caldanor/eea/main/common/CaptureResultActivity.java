/*
 * Shows a capture result: the "name" intent extra becomes the header title and the "result" extra
 * fills the body text. The header's right title is hidden, and both the left text, labelled with
 * the close string, and the back area simply finish the activity.
 */
package com.caldanor.eea.main.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;

public class CaptureResultActivity extends BaseActivity {
    private String name;
    private String result;
    private TextView capture_tv;
    private RelativeLayout ll_comment_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_result);
        // getStringExtra returns null for a missing extra, and the values go to the TextViews
        // unchecked.
        name=getIntent().getStringExtra("name");
        result=getIntent().getStringExtra("result");
        initView();
    }

    private void initView() {
        TextView comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
        // INVISIBLE rather than GONE keeps the view's space, so the header layout does not shift.
        comment_header_righttitle.setVisibility(View.INVISIBLE);

        TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        comment_header_title.setText(name);
        TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        comment_header_left.setText(getString(R.string.title_close));
        comment_header_left.setVisibility(View.VISIBLE);
        ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        comment_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        capture_tv = (TextView) findViewById(R.id.capture_tv);
        capture_tv.setText(result);
    }

}
