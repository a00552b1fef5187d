/*
 * Lists every stored notice of one type for the logged-in phone number, using the "type" and
 * "typeName" extras from the launching intent. It reloads on the same "action.msg.updateUI"
 * broadcast as the summary list. Pressing back or the back icon returns result 105 with an
 * "isModify" extra. A swipe from the left edge also closes the screen: dispatchTouchEvent passes
 * every event to onTouchEvent before normal dispatch, and onTouchEvent compares the down and up X
 * positions.
 */
package com.caldanor.eea.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.main.common.adapter.MessageSubAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageSubListActivity extends BaseActivity {
	private ListView can_content_view;
    private RelativeLayout ll_comment_back;
	private MessageSubAdapter adapter;
    private List<Notice> noticeList = new ArrayList<>();
    private int curPage = 1;
    private String type = "";
    private String typeName = "";
    private TextView comment_header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setWebViewBack(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_sub_list);
        // This converts 20dp and 50dp to pixels for the current display, replacing the field
        // defaults of 0 and 100. At density 3.0 this gives startBegin 60 and scrollSize 150.
        startBegin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        scrollSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        registerReceiver(broadcastReceiver, filter);
        type = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("typeName");
        comment_header_title.setText(typeName);
        // Data is loaded only after type is read, because the database query filters by it.
        initData();
	}

    public void initData(){
        noticeList.clear();
        // The cleared list is replaced by the object the query returns, and the adapter is then
        // handed that new list.
        noticeList = IDBHelper.getDbHelperIntance(this).open().getMsgData(MyApplication.get().getLoginPhoneNum(), type);
        adapter.setData(noticeList);
    }
	private void initView() {
        TextView comment_header_righttitle=(TextView) findViewById(R.id.comment_header_righttitle);
        comment_header_righttitle.setVisibility(View.INVISIBLE);
		comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        ll_comment_back.setOnClickListener(onClickListener);
        can_content_view = (ListView)findViewById(R.id.can_content_view);
        adapter = new MessageSubAdapter(this);
        can_content_view.setAdapter(adapter);
	}

    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    private RelativeLayout.OnClickListener onClickListener = new RelativeLayout.OnClickListener(){
        @Override
        public void onClick(View v) {
            goBack();
        }
     };

    /**
     * Whatever value this holds when goBack runs is sent back to the caller as the "isModify"
     * extra.
     */
    public boolean isModify = false;
    private void goBack(){
        Intent data = new Intent();
        data.putExtra("isModify",isModify);
        setResult(105,data);
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onTouchEvent always returns false and is called here before normal dispatch. This way
        // the swipe is still seen when a child such as the ListView consumes the touch, and the
        // children still get every event.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private int startX;

    int startBegin = 0;
    int scrollSize = 100;
    // 从左边缘向右滑动足够距离时关闭页面
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                // Example at density 3.0: a down at x=30 is inside the 60px edge, and an up at
                // x=200 gives 170, which is more than 150, so the screen finishes. An up at x=150
                // gives only 120, so nothing happens. This path calls finish without setting a
                // result.
                if(startX<startBegin&&endX>startX){
                    if(endX-startX>scrollSize){
                        finish();
                    }
                }
                break;
        }
        return false;
    }

    UpdateUIBroadcastReceiver broadcastReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver registered in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", " 发送广播:  接收广播 刷新界面 MessageSubList");
            initData();
        }
    }
}
