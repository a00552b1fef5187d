/*
 * String names under which user and session values are stored and read: location, city choice,
 * comment text, push settings, tokens and login state. Each constant is only a name, so a value
 * written under one key is found only by reading with the identical string. Renaming a value here
 * changes which stored entry is used, and values already saved under the old name are no longer
 * read.
 */
package com.caldanor.eea.base.constants;

/**
 * 用户信息的存储
 */
public class UserInfoConstant {
    /**
     * 基本的存储流程
     */
    public static final String NEWS_READ_SHRAREDPREFERCE = "readNews";
    public static final String USERINFO_SHREDPREFERENCE = "eeauserInfo";
    /**
     * "isFirst" differs from IS_FIRST ("ISFIRST") only by letter case. String keys are
     * case-sensitive, so the two name separate entries and setting one does not set the other.
     */
    public static final String USERINFO_SHREDPREFERENCE_FIRST = "isFirst";

    /**
     * 分别是现在的经纬度
     */
    public static final String USERINFO_LAT = "lat";
    /**
     * Latitude and longitude have separate keys, so both must be written for a stored position to
     * be complete.
     */
    public static final String USERINFO_LNG = "lng";

    /**
     * 地址相关
     */
    public static final String CITY_CODE = "city";
    public static final String CITY_NAME = "cityName";
    public static final String CITY_ADDRESS = "address";
    /**
     * 切换城市信息
     */
    public static final String CITY_CODE_CHOICE = "city_choice";
    /**
     * The choice keys are distinct from CITY_CODE and CITY_NAME, so a city the user switches to is
     * stored apart from the city values under those keys.
     */
    public static final String CITY_NAME_CHOICE = "cityName_choice";

    /**
     * 评论的相关内容
     */
    public static final String COMMENID = "commentid";
    public static final String COMMENTTEXT = "commenttext";

    /**
     * 是否要开启系统被推送声音的提示
     */
    public static final String PUSH_TOKEN_VOICE = "pushtokenvoice";

    /**
     * 推送的token值
     */
    public static final String USERINFO_PUSH_TOKEN = "push_token";

    /**
     * 权益页面在政务，生活使用或者在自己的投诉建议部分使用，需要更新标识
     * 福利下标冒泡
     */
    public static final String CONSULT_UPDATE_FLAG = "consult_update_flag";

    /**
     * 福利上标冒泡
     */
    public static final String CONSULT_UPDATE_FLAG_TWO = "consult_update_flag_two";

    /**
     * 我的地摊回复下标推送
     */
    public static final String COMMIT_UPDATE_FLAG = "commit_update_flag";

    /**
     * 我的下标推送
     */
    public static final String USER_BOTTOM_COUNT_UPDATE_FLAG = "user_bottom_count_update_flag";

    /**
     * 我的信息记录滚动的位置
     */
    public static final String USER_SCROLLVIEW_POSTION = "user_scroll_postion";
    /**
     * 我的信息记录滚动的位置
     */
    public static final String USER_SCROLLVIEW_POSTION_FRAGEMENT = "user_scroll_postion_fragement";

    //搜索栏传递界面值
    public static final String SEARCH_PHONE = "search_phone";

    /**
     * 政务界面搜索所记录的名称
     */
    public static final String GOV_SEARCH = "gov_search";
    /**
     * The token and its expiry time sit under separate keys, so writing a new token does not
     * refresh the stored expiry unless that key is written too.
     */
    public static final String ACCESS_TOKEN = "accessToken";

    public static final String ACCESS_TOKEN_EXPIRES = "access_token_expires_time";
    /**
     * 是否是第一次启动应用
     */
    public static final String IS_FIRST = "ISFIRST";

    /**
     * 登录的scope
     */
    public static final String LOGIN_SCOPE="scope";
    /**
     * 用户位置
     */
    public static final String SHOWPOSITION = "showPosition";

    public static final String CUSTOBJECT = "CUSTOBJECT";
    /**
     * 记住上次手机号码
     */
    public static final String LOGIN_PHONE = "phone";
    /**
     * 1、一键登录，2非一键登录
     */
    public static final String LOGIN_TYPE = "login_type";
    /**
     * 用户的刷新时间戳
     */
    public static final String REFRETIME = "refreshTime";
    /**
     * 是否已登录
     */
    public static final String ISLOGIN = "isLogin";
    /**
     * 性别，昵称用户信息存储
     */
    public static final String NICKNAME = "NickName";
    public static final String SEX = "Sex";
    public static final String ISOPENGPS = "ISOPENGPS";
    /**
     * "deviceToken" is a different key from USERINFO_PUSH_TOKEN ("push_token"), so the two are
     * stored and read independently.
     */
    public static final String DEVICETOKEN = "deviceToken";
    public static final String SERVERTIME = "servertime";
    //极光推送的registerid
    public static final String JPUSHREGISTERID="jpushregisterid";

    /**
     * 推送通知栏开关
     */
    public static final String PUSH_TOKEN_RECEIVE="isPushReceive";
    /**
     * 推送的震动
     */
    public static final String PUSH_TOKEN_VIBRATION="pushtokenvibration";

}
