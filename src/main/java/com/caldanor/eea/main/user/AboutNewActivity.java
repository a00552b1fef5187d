/*
 * Shows the app's About screen with the installed version name and code, a label when the base
 * service URL contains "test", and a back control that closes the screen. On creation it also asks
 * the server for the newest Android release. If the server's build number is higher than the
 * installed one, it builds an install dialog for a package already on storage, or starts a
 * background download service when Wi-Fi is on. The update data received is kept in the app field
 * so the install dialog's click handler can pass it along.
 */
package com.caldanor.eea.main.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.BaseActivity;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.update.CommonDialog;
import com.caldanor.eea.base.utils.SDCardUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.common.DownLoadBroadcast;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Locale;

import okhttp3.Call;

/**
 * 关于
 */
public class AboutNewActivity extends BaseActivity {

    TextView tv_version;
    TextView tv_title;
    private RelativeLayout ivCommonBack;
    /**
     * Suffix appended to the version text; it stays empty unless the base URL check in onCreate
     * matches.
     */
    private String test = "";


    /**
     * Latest release details from the server. The response callback sets it, and the install
     * button's listener reads it later.
     */
    private AppUpdate app;

    private void initView(){
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_title = (TextView)findViewById(R.id.tv_common_title);
        ivCommonBack = (RelativeLayout)findViewById(R.id.iv_common_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_eea_new);

        // The request runs asynchronously and its callbacks touch no views, so it can start before
        // initView. The setText calls below do need initView to have run first.
        getNetAppInfo();
        initView();

		// Because the URL is lowercased first, "Test" or "TEST" would also turn on the alpha
		// label. The URL written here contains no "test", so the suffix stays empty.
		if("https://www.portal.example/eea/s".toLowerCase(Locale.US).contains("test")){
			test = ""+getString(R.string.tv_test_alpha);
		}
        // Example: version name 2.1.0 and version code 35 give "2.1.0 build 35", followed by the
        // test suffix.
        tv_version.setText(getVersion()+" build "+getVersionV()+test);
        tv_title.setText(getString(R.string.title_about));

        ivCommonBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

    }
    /**
     * 微信未安装或不支持时提示
     *
     * @return 微信不可用时返回true
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI api) {
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();

        if (!sIsWXAppInstalledAndSupported) {
            ToastUtil.showShortToast(this, getString(R.string.weixin_not_unstall));
            return true;
        }

        return false;
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public String getVersion() {
        // Stays null if the package lookup fails, so the version text would then begin with
        // "null".
        String versionName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionV() {
        // Reads versionCode rather than the name. It falls back to 0 when the lookup fails, which
        // makes any positive server build number look newer.
        int versionName = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /*********************
     * 获取版本信息*
     *********************/
    private void getNetAppInfo() {
        String url = "https://www.portal.example/eea/s//app/version?os=android";
        // Requests the version endpoint. Only result code 90502 is handled; every other code is
        // ignored.
        new MyOkHttpUtils(true, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(AboutNewActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int code, String message) {
                switch (code) {
                    case 90502:
                        app = FastJsonUtils.getObject(message, AppUpdate.class);
                        int localVersion = getVersionV();
                        // If app came back null, app.getBuildNo() throws inside the try and the
                        // exception is swallowed, so netVersion stays 0. A non-numeric build
                        // number has the same effect, and in both cases no update is offered.
                        int netVersion = 0;
                        try {
                            netVersion = Integer.parseInt("" + app.getBuildNo());
                        } catch (Exception e) {
                        }
                        if (app != null && netVersion > localVersion) {
                            // The package name is the last path segment of the download URL, e.g.
                            // ".../apk/eea_36.apk" gives "eea_36.apk". It is stored on app so
                            // later steps can find the file.
                            String[] urlArray = app.getUrl().split("/");
                            String apkName = urlArray[urlArray.length - 1];
                            app.setApkName(apkName);
                            // When a file with that name is already on storage, the user is
                            // offered an install instead of a new download.
                            if (SDCardUtils.isLocalApk(apkName)) {
                                final CommonDialog dialog = new CommonDialog(AboutNewActivity.this, false);
                                dialog.setTitle(getString(R.string.update_newversion) + app.getVersion() + " build " + app.getBuildNo());
                                dialog.setMessage(app.getNote());
                                dialog.setSubmitButton(getString(R.string.install_go), new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        // Names DownLoadBroadcast by class, so only that receiver
                                        // gets the update details.
                                        Intent clickIntent = new Intent(AboutNewActivity.this, DownLoadBroadcast.class);
                                        clickIntent.putExtra("app", app);
                                        sendBroadcast(clickIntent);
                                        // 已在后台下载最新的安装包，直接安装
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelButton(getString(R.string.bt_cancle), new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // With no local copy, the download starts silently, and only when
                                // a network is available and Wi-Fi is enabled; otherwise nothing
                                // happens.
                                if (NetUtils.isNetworkAvailable(AboutNewActivity.this)) {
                                    if (NetUtils.isWifiEnabled(AboutNewActivity.this)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("app", app);
                                        intent.setAction("com.caldanor.eea.main.common.downLoadService");
                                        // Setting the package makes the service intent explicit,
                                        // which Android requires for startService from API 21 on.
                                        intent.setPackage(getPackageName());
                                        startService(intent);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
