/*
 * Shows a summary list that holds at most one entry, the latest stored notice, for each of four
 * category keys: "gov", "sys", "pers" and "ops". The entries are read from the local database
 * through IDBHelper. initData builds the list and switches between the list and the no-data view.
 * It runs when the screen is built, when a child screen returns with request 104 and result 105,
 * and on each "action.msg.updateUI" broadcast. The receiver for that broadcast is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.caldanor.eea.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.bean.NoticeList;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.main.common.adapter.MessageAdapter;

import java.util.ArrayList;

/**
 * 消息中心列表
 */
public class MessageListActivity extends BaseActivity {
	private ListView can_content_view;
    /**
     * comment_list_ll wraps the list and is hidden whenever no category has a notice.
     */
    private RelativeLayout ll_comment_back,comment_list_ll;
	private MessageAdapter adapter;
    /**
     * One list instance is reused: initData clears it and refills it with between zero and four
     * entries.
     */
    private ArrayList<NoticeList> noticeList = new ArrayList<>();
    private int curPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
        initView();
        // The receiver is registered only after initView, because its onReceive calls initData,
        // which needs the adapter to exist.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        registerReceiver(broadcastReceiver, filter);
	}
	private void initView() {
        TextView comment_header_righttitle=(TextView) findViewById(R.id.comment_header_righttitle);
        comment_header_righttitle.setVisibility(View.INVISIBLE);
		TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        comment_header_title.setText(getString(R.string.message_title));
        TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        ll_comment_back.setOnClickListener(onClickListener);
        comment_list_ll = (RelativeLayout) findViewById(R.id.comment_list_ll);
        can_content_view = (ListView)findViewById(R.id.can_content_view);
        adapter = new MessageAdapter(this);
        can_content_view.setAdapter(adapter);
        initData();
	}

    @Override
    public void onBackPressed() {
        // goBack sets result 105 and calls finish before the default back handling runs.
        goBack();
        super.onBackPressed();
    }

    private RelativeLayout.OnClickListener onClickListener = new RelativeLayout.OnClickListener(){
        @Override
        public void onClick(View v) {
            goBack();
        }
     };

    private void goBack(){
        Intent data = new Intent();
        // 105 is the same result code that onActivityResult below accepts from child screens.
        setResult(105,data);
        finish();
    }

    private void initData(){
        noticeList.clear();
        // Each category is queried on its own, and a null result means nothing is stored for it,
        // so it is skipped. For example, if only "sys" and "ops" have notices, the list holds two
        // entries in that order.
        NoticeList latestNoticeList = IDBHelper.getDbHelperIntance(this).open().getLatestNoticeList("gov");
        if(latestNoticeList!=null) noticeList.add(latestNoticeList);
        latestNoticeList = IDBHelper.getDbHelperIntance(this).open().getLatestNoticeList("sys");
        if(latestNoticeList!=null) noticeList.add(latestNoticeList);
        latestNoticeList = IDBHelper.getDbHelperIntance(this).open().getLatestNoticeList("pers");
        if(latestNoticeList!=null) noticeList.add(latestNoticeList);
        latestNoticeList = IDBHelper.getDbHelperIntance(this).open().getLatestNoticeList("ops");
        if(latestNoticeList!=null) noticeList.add(latestNoticeList);
        adapter.setData(noticeList);
        // With no entries, the no-data view replaces the list container; otherwise the list is
        // shown again.
        if(noticeList.size()==0){
            findViewById(R.id.comment_nodata).setVisibility(View.VISIBLE);
            comment_list_ll.setVisibility(View.GONE);
        }else{
            findViewById(R.id.comment_nodata).setVisibility(View.GONE);
            comment_list_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return with request code 104 and result code 105 reloads the list;
        // MessageSubListActivity's goBack sends 105.
        if(requestCode==104&&resultCode==105){
            initData();
        }
    }

	UpdateUIBroadcastReceiver broadcastReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate, so the receiver stops calling
        // initData once the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * For a receiver registered this way, onReceive runs on the main thread, so initData can touch
     * the views directly.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", " 发送广播:  接收广播 刷新界面 MessageList");
            initData();
        }
    }
}
