/*
 * App-wide compile-time constants: a logging switch, paging sizes, server base addresses, share
 * text, action names, storage folders, server response codes, and the keys and request codes
 * passed between screens. Nested interfaces group related values so they are read as
 * Constants.GROUP.NAME. Every member is static and final, but only the storage paths are computed,
 * once, when the class loads. Several string values repeat across groups, for example "gov" is
 * FINSH_GOV, FLAG_TYPE.GOV and MSG_TYPE.GOV, and "news" is FINISH_NEWS, FLAG_TYPE.NEWS and
 * MODULETYPE.NEWS. A received value alone therefore does not show which group it came from.
 */
package com.caldanor.eea.base.constants;

import android.os.Environment;

/**
 * 常量类
 */
public class Constants {

    /**
     * 是否开启日志打印
     */
    public static final boolean ISPRINT = true;
    /**
     * 分页一次加载个数
     */
    public static final int REQ_NUM = 2;
    /**
     * A second paging size beside REQ_NUM (2). The two are independent literals, so changing one
     * leaves the other as it is.
     */
    public static final int LIMIT = 12;//分页
    public static final int NEWSCOUNT = 3;

    /**
     * 消息发消息的发送文件名
     */
    public static final String ACTION_MSG_UPDATEUI = "action.msg.updateUI";
    /**
     * An action string only matches when sender and receiver use exactly the same text, so a
     * change here must reach both sides at once.
     */
    public static final String ACTION_LOCATION_UPDATEUI = "action.location.updateUI";

    /**
     * 基址
     */
    public static final String url = "http://app.cityservice.example";
    /*老版没有h5的基址*/
    public static final String url_noH5 = "http://app.cityservice.example";



    /**
     * 分享标题
     */
    public static final String title = "";
    /**
     * 分享内容
     */
    public static final String content = "";
    /**
     * 分享图标
     */
    public static final String logoUrl = "https://www.cityimages.example/eea/s/Image/Logo/eeaqd.png";

    /**
     * App端的访问标记
     */
    public static final String ANDROID = "android";
    /**
     * The token-check switch is a string, "on" or "off", so it must be compared with equals; any
     * other text matches neither constant.
     */
    public static final String CHECKTOKEN_ON = "on";
    public static final String CHECKTOKEN_OFF = "off";

    /**
     * 编码类型标识
     */
    public interface CODE_TYPE {
        String H = "H";
        String N = "N";
        String W = "W";
    }

    /**
     * JS交互类型
     */
    public interface JSTYPE {
        /**
         * These are lowercase literals, and a comparison against a value coming from the page is
         * case-sensitive.
         */
        String IMAGE = "image";
        String USER = "user";
    }

    /**
     * H5页面首页中的模块标识
     */
    public interface MODULETYPE {
        /**
         * 轮播模块
         */
        String CAROUSEL = "carousel";

        /**
         * 图文单列表模块
         */
        String SINGLE = "single";

        /**
         * 图文列表模块
         */
        String LIST = "list";

        /**
         * 图标中模块
         */
        String ICON_BOX = "icon_box";

        /**
         * 政务大厅模块2
         */
        String BOX_2 = "box_2";

        /**
         *   政务大厅模块3
         */
        String BOX_3 = "box_3";

        /**
         * 基础模块2列
         */
        String LINE_2 = "line_2";

        /**
         * 基础模块3列
         */
        String LINE_3 = "line_3";

        /**
         * banner
         */
        String BANNER = "banner";

        /**
         * 横向图文集合
         */
        String HORIZONTAL_CARD = "horizontal_card";

        /**
         * 纵向图文集合
         */
        String VERTICAL_CARD = "vertical_card";

        /**
         * 资讯类型
         */
        String NEWS = "news";
        /**
         * 核心业务模块
         */
        String CORE_OPERATION_BOX = "core_operation_box";
    }

    /**
     * 图标的数量指标
     */
    public interface ICONNUM {
        /**
         * 图标_中模块1个为一列
         */
        int ICON_BOX = 4;

        /**
         * 2列政务
         */
        int BOX_2 = 2;

        /**
         * 3列政务
         */
        int BOX_3 = 3;
        /**
         * 核心业务模块
         */
        int CORE_OPERATION_BOX = 2;
    }

    /**
     * 首页模块首页的标识
     */
    public interface HOMEMODELINDEX {

