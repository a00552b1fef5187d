/*
 * Downloads an app update package in the background when the service is started with an AppUpdate
 * extra named "app". onStartCommand stores that extra and calls getApp, which skips work if a
 * download is marked running or the package is already local, then fetches the URL into a temp
 * directory with OkHttpUtils. The completion and error callbacks both route into myNotification,
 * which on success moves the file into the APK directory and prepares an install dialog, and on
 * failure deletes the target file. The isRunning flag, shared by these callbacks and onDestroy,
 * marks an active download.
 */
package com.caldanor.eea.main.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.caldanor.eea.R;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.update.CommonDialog;
import com.caldanor.eea.base.utils.SDCardUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Intro:app后台下载服务
 */

public class DownLoadService extends Service {
     /**
      * Set from each start intent and read by the download callbacks and the dialog; it is
      * replaced on every onStartCommand that has a non-null intent.
      */
     private AppUpdate app;
     /**
      * Becomes true only once the first progress callback arrives, and false again after success
      * or failure handling, so getApp's guard covers only downloads already reporting progress.
      */
     public boolean isRunning = false;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by starting it.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TAG", "下载APP onCreate");
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {
        Log.d("TAG", "下载APP onDestroy");
        // The parent onDestroy is reached only when no download is marked as running.
        if (!isRunning){
            Log.d("TAG", "下载APP onDestroy  服务未在运行");
            super.onDestroy();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TAG", "下载APP onStartCommand");
        // A sticky restart after the process was killed brings no intent, so nothing to download.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // getApp dereferences app at once, so the intent must carry a parcelable "app" extra.
        app=intent.getParcelableExtra("app");
        getApp();

        return super.onStartCommand(intent, flags, startId);
    }

    double oldRate = 0.0;
    double newRate = 0.0;

    private void getApp() {
        Log.d("TAG", "下载APP getApp");
        if (isRunning){
            Log.d("TAG", "下载APP getApp isRunning");
            return;
        }
        if (SDCardUtils.isLocalApk(app.getApkName())){
            Log.d("TAG", "下载APP getApp isLocalApk");
            return;
        }
        // Example: for an APK name "a.apk" the temp file is TEMP_IMG_PATH followed by "a.apk", and
        // any leftover file there is deleted before the new download.
        String path = Constants.TEMP_IMG_PATH + app.getApkName();
        SDCardUtils.deleteFile(path);
        Log.d("TAG", "下载APP getApp 开始下载");

        OkHttpUtils.get()
                .url(app.getUrl())
                .build()
                .execute(new FileCallBack(Constants.TEMP_IMG_PATH, app.getApkName()) {
                    @Override
                    public void inProgress(float progress, long total) {
                        isRunning=true;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failure goes through case 2, which clears isRunning so a later start can
                        // retry.
                        myNotification(2, 0,0);
                    }

                    @Override
                    public void onResponse(File response) {
                        myNotification(1, 0,0);
                        if (!response.exists()) return;
                    }
                });
    }

    /**
     * pos selects the outcome, 1 for a finished download and 2 for failure; total and current are
     * not read.
     */
    private void myNotification(int pos, double total,double current) {
        String pathold,pathnew,savePath;
        switch (pos) {
            case 1:
                Log.d("TAG", "下载APP getApp 下载完成");
                pathold = Constants.TEMP_IMG_PATH + app.getApkName();
                pathnew = Constants.APK_PATH + app.getApkName();
                // Clears the APK directory entry before the copy so that the new package takes its
                // place.
                SDCardUtils.deleteFile(Constants.APK_PATH);
                if (!SDCardUtils.Copy(pathold,pathnew)) {
                    // A failed copy is handled like a download error: the destination is deleted
                    // and isRunning is cleared.
                    myNotification(2, 0, 0);
                    break;
                }
                SDCardUtils.deleteFile(pathold);
                isRunning = false;


                // Built with the application context, as the service has no activity of its own.
                final CommonDialog dialog = new CommonDialog(getApplicationContext(), true);
                dialog.setTitle(getString(R.string.update_newversion) + app.getVersion() + " build " + app.getBuildNo());
                dialog.setMessage(app.getNote());
                dialog.setSubmitButton(getString(R.string.install_go), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Installing is delegated to DownLoadBroadcast, which receives the same
                        // AppUpdate.
                        Intent i = new Intent(getApplicationContext(), DownLoadBroadcast.class);
                        i.putExtra("app", app);
                        sendBroadcast(i);
                        dialog.dismiss();
                    }
                });
                dialog.setCancelButton(getString(R.string.bt_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });



                break;
            case 2:
                // Removes the file at the final APK location, which may be incomplete.
                savePath = Constants.APK_PATH + app.getApkName();
                SDCardUtils.deleteFile(savePath);
                isRunning = false;
                break;

        }


    }


}
