/*
 * Holds the app's request addresses as string constants and has no methods or state. Some are full
 * URLs, either written out or built from BASE. Most are relative paths that a caller must join to
 * a base. Some end in "?", "=" or "/" so the caller can append parameters or path segments, and a
 * few are bare words used as type keys. All are compile-time constant expressions, so javac copies
 * their values into every class that uses them, and those classes must be recompiled after any
 * value here changes.
 */
package com.caldanor.eea.base.net;

public class URLManager {

    /**
     * Root of every constant written as BASE + "..."; the relative paths below are not joined to
     * it in this class, so whoever builds a request chooses the base.
     */
    public static final String BASE = "https://www.portal.example/eea/s";
    /**
     * A separate root for page addresses; nothing in this class is built from it.
     */
    public static final String BASE_H5 = "http://www.portal.example/eea";//h5页面baseUrl
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Path with no host; it only becomes a full address once a caller prefixes a base.
     */
    public static final String APP_LOGO = "/Image/Logo/eeaqd.png";
    //分享链接
    public static final String GOV_SHARE_URL = BASE + "/app/gov/govDetails-share.html?";
    /**
     * Both share URLs end in "?", so the caller appends key=value pairs directly, e.g.
     * NEWS_SHARE_URL + "a=1" gives BASE + "/app/news/newsDetails-share.html?a=1".
     */
    public static final String NEWS_SHARE_URL = BASE + "/app/news/newsDetails-share.html?";
    //微信
    public static final String WEIXIN_APPID="YOUR_WEIXIN_APP_ID";
    //12345
    public static final String CITY12345 = "https://www.hub.example/apps/12345/index.html";
    /**
     * Full addresses on their own host, independent of BASE; these two differ only in the folder
     * name.
     */
    public static final String WOODERPECKER="https://www.hub.example/apps/woodpecker/index.html";
    public static final String WOODERPECKER_TEST="https://www.hub.example/apps/woodpecker_test/index.html";
    /**
     * 首页
     */
    //首页获取热点资讯
    public static final String MAIN_NEW = "/home/getHotSpotList";
    /**
     * A second home-page endpoint beside MAIN_NEW; both are relative.
     */
    public static final String MAIN_NEW_DYNAMIC = "/home/getDynamicHomeApp";
    //获取banner数据
    public static final String MAIN_BANNER_OLD = "/gov/banners";
    /**
     * MAIN_BANNER_OLD and MAIN_BANNER_NEW are separate paths on different route prefixes, so a
     * caller picks one and they are not interchangeable.
     */
    public static final String MAIN_BANNER_NEW = "/home/getHomeApp";
    //首页天气
    public static final String APP_WEATHER = "/owc/homeWeather";
    //首页新闻
    public static final String HOME_MSG_LIST = "/news/list?";
    /**
     * 登录
     */
    //账号密码登录
    public static final String PWD_LOGIN = "/cust/passWordLogin";
    //用户名密码登录(新)
    public static final String USER_PWD_LOGIN="/cust/pwdLogin";
    //qq登录
    public static final String QQ_LOGIN = "/cust/qqLogin";
    //快捷登录
    public static final String QUICKLY_LOGIN = "/cust/quicklyLogin";

    //注册时检验用户名
    public static final String REGISTER_CHECK = "/cust/checkPassWord";

    //手机验证码登录
    public static final String MOBILE_LOGIN = "/cust/mobileLogin";
    //获取验证码
    public static final String MOBILE_GETCODE = "/cust/getCode";
    //手机注册
    public static final String MOBILE_REGISTER = "/cust/passWordRegister";
    //手机绑定QQ
    public static final String QQ_TIE = "/cust/bindqqNum/";
    //解绑qq号
    public static final String CANCEL_QQTIE = "/cust/unBindqqNum";
    //确认绑定
    public static final String OK_TIE = "/cust/bindPhone/";
    //解绑手机号
    public static final String CANCEL_TIE = "/cust/unBindPhone";




    //查询广告图片
    public static final String CHECK_AD="/Advert/findAdvert";
    /**
     * 政务
     */
    //获取政务详情
    public static final String GOV_DETAIL = "/gov/govDetail?";
    //获取政务列表
    public static final String GOV_LIST = "/gov/govList";
    //推荐指南
    public static final String GOV_RECOMMENDGUIDS = "/gov/recommendGuides";
    /**
     * A bare word with no slash, so it is a type key rather than a path and is not meant to be
     * joined to a base.
     */
    public static final String GOV_TYPE = "gov";
    //获取推荐的政务服务
    public static final String GOV_SERVICEAPP = "/gov/serviceApps";

