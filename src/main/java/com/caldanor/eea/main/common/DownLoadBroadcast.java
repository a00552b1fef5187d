/*
 * Handles a broadcast carrying an AppUpdate under "app": it sets the application's first flag,
 * then opens the package installer on the APK file under Constants.APK_PATH, but only when the APK
 * name is a bare file name.
 */
package com.caldanor.eea.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.base.constants.Constants;

public class DownLoadBroadcast extends BroadcastReceiver {
	private AppUpdate app;

	@Override
	public void onReceive(Context context, Intent intent) {
		MyApplication.get().setIsFirst(true);
		app = (AppUpdate) intent.getParcelableExtra("app");
		Intent in = new Intent(Intent.ACTION_VIEW);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!isPlainFileName(app.getApkName())) {
			return;
		}
		String path = "file://" + Constants.APK_PATH + app.getApkName();
		Log.e("Tag", path);
		in.setDataAndType(Uri.parse(path),
				"application/vnd.android.package-archive");
		context.startActivity(in);
	}

	/**
	 * Rejects null, empty, ".", "..", any name containing a slash or backslash, and any name that
	 * File reduces to a different last segment.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			return false;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.equals(new File(name).getName());
	}
}