        /**
         * 第一个Fragement
         */
        String ONE = "one";

        /**
         * 第2个Fragement
         */
        String TWO = "two";


        /**
         * 第3个Fragement,基础模块,图标中,政务大厅
         */
        String THREE = "three";


        /**
         * 第4个Fragement,基础模块,图标中,政务大厅
         */
        String FOUR = "four";


        /**
         * 第5个Fragement
         */
        String FIVE = "five";

        /**
         * 第6个Fragement
         */
        String SIX = "six";

    }

    /**
     * 首页模块资讯数据格式的状态标识
     */
    public interface FRAGEMENTTYPE {

        /**
         * 头条
         */
        String TOPPIC = "toppic";

        /**
         * 焦点
         */
        String NEWSOFTOP = "newsoftop";

        /**
         * 图解
         */
        String DIAGRAM = "diagram";
    }


    /**
     * 缓存的地址
     */
    /**
     * 退出加载图片信息
     */
    public static final String HOLLY_JSON = "hall.txt";
    /**
     * 聊天图片的缓存目录
     */
    public static final String TEMP_IMG_PATH =
            Environment.getExternalStorageDirectory() + "/eeaqd/temp/";
    /**
     * Built once when Constants first loads by concatenating the external storage root with a
     * fixed sub-path. The trailing slash lets callers append a file name directly. Nothing here
     * creates the folder.
     */
    public static final String CROP_IMG_PATH =
            Environment.getExternalStorageDirectory() + "/eeaqd/crop/";
    /**
     * APK地址,日志
     */
    public static final String APK_PATH =
            Environment.getExternalStorageDirectory() + "/eeaqd/apk/";
    /**
     * Fixed at class load like the other paths, so it is not recomputed if the external storage
     * root changes while the process runs.
     */
    public static final String LOG_PATH =
            Environment.getExternalStorageDirectory() + "/eeaqd/Log/";

    /**
     * 统一的错误地址错误地址
     */
    public static final String ERROR_LOCAL_URL = "file:///android_asset/load_error.html";
    /**
     * Server codes are kept here as strings, so a reply's code must be compared with string
     * equality, not as a number.
     */
    public interface ResponCode {
        /**
         * 帐号校验错误
         */
        String ERROR_TOKEN_1 = "701";

        String ERROR_TOKEN_2 = "702";
        /**
         * token过期
         */
        String ERROR_TOKEN = "703";
        /**
         * "500" is a string code in this group, while ResponStatus uses separate int values from
         * 90400 to 90700. The two are distinct schemes and their values must not be mixed.
         */
        String ERROR_BLANK="500";
    }


    /**
     * 失败状态
     */
    public interface ResponStatus {
        /**
         * 服务器异常
         */
        int RESPONSE_SERVER_ERROR = 90400;
        /**
         * 其他错误
         */
        int RESPONSE_FAILURE = 90500;
        /**
         * 没有数据返回
         */
        int RESPONSE_NULL = 90501;
        /**
         * 返回正常
         */
        int RESPONSE_SUCCESS = 90502;
        /**
         * 网络异常
         */
        int RESPONSE_NET = 90503;
        /**
         * token过期
         */
        int RESPONSE_TOKEN_ERROR = 90600;
        /**
         * 帐号过期
         */
        int RESPONSE_ACCOUNT_ERROR = 90700;
    }

    /**
     * 界面跳转的int的标志量
     */
    //广告页面跳转的FLAG
    public static final String FLAGCOMEFROM = "flagcomefrom";
    //公告页面跳转的FLAG
    public interface FLAG_COMEFROM {
        //公告
        String NOTIFY = "notify";
        //消息列表
        String MSGLIST = "msglist";
        //广告
        String AD = "ad";
    }

    //点击资讯，政务。权益的跳转flag
    public static final String COMEFROM = "comefrom";
    //点击资讯，福利。权益的跳转flag
    public interface FLAG_TYPE {
        //跳转资讯
        String NEWS = "news";
        //跳转政务
        String GOV = "gov";
        //跳转自己申请的应用
        String APP = "app";
        //跳转到H5详情
        String WEB = "web";
        //跳转到生活范畴
        String LIFE = "life";
        //跳转到特色栏目
        String LAUNCH = "LAUNCH";
        //初始状态
        String NONE = "none";
        //跳转到热点新闻
        String HOTNEWS = "hotNews";
    }