    /**
     * 服务大厅
     */
    //获取服务大厅详情
    public static final String HALL_DETAIL = "/hall/getServiceDetails?";
    //获取预约须知
    public static final String HALL_INFO = BASE + "/app/getHallInfo";
    /**
     * Type key like GOV_TYPE; a key compared elsewhere must keep this exact spelling.
     */
    public static final String HALL_TYPE = "hall";
    //查询窗口信息
    public static final String HALL_QUERY = "/hall/queryPointType?cityCode=";
    //查询政务的工作时间
    public static final String HALL_QUERY_WORKTIME = "/dict/getList?type=workTimeType";
    //查询政务乡镇列表
    public static final String HALL_QUERY_TOWLIST = "/hall/getTownList?cityCode=";
    //获取距离
    public static final String HALL_QUERY_LOG = "/hall/search?lng=";
    //获取认领帮办人信息(留言表单)
    public static final String USER_TRANSACTOR_INFO = BASE + "/app/getTransactorInfo";
    //获取证件邮寄信息
    public static final String USER_GETCRJMAIL_INFO = BASE + "/app/getCrjmailInfo";
    //活动进度查询
    public static final String USER_GOV_PROGRESS = BASE + "/gov/getActivityProgress";

    /**
     * 百项民生
     */
    public static final String LIFE_TYPE = "life";
    //建设进度信息
    public static final String CONSTRUCTION_INFO = "/life/buildList?";
    //建设进度详情
    public static final String CONSTRUCTION_DETAIL = "/life/buildDetail?";

    /**
     * 动态
     */
    //E动态-首页
    public static final String APP_SERVERTIME = "/app/getSystemTime";
    /**
     * Plain relative path with no query part, unlike APP_ADDAPPLISTNEW and APP_ADDAPP, which end
     * in "=" and expect a value appended.
     */
    public static final String APP_APPLIST = "/app/applist";
    /**
     * The city code value goes straight after "=".
     */
    public static final String APP_ADDAPPLISTNEW = "/app/addAppListNew?cityCode=";
    /**
     * The app list value is appended after "=", so any characters in it must already be fit for a
     * query string.
     */
    public static final String APP_ADDAPP = "/app/addApp?appList=";
    /**
     * No trailing separator; any parameters need their own "?".
     */
    public static final String APP_CITYLIST = "/city/getCityList";
    /**
     * A query fragment with no leading "?" or "&"; the caller supplies the separator.
     */
    public static final String APP_CITYCODE = "cityCode=";
    /**
     * APP_PAGE has no separator while APP_LIMIT starts with "&", so they chain as path + "?" +
     * APP_PAGE + 1 + APP_LIMIT + 10, giving "...?page=1&limit=10".
     */
    public static final String APP_PAGE = "page=";
    public static final String APP_LIMIT = "&limit=";
    /**
     * Type key, not a path.
     */
    public static final String APP = "app";
    public static final String APP_VERISION="//app/version?os=android";
    /**
     * Starts with "/" and has no trailing separator, so it reads as a suffix joined after another
     * path.
     */
    public static final String APP_PRAISE = "/praise";
    /**
     * 政务点赞
     */
    public static final String PRAISE_GOV = "/gov/useful?govId=";
    //取消政务点赞
    public static final String PRAISE_CANCLE_GOV = "/gov/delUseful?govId=";
    /**
     * 默认新闻搜索 政务搜索
     */
    public static final String HOT_SEARCH_KEY = "/hotSearch/hotWords?";

