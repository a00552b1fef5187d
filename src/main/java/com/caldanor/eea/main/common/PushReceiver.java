/*
 * Handles push broadcasts from the JPush SDK. When a notification arrives, it parses the "result"
 * key of the extra JSON into a Notice. It fills in the notification id, alert, title, login phone,
 * unread flag and receive time, saves the notice with upDateDB, and may broadcast
 * "action.msg.updateUI" so the message lists reload. When a notification is opened, it loads the
 * stored notice by the same id, marks it read, and hands it to doOpen. doOpen either dispatches it
 * through MyApplication.clickEvent or restarts the app at SplashActivity with the notice attached.
 * printBundle only builds log text.
 */
package com.caldanor.eea.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * This field is reassigned for each received message; the opened branch uses its own local
	 * variable with the same name.
	 */
	private Notice notice = new Notice();
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[PushReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[PushReceiver] 接收到推送下来的通知");
			// The notification id links both branches: it is stored as the msgid string when a
			// notification arrives and looked up again when one is opened.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.d(TAG, "[PushReceiver] 接收到推送下来的通知的extra: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			try {
				// Only the "result" key is used. If the extra is not valid JSON, the JSONException
				// is caught and nothing is saved.
				JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				Iterator<String> it = json.keys();
				while(it.hasNext()) {
					String myKey = it.next().toString();
					if ("result".equals(myKey)) {
						notice = FastJsonUtils.getObject(
								json.optString(myKey), Notice.class);
						// If the payload cannot be parsed, the tray notification is cleared, so
						// the user cannot open a notice that was never stored.
						if (notice == null) {
							JPushInterface
									.clearNotificationById(context, notifactionId);
							return;
						}
						notice.setMsgid("" + notifactionId);
						// Concatenating with "" turns a missing bundle value into the text "null"
						// rather than a null field.
						notice.setAlert("" + bundle.getString(JPushInterface.EXTRA_ALERT));
						notice.setPhone(MyApplication.get().getLoginPhoneNum());
						// "0" means unread; the opened branch changes it to "1".
						notice.setIsread("0");
						// The receive time is stored as epoch milliseconds in string form.
						notice.setReceivetime(""+ System.currentTimeMillis());
						notice.setMsgtitle(""+ bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						Log.d(TAG, "[PushReceiver] 接收到推送下来的通知的notice=: "
								+ notice);
						boolean isSuccess = IDBHelper.getDbHelperIntance(context).open().upDateDB(notice);
						Log.d(TAG, "[PushReceiver] 保存到数据库中: " + isSuccess);
						// The refresh broadcast is sent only when the save succeeded and
						// CommomUtils.isAppFirstRun returns true.
						if (CommomUtils.isAppFirstRun(context) && isSuccess) {
							Log.d(TAG, "[PushReceiver] 程序正在前台运行 发送广播: ");
							Intent intentBroacast = new Intent("action.msg.updateUI");
							context.sendBroadcast(intentBroacast);
						}
					}
					
				}
			} catch (JSONException e) {
				Log.e(TAG, "Get message extra JSON error!");
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[PushReceiver] 用户点击打开了通知 notifactionId=" + notifactionId);
			Notice notice = IDBHelper.getDbHelperIntance(context).open().getHasMsg("" + notifactionId);
			Log.d("TAG", " 用户打开了通知 doopen: " + notice);
			if (notice != null) {
				// The database is written only when the notice is still unread.
				if ("0".equals(notice.getIsread())) {
					notice.setIsread("1");
					boolean isSuccess = IDBHelper.getDbHelperIntance(context).open().upDateDB(notice);
					Log.d("TAG", " 用户打开了通知 修改数据库状态: " + isSuccess);
				}
				// doOpen runs whether or not the read-flag update succeeded.
				doOpen(context,notice);
			}
		}
	}

	private void doOpen(Context context,Notice notice){
		Log.d("TAG", " 用户打开了通知 doopen: " + notice.toString());
		if (CommomUtils.isAppFirstRun(context)) {
			// 程序正在前台运行
			int newsId = 0;
			if(!StringUtils.isValidate(notice.getValue().getId())){
				newsId = Integer.valueOf(notice.getValue().getId());
			}
			MyApplication.get().clickEvent(notice.getValue().getCode(),notice.getOpen(), newsId, notice.getValue().getTitle(),notice.getValue().getUrl(),context,"notify");
		} else {
			try {
				Intent notifactionIntent = new Intent(context, SplashActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// context, and CLEAR_TASK removes the existing task so the splash screen starts
				// fresh.
				notifactionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// The notice travels under the key "Notice", the simple class name.
				notifactionIntent.putExtra(Notice.class.getSimpleName(), notice);
				context.startActivity(notifactionIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The notification id is read as an int and the connection-change flag as a boolean. The extra
	 * JSON is expanded into one line per key, and any other key is read as a string. An empty
	 * extra is logged and skipped.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