    //点击消息类别，跳转的标识
    public interface MSG_TYPE {
        //生活消息
        String PERS = "pers";
        //政务消息
        String OPS = "ops";
        //公告消息
        String GOV = "gov";
        //系统消息
        String SYS = "sys";
    }

    //点击资讯界面，返回到首页标识
    public static final String FINSHFLAG = "finsh";

    //点击福利返回到首页标识
    public static final String FINSH_LIFE = "life";

    //点击政务返回到首页标识
    public static final String FINSH_GOV = "gov";

    //点击资讯返回到首页标识
    public static final String FINISH_NEWS = "news";

    //点击我的模块
    public static final String FINSH_MINE = "mine";

    //第一个界面改动标识
    //跳转到政务界面
    public static final int FINSH_CODE = 104;
    //跳转到详细页面
    public static final int DETAIL_TO_COMMENT_REQUEST = 103;
    //跳转到详细页面的返回值
    public static final int BACK_CODE = 105;
    //第二个界面改动标识
    //登录的跳转
    public static final int LOGIN_CODE = 106;
    //安全标识 帐号点击跳转标识
    public static final int ACCOUNT_SAFE2NAMEVERIFY_REQ = 10000;
    //最新的实名认证返回码
    public static final int ACCOUNT_NAME_VERFIY_RESULT = 10010;
    //生活服务点击 标识 帐号点击跳转标识
    public static final int LIFEWEB_SAFE2NAMEVERIFY_REQ = 107;
    //最新的实名认证返回码
    public static final String ACCOUNT_NAME_VERIFY_STATUS = "nameVerifyStatus";
    //最新的实名认证返回码
    public static final String ACCOUNT_NAME_VERIFY_FAILURE = "nameVerifyFailure";
    //第一个界面改动标识，我的添加
    //我的跳转到首页
    public static final int ADD_APP_REQUEST = 100;
    //我的跳转到登录
    public static final int LOGIN_BOTTOM_REQUEST = 101;
    //首页对应的我的界面，登录的
    public static final int LOGIN_BOTTOM_RESULT = 201;
    //普通用户跳转到用户中心
    public static final int USER_DETAIL_REQUEST = 102;
    //普通用户跳转到用户中心的返回
    public static final int USER_DETAIL_RESULT = 202;
    //首页跳转到我的申请的的返回
    public static final int ADD_APP_RESULT = 200;
    //首页跳转到我的申请的的返回
    public static final int CONSULT_RESULT = 300;

    /**
     * 使用信息统一改动标识
     */
    public static final String TIME_INFO = "time_info";
    /**
     * A plain string key paired with TIME_INFO. A value saved under it is found only by reading
     * with this exact text.
     */
    public static final String TIME_LAST_TIME = "last_time";

    /**
     * 银行卡的状态
     */
    public interface ACCOUNT_BANKCARD_STATUS {
        //未绑定
        String NONE = "1";
        //成功
        String SUCCESS = "2";
        //失败
        String FAILURE = "3";

    }

    /**
     * 实名认证状态
     */
    public interface ACCOUNT_REALNAME_STATUS {
        //未申请
        String NOTREPLAY = "0";
        //审核中
        String REPLAYING = "1";
        //未通过
        String FAILURE = "2";
        //通过
        String SUCCESS = "3";
    }
    /**
     * 登录手机号码(登录后返回的)
     */
    public static final String STRPHONE = "strPhone";
    /**
     *是否设置密码
     */
    public static final String ISPWDSET = "isPwdSet";

    /**
     * 添加评论的标识
     */
    public static final String COMMENT_COMMENT = "comment";
    /**
     * Sits beside COMMENT_COMMENT so a receiver can tell a new comment ("comment") from a reply
     * ("replyComment") by which string arrives.
     */
    public static final String COMMENT_REPLEY_COMMENT = "replyComment";
    /**
     * 返回评论界面的标识
     */
    public static final int COMMENT_BACK_CODE = 108;
    /**
     * 发布评论界面接收码值
     */
    public static final int COMMENT_REQ_CODE = 109;

    //搜索栏传递界面值
    public static final String SEARCHKEY = "key";

    //政务界面相关的属性

    public static final String EXTRA_GOV_CATAGORY = "EXTRA_GOV_CATAGORY";

    /**
     * 防止误点的最小时间间隔
     */
    public static final int MIN_CLICK_DELAY_TIME =1000;
}