    /**
     * The phone number is appended after "=".
     */
    public static final String APP_BUSINESSINFO = "/gov/getAllBusinessInfo?phoneNum=";
    //首页搜索
    public static final String LIFE_SEARCH = "/app/search?";
    //联系我们
    public static final String APP_ADDFEEDBACK = "/cust/addFeedBack";
    //关于我们
    public static final String APP_FEEDBACKS = "/cust/feedBacks";
    /**
     * 政务搜索
     */
    public static final String GOV_SEARCH = "/gov/search?";
    //投诉详情页
    public static final String COMPLAIN_HEADER = "/question/findComplain?complainId=";
    //咨询投诉头部
    public static final String CONSULT_HEADER = "/question/findConsults?consultId=";
    /**
     * Ends in "/", so an id or further segment is appended in path style rather than as a query.
     */
    public static final String NEWS_COMMENT_HEADER = "/news/";
    /**
     * Like APP_CONSULTID, a key with no "?" or "&", e.g. COMPLAIN_HEADER-style use needs "?" +
     * APP_COMPLAINID + id.
     */
    public static final String APP_COMPLAINID = "complainId=";
    /**
     * Same form as APP_COMPLAINID; the caller adds the separator and value.
     */
    public static final String APP_CONSULTID = "consultId=";
    //点赞
    public static final String COMPLAIN_USEFUL = "/question/useful?";
    //取消点赞
    public static final String COMPLAIN_DEL_USEFUL = "/question/delUseful?";
    //踩
    public static final String COMPLAIN_USELESS = "/question/useless?";
    /**
     * These three mirror the /question/ useful, delUseful and useless paths above but under
     * /cust/, and each ends in "?" for parameters.
     */
    public static final String CONSULT_USEFUL = "/cust/useful?";
    /**
     * Ends in "?"; the caller appends parameters directly.
     */
    public static final String CONSULT_DEL_USEFUL = "/cust/delUseful?";
    /**
     * Ends in "?"; the caller appends parameters directly.
     */
    public static final String CONSULT_USELESS = "/cust/useless?";

    //添加投诉
    public static final String CONSULT_ADD_COMPLAIN = "/consult/addComplain";
    //添加咨询
    public static final String CONSULT_ADD_CONSULT = "/consult/addConsult";
    //投诉详情页
    public static final String QUESTION_COMPLAIN_DETAIL = "/question/complainDetail?";
    //咨询详情页
    public static final String QUESTION_CONSULT_DETAIL = "/question/consultDetail?";
    //评论新闻
    public static final String COMMENT = "/news/addComment/";
    //评论投诉
    public static final String COMMENT_COMPLAIN = "/consult/addComment/";
    //评论资讯
    public static final String COMMENT_CONSULT = "/consult/addComment/";
    //评论政务
    public static final String COMMENT_GOV = "/gov/addComment/";
    /**
     * Ends in "/", like COMMENT, so a path segment follows.
     */
    public static final String COMMENT_PRAISE = "/cust/comments/";
    /**
     * 热门咨询
     */
    public static final String HOT_CONSULTS = "/question/hotConsults?";
    /**
     * 最新咨询
     */
    public static final String NEW_CONSULTS = "/question/newConsults?";

    /**
     * 搜索
     */
    public static final String SEARCH_CONSULTS = "/consult/search?";
    /**
     * CONSULT_TYPE, CONSULTS_TYPE and CONSULT_TYPES are distinct strings ("consult", "complain",
     * "consults"); the constant named CONSULTS_TYPE holds "complain", so go by the value, not the
     * name.
     */
    public static final String CONSULT_TYPE = "consult";
    /**
     * Its value is "complain", not "consults".
     */
    public static final String CONSULTS_TYPE = "complain";
    /**
     * Its value is "consults".
     */
    public static final String CONSULT_TYPES = "consults";
    //搜索帮助
    public static final String SEARCH_HELP = "/hotSearch/searchList?type=";
    //帮办
    public static final String CONSULT_DEPARTMENT_LIST = "/department/getList?";
    /**
     * Type key, not a path.
     */
    public static final String PARK_TYPE = "park";
    /**
     * Type key, not a path.
     */
    public static final String HOME_TYPE = "home";
    //搜索首页搜索
    public static final String HOME_SEARCH = "/home/search";
    /**
     * 用户
     */
    //检验用户是新用户还是老用户
    public static final String USER_REGISTER_CHECK = "/cust/checkUserIsNew";
    //获取用户信息
    public static final String USER_DETAIL = "/cust/detail";
    /**
     * Same string as USER_DETAIL, but a separate constant, so editing one leaves the other
     * unchanged.
     */
    public static final String SET_MYINFO = "/cust/detail";
    //设置密码
    public static final String USER_SET_PWD = "/cust/setPwd";
    //找回密码身份校验
    public static final String USER_FIND_PWD_CHECK = "/cust/getUserPassword";
    //身份认证
    public static final String USER_REALNAME = "/cust/phoneCheck";
    //类型：3-图片未通过
    public static final String USER_PICTURES_VERIFY = "/cust/pictureCheck";
    //类型：2-驾驶证实名认证信息未通过
    public static final String USER_DRIVER_VERIFY = "/cust/driverCheck";
    //类型：1-实名认证信息未通过
    public static final String USER_PHONE_VERIFY = "/cust/phoneCheck";
    //获取完善信息
    public static final String USER_VERIFY_INFO = "/cust/accountSecurityInfo";
    //银行卡信息验证
    public static final String USER_BANKCARD_VERIFY = "/cust/bandingBank";
    //修改密码
    public static final String USER_MODIFY_PWD = "/cust/changePassword";
    //修改性别
    public static final String ALTER_SEX = "/cust/changeGender";
    //修改生日
    public static final String ALTER_BIRTHDAY = "/cust/changeBirthday";
    //修改昵称
    public static final String ALTER_NAME = "/cust/changeNickerName";
    //修改头像
    public static final String PHOTO_UPLOAD = "/cust/changeCustImage";

