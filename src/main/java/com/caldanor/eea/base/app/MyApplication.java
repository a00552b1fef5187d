/*
 * Keeps app-wide state for the process and routes home-screen taps to screens. It holds a static
 * reference to itself and one private preferences file, "eeauserInfo", which backs almost every
 * getter and setter pair. onCreate must run first: it sets that reference and opens the
 * preferences before the push setup reads or writes them. Setters for login state, phone, sex,
 * city name and the real-name record call setAliasAndTag, which rebuilds the JPush alias and tag
 * set from the same stored values. The clickEvent overloads turn a tapped item into an Intent,
 * either directly or through dojump and dojumpToDetal.
 */
package com.caldanor.eea.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.caldanor.eea.R;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.DeviceInfo;
import com.caldanor.eea.base.utils.LogUtil;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.government.GovConsultPageFragmentActivity;
import com.caldanor.eea.main.government.GovernmentListActivity;
import com.caldanor.eea.main.government.OnlineComplainActivity;
import com.caldanor.eea.main.government.bean.CityBean;
import com.caldanor.eea.main.government.bean.HomeAppBean;
import com.caldanor.eea.main.government.bean.HomeValue;
import com.caldanor.eea.main.government.govfind.GovFindActivity;
import com.caldanor.eea.main.life.fragment.ConstructionInfoActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;
import com.caldanor.eea.main.life.fragment.ParkListActivity;
import com.caldanor.eea.main.life.fragment.WebAppActivity;
import com.caldanor.eea.main.user.bean.RealNameResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MyApplication extends Application {
    /**
     * Activities in the order they were registered. Callers add with push and remove with pull;
     * destroy finishes every entry but leaves the list itself unchanged.
     */
    LinkedList<Activity> activities = new LinkedList<Activity>();
    public SharedPreferences mPreferences;
    /**
     * Held in memory only and never written to preferences, so it starts as "" again after the
     * process restarts.
     */
    private String image_file_name = "";
    /**
     * Assigned in onCreate and null before it; get() and the setters that call
     * get().setAliasAndTag() depend on it being set.
     */
    static MyApplication application;

    /**
     * Returns the instance stored by onCreate; code running before Application.onCreate would get
     * null.
     */
    public static MyApplication get() {
        return application;
    }

    /**
     * Assigned in onCreate; setAliasAndTag and dojump log through it, so they need onCreate to
     * have run.
     */
    public LogUtil logUtil;

    /**
     * Order matters: the static reference and mPreferences are assigned before anything else
     * because setRegisterid, setDeviceToken and setAliasAndTag read or write them. setAliasAndTag
     * runs only after the registration id and device token are stored.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Every getter and setter in this class uses this one file, except the read-news set kept
        // by dojumpToDetal.
        mPreferences = getSharedPreferences("eeauserInfo", MODE_PRIVATE);
        // Runs before LogUtil.initLog, so the directory at Constants.LOG_PATH already exists when
        // logging is set up.
        initFile();

        logUtil = LogUtil.HLog();
        LogUtil.initLog();
        // 极光推送
        JPushInterface.setDebugMode(true);
        // JPush must be initialised before getRegistrationID is asked for an id.
        JPushInterface.init(this);
        String registerid = JPushInterface
                .getRegistrationID(getApplicationContext());
        logUtil.d("极光获取的  registerid" + registerid);
        // When StringUtils.isValidate reports true for the id, an empty string is stored instead.
        // getRegisterid applies the same test to the stored value and then asks JPush again.
        if (StringUtils.isValidate(registerid)) {
            registerid = "";
        }
        logUtil.d("registerid" + registerid);
        setRegisterid(registerid);
        // Overwrites any stored token on every launch with the current DeviceInfo id.
        setDeviceToken(DeviceInfo.getDEVICE_ID(getApplicationContext()));
        // The user's push switch, which defaults to true, is applied again on every start, so
        // turning push off persists across restarts.
        if (!getPushTokenReceive())
            JPushInterface.stopPush(getApplicationContext());
        else
            JPushInterface.resumePush(getApplicationContext());

        setAliasAndTag();
        //友盟设置页面统计
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Creates four working directories if they are missing. The results of mkdirs are ignored, so
     * a failure here is not reported.
     */
    private void initFile() {
        File file = new File(Constants.TEMP_IMG_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File cropfile = new File(Constants.CROP_IMG_PATH);
        if (!cropfile.exists()) {
            cropfile.mkdirs();
        }
        File apkfile = new File(Constants.APK_PATH);
        if (!apkfile.exists()) {
            apkfile.mkdirs();
        }
        File logfile = new File(Constants.LOG_PATH);
        if (!logfile.exists()) {
            logfile.mkdirs();
        }
    }

    /**
     * Appends to the end of the list; the same activity can be added twice.
     */
    public void push(Activity ac) {
        activities.addLast(ac);
    }

    /**
     * LinkedList.remove takes out only the first matching entry.
     */
    public void pull(Activity ac) {
        activities.remove(ac);
    }

    /**
     * Finishes each registered activity in registration order. Entries stay in the list until each
     * activity calls pull itself.
     */
    public void destroy() {
        for (Activity ac : activities) {
            ac.finish();
        }
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time onCreate executes.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Builds the JPush tag set from stored state: login status, then for logged-in users sex and
     * real-name status, then city name, city code, version and environment. The alias is
     * getLoginPhoneNum, which is "" unless the user is logged in with login type "phone". Because
     * tags is a HashSet, equal strings collapse into one tag.
     */
    public void setAliasAndTag() {
        Set<String> tags = new HashSet<String>();
        // 标签 1,用户登录还是未登录
        if (getIsLogin()) {
            // Only logged-in users get the sex tag and a real-name tag; logged-out users get the
            // single "not logged in" label instead.
            tags.add(getApplicationContext().getString(R.string.tv_login_push));
            tags.add(getSex());
        // If deserialising the stored record throws, the exception is printed and no real-name tag
        // is added at all.
        try {
            // getCustObject defaults to "", so the usual "not saved" case takes the else branch
            // below.
            String custOBj = get().getCustObject();
            if (custOBj != null && !"".equals(custOBj)){
                RealNameResult result = StringUtils.deSerialization(custOBj);
                // 认证完成.
                if (result != null && result.getIsRealName() != null && "1".equals(result.getIsRealName())) {
                    // Only an isRealName value of exactly "1" gives the verified tag. A null
                    // result, a null field or any other value falls to the unverified tag.
                    tags.add(getApplicationContext().getString(R.string.acount_nameverify_status4));
                } else {
                    tags.add(getApplicationContext().getString(R.string.acount_nameverify_status1));
                }
            }else{
                tags.add(getApplicationContext().getString(R.string.acount_nameverify_status1));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        } else {
            tags.add(getApplicationContext().getString(R.string.tv_login_none));
        }


        // 标签 2,用户的城市
        tags.add(getCityName());
        //城市编码
        tags.add(getCityCode());
        // 标签 3,应用版本
        tags.add(getVersion().replace(".", "_"));
            if("https://eea.example/eea/s".toLowerCase(Locale.US).contains("test")){
                tags.add(""+getString(R.string.tv_msg_test));
            }else{
                tags.add(""+getString(R.string.tv_msg_zhengshi));
            }
            // Logs the full tag set before it is sent, which helps when matching server-side
            // targeting.
            logUtil.i("Jpush h="+tags.toString());
        // The callback only logs JPush's status code; nothing here retries when setting the alias
        // and tags fails.
        JPushInterface.setAliasAndTags(
                getApplicationContext(), getLoginPhoneNum(), tags,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        logUtil.i("Jpush status: " + i);
                    }
                });

    }

    /**
     * 设置设备 Token
     */
    public void setDeviceToken(String deviceToken) {
        // apply() writes asynchronously; reads that follow in the same process already see the new
        // value.
        mPreferences.edit().putString("deviceToken", deviceToken).apply();
    }

    /**
     * 获取设备 Token
     */
    public String getDeviceToken() {
        // When no token has been stored yet, the current DeviceInfo id is returned instead.
        return mPreferences.getString("deviceToken",
                DeviceInfo.getDEVICE_ID(getApplicationContext()));
    }

    /**
     * 设置极光id
     */
    public void setRegisterid(String registerid) {
        mPreferences.edit().putString("jpushregisterid", registerid).apply();
    }

    /**
     * 获取极光id
     */
    public String getRegisterid() {
        // Falls back to asking JPush directly when StringUtils.isValidate reports true for the
        // stored value, which includes the "" default.
        String registerid = mPreferences.getString("jpushregisterid", "");
        if (StringUtils.isValidate(registerid)) {
            registerid = JPushInterface
                    .getRegistrationID(getApplicationContext());
        }
        return registerid;
    }


    /**
     * 设置是否是第一次进入该APP
     */
    public void setIsFirst(boolean isFirst) {
        // Pairs with getIsFirst; the flag stays true until this is called with false.
        mPreferences.edit().putBoolean("ISFIRST", isFirst).apply();
    }

    /**
     * 获取是否是第一次进入该APP
     */
    public Boolean getIsFirst() {
        // Defaults to true, so a fresh install reads true until setIsFirst(false) is stored.
        return mPreferences.getBoolean("ISFIRST", true);
    }

    /**
     * 设置是否已经登陆
     */
    public void setIsLogin(boolean isLogin) {
        // Refreshes the push alias and tags right away, since both the alias and the login tags
        // depend on this flag.
        mPreferences.edit().putBoolean("isLogin", isLogin).apply();
        get().setAliasAndTag();
    }

    /**
     * 获取是否已经登陆
     */
    public Boolean getIsLogin() {
        // Read by setAliasAndTag and getLoginPhoneNum; defaults to false.
        return mPreferences.getBoolean("isLogin", false);
    }

    /**
     * 设置当前所在城市名称
     */
    public void setCityName(String cityName) {
        // Refreshes tags, but the tag uses getCityName, which prefers the chosen city. While a
        // chosen city is stored, changing this value does not change the tag.
        mPreferences.edit().putString("cityName", cityName).apply();
        get().setAliasAndTag();
    }

    /**
     * 获取当前城市名称，优先使用切换后的城市
     */
    public String getCityName() {
        // Example: chosen name "" and stored name "A" gives "A"; chosen "B" gives "B"; if neither
        // is stored, the default_city string resource is used.
        String cityName = getChoiceCityName();
        if ("".equals(cityName)) {
            cityName = mPreferences.getString("cityName", getString(R.string.default_city));
        }
        return cityName;
    }

    /**
     * 设置切换后的城市名称
     */
    public void setChoiceCityName(String cityName) {
        // Also refreshes the push tags. The matching city code setters do not, so the code tag
        // updates only on the next refresh.
        mPreferences.edit().putString("cityName_choice", cityName).apply();
        get().setAliasAndTag();
    }

    /**
     * 获取切换后的城市名称
     */
    public String getChoiceCityName() {
        // "" means no chosen city, and getCityName treats it that way.
        return mPreferences.getString("cityName_choice", "");
    }



    /**
     * 设置刷新的时间
     */
    public void setRefreshTime(String refreshTime) {
        mPreferences.edit().putString("refreshTime", refreshTime).apply();
    }

    /**
     * 获取刷新的时间
     */
    public String getRefreshTime() {
        // The default is computed from the current time on each call, so without a stored value
        // every read returns a fresh "now".
        return mPreferences.getString("refreshTime", DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime()));
    }

    /**
     * 获取登录方式
     */
    public String getLoginType() {
        return mPreferences.getString("login_type", "");
    }

    /**
     * 设置登录方式
     */
    public void setLoginType(String loginType) {
        // Does not refresh the push tags. If this is set after setIsLogin(true), the phone alias
        // stays "" until another refreshing setter runs.
        mPreferences.edit().putString("login_type", loginType).apply();
    }

    /**
     * 获取首页搜索的手机号.
     */
    public String getSearchPhone() {
        // The default is the current getLoginPhoneNum, evaluated at read time, so it is "" unless
        // the user is logged in by phone.
        return mPreferences.getString("search_phone", getLoginPhoneNum());
    }

    /**
     * 设置首页搜索的手机号.
     */
    public void setSearchPhone(String searchPhone) {

        mPreferences.edit().putString("search_phone", searchPhone).apply();
    }


    /**
     * 获取昵称，默认为登录手机号
     */
    public String getNickName() {
        // Like the search phone, the default is the gated login phone, which is "" when the user
        // is not logged in by phone.
        return mPreferences.getString("NickName", getLoginPhoneNum());
    }

    /**
     * 设置昵称
     */
    public void setNickName(String nickName) {
        mPreferences.edit().putString("NickName", nickName).apply();
    }
    /**
     * 获取性别
     */
    public String getSex() {
        // The stored or default string goes directly into the push tag set for logged-in users.
        return mPreferences.getString("Sex",getApplicationContext().getString(R.string.sex_none));
    }

    /**
     * 设置性别
     */
    public void setSex(String sex) {
        // Refreshes the push tags because sex is one of the logged-in tags.
        mPreferences.edit().putString("Sex", sex).apply();
        get().setAliasAndTag();
    }

    /**
     * 获取服务器时间
     */
    public String getServerTime() {
        // Stored as an opaque string; "" means none has been stored.
        return mPreferences.getString("servertime", "");
    }

    /**
     * 设置服务器时间
     */
    public void setServerTime(String serverTime) {
        mPreferences.edit().putString("servertime", serverTime).apply();
    }


    /**
     * 获取用户登录手机号码
     */
    public String getLoginPhone() {
        // Returns the raw stored phone whatever the login state; getLoginPhoneNum is the gated
        // version.
        return mPreferences.getString("phone", "");
    }

    /**
     * 设置用户登录手机号码
     */
    public void setLoginPhone(String loginPhone) {
        // Refreshes the push tags so the alias follows the new phone; the new phone takes effect
        // only if the user is logged in with type "phone".
        mPreferences.edit().putString("phone", loginPhone).apply();
        get().setAliasAndTag();
    }

    /**
     * 获取是否有后台上传昵称和头像标志
     */
    public boolean getCommitUpdateFlag() {
        // Defaults to false until set.
        return mPreferences.getBoolean("commit_update_flag", false);
    }

    /**
     * 设置是否有后台上传昵称和头像标志
     */
    public void setCommitUpdateFlag(boolean commitUpdateFlag) {
        mPreferences.edit().putBoolean("commit_update_flag", commitUpdateFlag).apply();
    }

    /**
     * 获取法律、问政是否更新
     */
    public boolean getConsultUpdateFlag() {
        // This key and the "_two" key below are independent flags, and both default to false.
        return mPreferences.getBoolean("consult_update_flag", false);
    }

    /**
     * 设置法律、问政是否更新
     */
    public void setConsultUpdateFlag(boolean consultUpdateFlag) {
        mPreferences.edit().putBoolean("consult_update_flag", consultUpdateFlag).apply();
    }
    /**
     * 获取法律、问政是否更新
     */
    public boolean getConsultUpdateFlagTwo() {
        return mPreferences.getBoolean("consult_update_flag_two", false);
    }

    /**
     * 设置法律、问政是否更新
     */
    public void setConsultUpdateFlagTwo(boolean consultUpdateFlag) {
        mPreferences.edit().putBoolean("consult_update_flag_two", consultUpdateFlag).apply();
    }

    /**
     * 获取个人主页计数是否更新标志
     */
    public boolean getUserBottomCountUpdateFlag() {
        // Same key as the one-argument overload; this one defaults to true when the key is unset.
        return mPreferences.getBoolean("user_bottom_count_update_flag", true);
    }

    /**
     * 获取个人主页计数是否更新标志
     */
    public boolean getUserBottomCountUpdateFlag(boolean defaultflag) {
        // The caller chooses the default here, so an unset key can read either way.
        return mPreferences.getBoolean("user_bottom_count_update_flag", defaultflag);
    }


    /**
     * 设置个人主页计数是否更新标志
     */
    public void setUserBottomCountUpdateFlag(boolean userBottomCountUpdateFlag) {
        mPreferences.edit().putBoolean("user_bottom_count_update_flag", userBottomCountUpdateFlag).apply();
    }

    /**
     * 获取用户登陆的手机号
     */
    public String getLoginPhoneNum() {
        // Example: logged in with login_type "phone" returns the stored phone. Logged out, or
        // logged in with any other login_type, returns "". The result is the JPush alias and the
        // default for the nickname and search phone.
        String loginphone = "";
        // 获取登录状态
        boolean isLogin = getIsLogin();
        // 获取登录类型
        String login_type = getLoginType();
        // 当用户登录,且登录类型为手机号登陆的状态下.返回数据
        if (isLogin && "phone".equals(login_type)) {
            loginphone = getLoginPhone();
        }
        return loginphone;
    }

    /**
     * 保存实名认证对象
     */
    public void saveCustObject(String strObject) {

        // Refreshes the push tags so the real-name tag follows the new record.
        mPreferences.edit().putString("CUSTOBJECT", strObject).apply();
        get().setAliasAndTag();
    }
    /**
     * 服务城市的集合
     */
     public void setOpenCityList(ArrayList<CityBean.CloseEntity> cityList){
         // cityList must be non-null. The size is written first, then each name under "Status_0"
         // and upward. If an earlier list was longer, its extra keys stay in the file, but
         // getOpenCityList stops at the new size and never reads them.
         SharedPreferences.Editor myEditor = mPreferences.edit();
         myEditor.putInt("Status_size", cityList.size());
         for (int i = 0; i < cityList.size(); i++) {
             myEditor.remove("Status_" + i);
             myEditor.putString("Status_" + i, cityList.get(i).getName());
         }
         // Unlike the other setters, this writes synchronously with commit().
         myEditor.commit();
 }
    /**
     * 获取服务城市的集合
     */
    public List<String> getOpenCityList(){
        List<String> list = new ArrayList<String>();
        list.clear();
        // With no stored size the count is 0 and the list comes back empty; a missing entry inside
        // the range is added as null.
        int size = mPreferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++){
            list.add(mPreferences.getString("Status_" + i, null));
        }
        return list;
    }

    /**
     * 判断是否开通
     */
    public boolean getLocalIsOpen(String LocalCode){
        // Returns true if any stored entry equals the argument, and false for an empty list. The
        // argument is the receiver of equals, so it must be non-null, and the loop keeps scanning
        // after a match.
        boolean isOpen = false;
        List<String> list = getOpenCityList();
        for (int i=0;i<list.size();i++){
            if (LocalCode.equals(list.get(i))){
                isOpen = true;
            }
        }

        return isOpen;
    }
    /**
     * 获取实名认证对象
     */
    public String getCustObject(){
        // "" means no record is stored, which setAliasAndTag reads as not verified.
        return mPreferences.getString("CUSTOBJECT", "");
    }
    /**
     * 获取是否提醒打开gps
     */
    public boolean getisRemindOpengps() {
        // Defaults to false until set.
        return mPreferences.getBoolean("ISOPENGPS", false);
    }


    /**
     * 设置是否是提醒打开gps
     */
    public void setisRemindOpengps(boolean isOpenGps) {
        mPreferences.edit().putBoolean("ISOPENGPS", isOpenGps).apply();
    }
    /**
     * 获取主页Viewpager显示的位置
     */
    public int getShowPosition() {
        // Defaults to 0, the first page.
        return mPreferences.getInt("showPosition", 0);
    }

    /**
     * 设置主页Viewpager显示的位置
     */
    public void setShowPosition(int showPositon) {
        mPreferences.edit().putInt("showPosition", showPositon).apply();
    }

    /**
     * 获取经度
     */
    public float getUserinfoLng() {
        // Stored as float; an unset value reads as 0, which is indistinguishable from a real
        // coordinate of 0.
        return mPreferences.getFloat("lng", 0);
    }

    /**
     * 设置经度
     */
    public void setUserinfoLng(float lng) {
        mPreferences.edit().putFloat("lng", lng).apply();
    }

    /**
     * 获取纬度
     */
    public float getUserinfoLat() {
        return mPreferences.getFloat("lat", 0);
    }

    /**
     * 设置纬度
     */
    public void setUserinfoLat(float lat) {
        mPreferences.edit().putFloat("lat", lat).apply();
    }
    /**
     * 获取搜索框是否缓存了value值
     * */
    public boolean  getGovSearch(){
        // Defaults to true until set.
        return  mPreferences.getBoolean("gov_search",true);
    }

    /**
     * 设置搜索框是否缓存了value值
     * */
    public void setGovSearch(boolean b){
        mPreferences.edit().putBoolean("gov_search", b).apply();
    }

    /**
     * 获取是否接收推送消息
     */
    public boolean getPushTokenReceive() {
        // Read in onCreate to stop or resume JPush. setPushTokenReceive only stores the flag, so
        // within this class the change is applied at the next onCreate.
        return mPreferences.getBoolean("isPushReceive", true);
    }

    /**
     * 设置是否接收推送消息
     */
    public void setPushTokenReceive(boolean isReceiver) {
        mPreferences.edit().putBoolean("isPushReceive", isReceiver).apply();
    }

    /**
     * 获取是否接收推送消息语音
     */
    public boolean getPushTokenVoice() {
        // Defaults to true, like the vibration flag below.
        return mPreferences.getBoolean("pushtokenvoice", true);
    }

    /**
     * 设置是否接收推送消息语音
     */
    public void setPushTokenVoice(boolean isReceiver) {
        mPreferences.edit().putBoolean("pushtokenvoice", isReceiver).apply();
    }
    /**
     * 获取是否接收推送消息振动
     */
    public boolean getPushTokenVibration() {
        return mPreferences.getBoolean("pushtokenvibration", true);
    }

    /**
     * 设置是否接收推送消息振动
     */
    public void setPushTokenVibration(boolean isReceiver) {
        mPreferences.edit().putBoolean("pushtokenvibration", isReceiver).apply();
    }




    /**
     * 获取访问令牌过期时间
     */
    public long getAccessTokenExpires() {
        // Defaults to 0 when no expiry has been stored.
        return mPreferences.getLong("access_token_expires_time",0);
    }

    /**
     * 设置访问令牌过期时间
     */
    public void setAccessTokenExpires(long time) {
        mPreferences.edit().putLong("access_token_expires_time", time).apply();
    }


    /**
     * Defaults to "".
     */
    public String getLoginScope()
    {
        return mPreferences.getString("scope", "");
    }

    public void setLoginScope(String loginScope)
    {
        mPreferences.edit().putString("scope", loginScope).apply();
    }

    /**
     * Defaults to 0.
     */
    public int getUserScrollviewPostion()
    {
        return mPreferences.getInt("user_scroll_postion", 0);
    }

    public void setUserScrollviewPostion(int position)
    {
        mPreferences.edit().putInt("user_scroll_postion", position).apply();
    }


    /**
     * 获取切换城市的城市编码
     */
    public String getChoiceCityCode(){
        // "" means no chosen city code, and getCityCode then falls back to the stored code.
        return  mPreferences.getString("city_choice", "");
    }

    /**
     * 设置切换城市的城市编码
     */
    public void setChoiceCityCode(String choiceCityCode){
        mPreferences.edit().putString("city_choice", choiceCityCode).apply();
    }


    /**
     * 获取当前城市编码，优先使用切换后的城市编码
     */
    public String getCityCode(){
        // Same preference order as getCityName. Example: chosen "" and stored "X" gives "X";
        // neither stored gives the default_citycode resource.
        String cityCode = getChoiceCityCode();
        if ("".equals(cityCode)) {
            cityCode =  mPreferences.getString("city", getString(R.string.default_citycode));
        }
        return  cityCode;
    }

    /**
     * 获取定位时上次保存的地址
     */
    public String getAddress() {
        return mPreferences.getString("address","");
    }
    /**
     * 设置定位时上次保存的地址
     */
    public void setAddress(String address) {
        mPreferences.edit().putString("address", address).apply();
    }
    /**
     * 设置城市编码
     */
    public void setCityCode(String cityCode){
        // Does not refresh the push tags even though the city code is one of them.
        mPreferences.edit().putString("city", cityCode).apply();
    }

    /**
     * 获取评论的动态id
     */
    public String getCommentId(){
        // Defaults to "" when nothing is stored.
        return mPreferences.getString("commentid","");
    }

    /**
     * 设置评论的动态id
     */
    public void setCommentId(String id){
        mPreferences.edit().putString("commentid", id).apply();
    }

    /**
     * 获取评论内容
     */
    public String getCommentText(){
        return mPreferences.getString("commenttext", "");
    }

    /**
     * 设置评论内容
     */
    public void setCommentText(String text){
        mPreferences.edit().putString("commenttext", text).apply();
    }

    public String getAccessToken(){
        // Plain string, "" when unset; it is stored separately from its expiry time.
        return mPreferences.getString("accessToken", "");
    }

    public void setAccessToken(String access_token) {
        mPreferences.edit().putString("accessToken", access_token).apply();
    }

    /**
     * Returns the in-memory value set by setImage_file_name, "" before that.
     */
    public String getImage_file_name() {
        return image_file_name;
    }

    public void setImage_file_name(String image_file_name) {
        this.image_file_name = image_file_name;
    }
    /**
     * type chooses the target: "news" and "hotNews" open the detail page for id, "app" goes to
     * dojump with code and gotoUrl, and "web" opens the web view. "LAUNCH" and any other type do
     * nothing.
     */
    public void clickEvent(String code, String type, int id, String name, String gotoUrl, Context context,String flagcomefrom) {
        //首页动态
        if ("news".equals(type)) {
            dojumpToDetal(context,id,type,flagcomefrom);
        } else if ("hotNews".equals(type)) {
            //专题
           dojumpToDetal(context,id,type,flagcomefrom);
        } else if ("app".equals(type)) {
            dojump(code,gotoUrl,context,name,flagcomefrom);
        } else if ("web".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(context, OpsWebViewActivity.class);
            intent.putExtra("url", gotoUrl);
            intent.putExtra("name", name);
            intent.putExtra("flagcomefrom", flagcomefrom);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context,
            // and here the flag is added only when flagcomefrom is "notify".
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("LAUNCH".equals(type)) {
            //开屏跳转
        }
    }

    //首页跳转配置
    public void clickEvent(HomeAppBean bean,Context context,String flagcomefrom) {

        // The comparisons below put the literal first, so a null home type skips them and reaches
        // the final null branch.
        String type = bean.getHomeType();
        String code = bean.getCode();

            if ("gov".equals(type)){
                //找政府和找场馆
                String item_code = bean.getUrl();
                // In the "gov" branch bean.getType() is dereferenced, so it must be non-null. The
                // govRecommenT path always casts context to Activity for request code 104, even
                // for "notify". Any other sub-type does nothing.
                if (bean.getType().equals("govRecommenT")) {
                    Intent intent = new Intent();
                    intent.setClass(context, GovernmentListActivity.class);
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("EXTRA_GOV_CATAGORY", bean.getName());
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    ((Activity)context).startActivityForResult(intent, 104);

                }else if(bean.getType().equals("lobbyService")){
                    // For "lobbyService" the bean's url is passed as the item code; the "life"
                    // branch below passes gotoUrl instead.
                    dojump(code,item_code,context,bean.getName(),flagcomefrom);
                }
            }else if ("news".equals(type)) {
                dojumpToDetal(context,bean.getId(),type,flagcomefrom);
            } else if ("hotNews".equals(type)) {
                //专题
                dojumpToDetal(context,bean.getId(),type,flagcomefrom);
            } else if ("life".equals(type)) {
                // The bean's url and gotoUrl fields feed dojump in different branches, so editing
                // one field does not affect the other route.
                String url = bean.getGotoUrl();
                dojump(code,url,context,bean.getName(),flagcomefrom);
            }else if (type == null){
                String item_code = bean.getUrl();
                dojump(code,item_code,context,bean.getName(),flagcomefrom);
            }


    }

    //首页跳转 配置
    public void clickEvent(HomeValue bean,Context context,String flagcomefrom) {

        String type = bean.getType();
        String code = bean.getDetail().getCode();

        if ("news".equals(type)) {
            // getNewsId must parse as an integer; Integer.valueOf throws NumberFormatException
            // otherwise.
            dojumpToDetal(context,Integer.valueOf(bean.getDetail().getNewsId()),type,flagcomefrom);
        } else if ("app".equals(type)) {
            String url = bean.getDetail().getGotoUrl();
            dojump(code,url,context,bean.getDetail().getTitle(),flagcomefrom);
        } else if ("web".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(context, OpsWebViewActivity.class);
            intent.putExtra("url", bean.getDetail().getGotoUrl());
            intent.putExtra("name", bean.getDetail().getTitle());
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Records the id as read, then opens the news page. "notify" starts it as a new task; every
     * other caller's context is cast to Activity and started for result with request code 104.
     */
    private void dojumpToDetal(Context context, int id,String type,String flagcomefrom) {
        Intent intentNews = new Intent(context,NewsActivity.class);
        intentNews.putExtra("id",""+id);
        intentNews.putExtra("type", type);
        // Example: id 57 gives the "id" extra "57" and a loadUrl ending in "?id=57".
        String url = "https://eea.example/eea/s/app/news/newsDetails_2.1.1.15.html?id="+id;
        intentNews.putExtra("loadUrl",url);
        SharedPreferences mySharedPreferences =  context.getSharedPreferences("readNews", Activity.MODE_PRIVATE);
        // The stored set is copied into a new HashSet before adding, since the set returned by
        // getStringSet is not meant to be changed in place. Adding an id that is already there
        // leaves the set unchanged.
        Set<String> s= new HashSet<String>(mySharedPreferences.getStringSet("readNews",new HashSet<String>()));
        s.add(String.valueOf(id));
        mySharedPreferences.edit().putStringSet("readNews",s).apply();
        intentNews.putExtra("finsh", "news");
        intentNews.putExtra("flagcomefrom", flagcomefrom);
        if ("notify".equals(flagcomefrom))
        {
            intentNews.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentNews);
        }else {
            ((Activity)context).startActivityForResult(intentNews, 104);
        }
    }

    /**
     * When StringUtils.isValidate(code) is false, the first letter of code picks the family: "N"
     * for native screens, "H" and "W" for web pages. Otherwise code is ignored and the
     * four-argument dojump routes on item_code alone. A code or item_code that matches no branch
     * does nothing.
     */
    private void dojump(String code, String item_code, Context context, String name,String flagcomefrom) {
        Intent intent = new Intent();
        logUtil.d("  dojump code="+code);
        if (!StringUtils.isValidate(code)){
            // For "N" codes, item_code must be non-null; a null item_code here matches nothing and
            // no screen opens.
            if (code.startsWith("N") && item_code != null){
                //政府
                if(item_code.equals("N_off_consult")){
                    //法律，问政
                    Intent intent1 = new Intent(context, GovConsultPageFragmentActivity.class);
                    // This screen and the two list branches below start for result with request
                    // code 104 unless the caller is "notify", so their context must be an
                    // Activity.
                    intent1.putExtra("finsh", "gov");
                    intent1.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom)){
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }else {
                        ((Activity)context).startActivityForResult(intent1, 104);
                    }

                }else if(item_code.equals("N_off_complaint")){
                    //网上投诉
                    intent = new Intent(context, OnlineComplainActivity.class);
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if(item_code.equals("N_off_hall")){
                    intent.setClass(context, GovFindActivity.class);
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if(item_code.equals("N_lif_parking")){
                    intent.setClass(context, ParkListActivity.class);
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if(item_code.equals("N_lif_roadbuild")){
                    intent.setClass(context, ConstructionInfoActivity.class);
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if(item_code.equals("N_gui_app")){
                    intent.setClass(context, GovernmentListActivity.class);
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("EXTRA_GOV_CATAGORY", context.getResources().getString(R.string.label_all));
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom)){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        ((Activity)context).startActivityForResult(intent, 104);
                    }
                }else if (item_code.contains("N_gui_")){
                    // Any other item_code containing "N_gui_" opens the government list with the
                    // tapped item's name as the category.
                    intent.setClass(context, GovernmentListActivity.class);
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("EXTRA_GOV_CATAGORY", name);
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom)){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        ((Activity)context).startActivityForResult(intent, 104);
                    }
                }
            } else if (code.startsWith("H")){

                // Example: code "H1" with an item_code beginning "https" opens HyAppActivity. An
                // item_code that is not an http(s) address opens nothing.
                if(item_code != null&& (item_code.startsWith("http") || item_code.startsWith("https"))){
                    intent.setClass(context, HyAppActivity.class);
                    intent.putExtra("url", item_code);
                    intent.putExtra("name", name);
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (code.startsWith("W")){
                // Same check as the "H" family, but it opens WebAppActivity; this is the only path
                // that reaches WebAppActivity.
                if(item_code != null&& (item_code.startsWith("http") || item_code.startsWith("https"))){
                    intent.setClass(context, WebAppActivity.class);
                    intent.putExtra("url", item_code);
                    intent.putExtra("name", name);
                    intent.putExtra("flagcomefrom", flagcomefrom);
                    if ("notify".equals(flagcomefrom))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        }else {
            // Falls back to matching item_code alone, without any code prefix.
            dojump(item_code,context,name,flagcomefrom);
        }
    }

    /**
     * Mirrors the "N" branch of the five-argument dojump. Every http(s) address goes to
     * HyAppActivity and never to WebAppActivity. The literal-first comparisons and null guards
     * make a null item_code a no-op.
     */
    private void dojump(String item_code, Context context,String name, String flagcomefrom) {

        Intent intent  = new Intent();
        // The literal is the receiver, so a null item_code just fails each exact match and falls
        // through.
        if("N_off_consult".equals(item_code)){
           //法律，问政
            Intent intent1 = new Intent(context, GovConsultPageFragmentActivity.class);
            intent1.putExtra("finsh", "gov");
            intent1.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom)) {
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }else {
                ((Activity)context).startActivityForResult(intent1, 104);
            }

        }else if("N_off_complaint".equals(item_code)){
            //网上投诉
            intent = new Intent(context, OnlineComplainActivity.class);
            intent.putExtra("finsh", "gov");
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if("N_off_hall".equals(item_code)){
            intent.setClass(context, GovFindActivity.class);
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if("N_lif_parking".equals(item_code)){
            //停车场
            intent.setClass(context, ParkListActivity.class);
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if("N_lif_roadbuild".equals(item_code)){
            //道路建设
            intent.setClass(context, ConstructionInfoActivity.class);
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if("N_gui_app".equals(item_code)){
            intent.setClass(context, GovernmentListActivity.class);
            intent.putExtra("finsh", "gov");
            intent.putExtra("EXTRA_GOV_CATAGORY", context.getResources().getString(R.string.label_all));
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                ((Activity)context).startActivityForResult(intent, 104);
            }
        }else if (item_code != null && item_code.contains("N_gui_")){
            // As in the five-argument version, "N_gui_app" is tested first, so only the other
            // "N_gui_" codes use name as the category.
            intent.setClass(context, GovernmentListActivity.class);
            intent.putExtra("finsh", "gov");
            intent.putExtra("EXTRA_GOV_CATAGORY", name);
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                ((Activity)context).startActivityForResult(intent, 104);
            }
        }else if(item_code != null&& (item_code.startsWith("http") || item_code.startsWith("https"))){
            // Any remaining item_code that begins with "http" reaches here and opens HyAppActivity
            // with name as the title.
            intent.setClass(context, HyAppActivity.class);
            intent.putExtra("url", item_code);
            intent.putExtra("name", name);
            intent.putExtra("flagcomefrom", flagcomefrom);
            if ("notify".equals(flagcomefrom))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     *获取APP版本号
     */
    public String getVersion() {
        PackageManager manager;
        PackageInfo info = null;
        String version = null;
        try {
            manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version =info.versionName+"."+info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }
    /**
     * Returns versionName alone, e.g. "2.1.3", or null if the lookup throws.
     */
    public String getVersionNum(){
        PackageManager manager;
        PackageInfo info = null;
        String version = null;
        try {
            manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version =info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * 获取App内部版本号
     */
    public String getVersionBuild(){
        // Returns versionCode as a string, e.g. "45", or null if the lookup throws.
        PackageManager manager;
        PackageInfo info = null;
        String version = null;
        try {
            manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version =info.versionCode+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
