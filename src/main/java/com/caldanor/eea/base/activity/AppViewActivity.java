/*
 * Sets up a white title bar for screens that host a WebView: onCreate tints the status bar, then
 * baseInit finds the close button, title and back views, so those views must already be in the
 * content view by then. A subclass then wires the back view through setH5Back, which steps the
 * WebView back in history, or through setNativeBack, which just finishes. The close button starts
 * hidden and appears after the first in-page back step; tapping it finishes the activity whatever
 * history remains.
 */
package com.caldanor.eea.base.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public  class AppViewActivity extends OpenActivity {

	private SystemBarTintManager tintManager;
	/**
	 * Set by showClose after an in-page back step; onCreate resets it to false.
	 */
	public boolean isCLickBack=false;
	private RelativeLayout ll_comment_back;
	public TextView  comment_header_left;
	private TextView comment_header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isCLickBack=false;
		initWindow();
		baseInit();
	}

	/**
	 * 通用初始化
	 */
	public void baseInit(){
		super.baseInit();
		 setClose();
		 initTitle();
		 initBack();
	}
	@TargetApi(19)
	public void initWindow(){
		// The translucent status flag needs API 19; below that the status bar is left untouched.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	public void showClose(){
		isCLickBack=true;
		if(comment_header_left!=null){
			comment_header_left.setVisibility(View.VISIBLE);
		}
	}
	private void setClose(){
		 comment_header_left=(TextView)findViewById(R.id.comment_header_left);
		comment_header_left.setText(getString(R.string.title_close));
		comment_header_left.setVisibility(View.GONE);
		comment_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		RelativeLayout title_rl=(RelativeLayout)findViewById(R.id.title_rl);
		title_rl.setBackgroundColor(Color.WHITE);

		TextView   comment_header_righttitle=(TextView)findViewById(R.id.comment_header_righttitle);
		comment_header_righttitle.setVisibility(View.INVISIBLE);
		comment_header_title = (TextView) findViewById(R.id.tv_common_title);
	}
	/**
	 * 设置标题
	 * @param titleName
	 */
	public void setTitleName(String  titleName){
		if(comment_header_title!=null)
			comment_header_title.setText(titleName);
	}

	private void initBack(){
		 ll_comment_back=(RelativeLayout)findViewById(R.id.iv_common_back);
	}
	public void goBack(WebView mWebView){
		if(mWebView != null){
			// Example: two pages deep, one tap returns to the first page and shows close; the next
			// tap, with no history left, finishes.
			if(mWebView.canGoBack()){
				mWebView.goBack();
				showClose();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	public void setH5Back(final WebView mWebView){
		// Nothing is wired if the layout has no iv_common_back; a later call replaces the earlier
		// listener.
		if(ll_comment_back!=null){
			ll_comment_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBack(mWebView);
				}
			});
		}
	}
	public void setNativeBack(){
		if(ll_comment_back!=null){
			ll_comment_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}
}