    //实名认证状态
    public static final String USER_VERIFY_STATUS = "/cust/getRegisterInfo";

    /**
     * Ends in "/phoneCheck" like USER_REALNAME, but under /realNameAuthent instead of /cust, so
     * the two reach different routes.
     */
    public static final String USER_REALNAME_VERIFY = "/realNameAuthent/phoneCheck";

    //验证token
    public static final String NEW_CHECK_TOKEN = "/checkToken";
    //我的账号页面
    public static final String MY_ACCOUNT = "/cust/myAccount";
    //新闻搜索
    public static final String NEWS_SEARCH = "/news/search?";
    //获取当前用户评论
    public static final String USER_MY_COMMENT = "/cust/comments";
    //获取当前用户被评论数目
    public static final String USER_UNMCOUNT = "/cust/myNumCount";
    //获取当前用户问题咨询
    public static final String USER_MYCONSULT = "/cust/myConsult";
    //获取收藏政务
    public static final String USER_COLLECTION_GOV = "/cust/myGov";
    //获取收藏咨讯
    public static final String USER_COLLECTION_NEWS = "/cust/favoriteNews";
    //获取我的app
    public static final String USER_MYAPP = "/cust/appList?";
    //获取推荐app
    public static final String USER_RECOMMENDAPPS = "/app/recommendApps?";
    //获取热门新闻
    public static final String USER_HOTNEWS = "/news/hotNews?";
    //获取我的帮办
    public static final String USETR_MY_HALL = "/cust/hall?";
    //获取我的咨询列表
    public static final String USER_MY_CONSULT = "/cust/myConsults?";
    /**
     * Type key, not a path.
     */
    public static final String NEWS_TYPE = "news";
    /**
     * Relative path with no query part.
     */
    public static final String NEWS_NEWSTYPE = "/news/getNewsType";
    /**
     * Type key, not a path.
     */
    public static final String HOTNEWS_TYPE = "hotNews";

    /***
     * app功能
     */

    public static final String EEA_PROGRESS_ICMEXP = BASE + "/gov/searchIcmExpApplyByTaskCode";//中高风险区信息查询
    /**
     * Already includes BASE; prefixing it again would double the root.
     */
    public static final String EEA_PROGRESS_ICM = BASE + "/gov/getIcmApplyProgress";//出入境证件申领状态查询
    /**
     * Absolute like the two above, so it is used as it stands.
     */
    public static final String EEA_PROGRESS_CANCLE = BASE + "/gov/cancelCrjOrder";//中高风险区信息查询取消邮寄
    //webview讯浦链接
    public static final String WEBVIEW_URL = BASE + "/app/";
    //讯浦链接分类
    public static final String WEBVIEW_URL_TYPE = "gov/govDetails_2.1.1.15.html?";
    //详情讯浦链
    public static final String DETAIL_NEWS = "/app/news/newsDetails_2.1.1.15.html?";
    /**
     * Ends in "id=", so the id value is appended directly.
     */
    public static final String GOV_DETAIL_SHARE = "/app/gov/govDetails-hall-share.html?id=";
    /**
     * Same value as GOV_RECOMMENDGUIDS; changing one does not change the other.
     */
    public static final String GOV_RECOMMEND_GUIDES = "/gov/recommendGuides";
    /**
     * Ends in "/", so a path segment follows.
     */
    public static final String GOV_ADDRESS_DETAIL = "/window/";
    //客户协议
    public static final String USER_AGREEMENT_ICITY = "https://www.portal.example/eea/s/apps/singlePages/agreement_real_eea.html";
    /**
     * Both agreement addresses are written out in full rather than built from BASE, so changing
     * BASE does not move them even though they start with the same text.
     */
    public static final String USER_AGREEMENT_REGISTER = "https://www.portal.example/eea/s/apps/singlePages/agreement_user_eea.html";
}
