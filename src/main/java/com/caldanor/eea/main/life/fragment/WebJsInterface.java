/*
 * Exposed to page JavaScript. bridgeToNative parses a JSON string and uses its "type" to log in,
 * open real-name verification, take a photo, pick photos, navigate or close the host. Activities
 * started for a result report back to the host activity's onActivityResult, not to this object.
 * Navigation either uses the given coordinates or searches the address asynchronously with AMap
 * Inputtips. onGetInputtips then opens RouteActivity for a single hit or AddressListActivity for
 * several.
 */
package com.caldanor.eea.main.life.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.utils.BitmapUtil;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.view.photoselector.ui.PhotoSelectorActivity;
import com.caldanor.eea.main.government.route.AddressListActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.user.AccountNameVerifyActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsInterface implements Inputtips.InputtipsListener{
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    private static int SET_GPS = 30001;
    private static int SELECT_IMAGE_CODE = 30002;
    private String imagePath = "";
    List<String> imgList = new ArrayList<String>();
    Activity activity;
    Handler mHandler;
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Passed to LoginUtils when a login is started from the page.
     */
    private String className = "";

    public WebJsInterface(Activity activity,Handler mHandler,String className) {
        this.activity = activity;
        this.mHandler = mHandler;
        this.className = className;
    }

    @JavascriptInterface
    public void errorReload(){
        Log.d("TAG", "errorReload");
        // Posts an empty message with what 3 to the handler given by the host.
        mHandler.sendEmptyMessage(3);
    }

    @JavascriptInterface
    public void bridgeToNative(String args) {
        Log.d("TAG", "args=" + args);
        // Any exception, including a missing "type" or "data", is caught and logged, so malformed
        // input does nothing and sends no reply to the page.
        try {
            JSONObject jsonObject = new JSONObject(args);
            String type = jsonObject.getString("type");
            if ("login".equals(type)) {
                // The login screen opens only when the user is not already logged in.
                if (!LoginUtils.isLogin(activity)) {
                    LoginUtils.jumptoLoginFromDetail(activity,className);
                }
            } else if ("realname".equals(type)) {
                Intent i = new Intent(activity, AccountNameVerifyActivity.class);
                i.putExtra("nameVerifyStatus", false);
                i.putExtra("nameVerifyFailure", "");
                i.putExtra("comefrom", HyAppActivity.class.getName());
                i.putExtra("myCustName", "");
                i.putExtra("myCustIdCard", "");
                i.putExtra("myCustCheckPhone", "");
                activity.startActivityForResult(i, 107);
            } else if ("cam".equals(type)){
                Log.d("TAG", "getCam");
                imgList.clear();
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo file is named after the current time in milliseconds and stored under
                // Constants.TEMP_IMG_PATH. The name is also saved on MyApplication so the result
                // handling can find the file. Without an SD card, only a toast is shown.
                if (BitmapUtil.hasSdcard()) {
                    String IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME)));
                    MyApplication.get().setImage_file_name(IMAGE_FILE_NAME);
                    activity.startActivityForResult(photoIntent, CAMERA_REQUEST_CODE);
                } else {
                    ToastUtil.showLongToast(activity, activity.getString(R.string.error_camera1));
                }
            } else if ("photolib".equals(type)){
                Log.d("TAG", "getPhoto");
                imgList.clear();
                // An empty imgnum means at most 1 image. A non-numeric value throws
                // NumberFormatException, which the outer catch swallows, so no picker opens.
                String imgNumStr = jsonObject.getJSONObject("data").getString("imgnum");
                int maxNum = 1;
                if(!TextUtils.isEmpty(imgNumStr)){
                    maxNum = Integer.valueOf(imgNumStr);
                }
                Intent intent = new Intent(activity, PhotoSelectorActivity.class);
                intent.putExtra("key_max", maxNum);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivityForResult(intent, SELECT_IMAGE_CODE);
            } else if("navigator".equals(type)){
                // Coordinates default to 0. A missing or non-numeric value is caught here, so the
                // address search runs instead. An exact (0, 0) is also treated as having no
                // coordinates.
                double lng = 0;
                double lat = 0;
                try {
                    lng = jsonObject.getJSONObject("data").getDouble("longitude");
                    lat = jsonObject.getJSONObject("data").getDouble("latitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(lng == 0 && lat == 0){
                    String address = jsonObject.getJSONObject("data").getString("address");
                    String region = jsonObject.getJSONObject("data").getString("region");
                    // The region is replaced with the app's city code whenever isValidate returns
                    // true for it.
                    if (StringUtils.isValidate(region)){
                        region = MyApplication.get().getCityCode();
                    }
                    pdUtils.showProgressDialog(activity,"",activity.getString(R.string.address_search));
                    InputtipsQuery inputquery = new InputtipsQuery(address, region);
                    // Limits the suggestions to the region. The progress dialog shown above is
                    // closed in onGetInputtips.
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(activity, inputquery);
                    inputTips.setInputtipsListener(this);
                    inputTips.requestInputtipsAsyn();
                }else{
                    Intent intent = new Intent(activity, RouteActivity.class);
                    intent.putExtra("lng", lng);
                    intent.putExtra("lat", lat);
                    activity.startActivity(intent);
                }
            }else if("close".equals(type)){
                activity.finish();
            }

        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("TAG", "bridgeToNative failed, args=" + args, e);
        } catch (Exception e) {
            Log.e("TAG", "bridgeToNative failed, args=" + args, e);
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        pdUtils.closeProgressDialog();
        // Only rCode 1000 is used. Any other code is shown as a number in a toast, and an empty or
        // null list shows no_result.
        if (rCode == 1000) {
            if (tipList != null && tipList.size() > 0){
                if (tipList.size() == 1) {
                    Intent intent = new Intent(activity, RouteActivity.class);
                    intent.putExtra("lng", tipList.get(0).getPoint().getLongitude());
                    intent.putExtra("lat", tipList.get(0).getPoint().getLatitude());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, AddressListActivity.class);
                    intent.putExtra("addresslist", (Serializable) tipList);
                    activity.startActivity(intent);
                }
            }else {
                ToastUtil.showShortToast(activity, R.string.no_result);
            }
        } else {
            ToastUtil.showShortToast(activity, String.valueOf(rCode));
        }

        List<HashMap<String, String>> listString = new ArrayList<HashMap<String, String>>();
        for (int i = 0; tipList != null && i < tipList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", tipList.get(i).getName());
            map.put("address", tipList.get(i).getDistrict());
            listString.add(map);
        }
    }
}
