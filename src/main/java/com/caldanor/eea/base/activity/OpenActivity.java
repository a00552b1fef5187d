/*
 * A base Activity that reports each resume and pause to the analytics agent under the current
 * title, and gives subclasses empty hooks for init, loading, bridging and back handling to
 * override. The title comes from tv_common_title when present, otherwise from the last
 * setTitleName value, which starts empty.
 */
package com.caldanor.eea.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.umeng.analytics.MobclickAgent;

public  class OpenActivity extends Activity implements IOPen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("TAG","MobclickAgent onResume titleName="+getTitleName());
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
	/**
	 * 通用初始化
	 */
	public void baseInit(){
	}




	public  void  load(){

	}
	public void loadSuccess() {
	}
	public void loadFail() {
	}
	public void bridgeToNative(){

	}
	public void message() {

	}
	public void back(){

	}


	/**
	 * Reading the view overwrites this cache, so setTitleName has no visible effect while
	 * tv_common_title exists.
	 */
	private String  titleName="";
	public  String getTitleName(){
		TextView  comment_header_title = (TextView) findViewById(R.id.tv_common_title);
		if(comment_header_title!=null){
			titleName =  comment_header_title.getText().toString();
		}
		return  titleName;
	}

	/**
	 * 设置标题名称
	 * @param titleName
	 */
	public void setTitleName(String  titleName){
		this.titleName=titleName;
	}

	@Override
	public String getType() {
		// Type is not stored: setType discards its argument.
		return null;
	}

	@Override
	public void setType(String type) {

	}
}
