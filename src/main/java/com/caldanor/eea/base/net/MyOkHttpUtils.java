/*
 * Sends form requests through OkHttpUtils and passes each parsed result code on to the subclass. A
 * constructor records its flags, URL and params, then calls postReq or getReq. The OkHttp callback
 * turns the body into a code with IcityParseUtil and hands it to doIcityResponse. For the token
 * codes, checkToken and loginOut each start a nested instance against the token URL. They write
 * the returned token, scope, expiry and login flag into the MyApplication singleton, which
 * getHeadParam reads when it builds the headers for the next request. After a successful refresh,
 * the original request can be replayed once from the saved URL and params.
 */
package com.caldanor.eea.base.net;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AccessTokenResponse;
import com.caldanor.eea.base.bean.NewAccessTokenResponse;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.paser.IcityParseUtil;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.bean.CheckTokenBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Base for one HTTP request. Each constructor fires its request at once, and subclasses get the
 * outcome through IMyOkHttpUtils. Outside the token-check endpoint, result codes 90600 and 90700
 * also start a token refresh or a logout before the subclass is told.
 */
public abstract class MyOkHttpUtils implements IMyOkHttpUtils {
    /**
     * Passed to IcityParseUtil so parsing can show toasts, and used by the logout handler for its
     * string resources.
     */
    private Context context;
    /**
     * When false, postReq and getReq send no headers. Only the seven-argument constructor can
     * clear it, and the token requests do.
     */
    private boolean hasHead = true;
    /**
     * Tells IcityParseUtil whether it may show a toast while parsing. The token and logout
     * requests turn it off.
     */
    private boolean isToast = true; //默认打开Toast

    //是否是新版本post；需要与POST对应：false=旧版本post，true=新版本post；
    private boolean isNew = false;

    /**
     * Read again during a retry in checkToken to choose between postReq and getReq, so it must
     * still describe the first call.
     */
    private boolean isPost = true;//默认是post;

    /**
     * Uploads one file as a multipart post. It always sends headers and always parses with
     * parseData, because hasHead, isNew and isToast keep their initial values here. myUrl is never
     * set, so the token-URL check in doIcityResponse never matches for an upload.
     */
    public MyOkHttpUtils(Context context, String name, String fileName, File file, String url) {
        this.context = context;

        // Every path in this class gives the write, connect and read timeouts 3000 ms each.
        OkHttpUtils
                .post()
                .addFile(name, fileName, file)
                .url(url)
                .headers(getHeadParam())
                .build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        onIcityError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The parsed result code, not the HTTP status, decides where the response
                        // goes. Transport failures go to onIcityError instead.
                        int resultCode = new IcityParseUtil(context,isToast).parseData(response);
                        doIcityResponse(resultCode, response);
                    }
                });
    }

    /**
     * Saved so that checkToken can replay this exact request after a refresh.
     */
    private Map<String, String> myParams;//保存到类属性中为重新调用
    /**
     * Also compared with CHECK_TOKEN_URL, so that token requests do not start a refresh of their
     * own.
     */
    private String myUrl;//保存为类属性为重新调用
    /**
     * The address that the refresh and logout requests post to. equals compares text, so their
     * local literals match it.
     */
    private static final String CHECK_TOKEN_URL = "https://www.icity24.cn/eea/s/checkToken";
    /**
     * Field initializers run before any constructor body, so each constructor takes this from 2 to
     * 1. A refresh then allows one replay and lowers it to 0, so a second 90600 from the replay
     * does not replay again.
     */
    private int reqNum = 2;//限定重新调用最大次数为1次

    /**
     * Sends with headers and toasts on and parses the old format. The request is sent before the
     * constructor returns.
     */
    public MyOkHttpUtils(boolean isPost, Context context, String url, Map<String, String> mParams) {
        this.context = context;
        this.isPost = isPost;
        myUrl = url;
        myParams = mParams;
        reqNum--;
        if (isPost) {
            postReq(url, mParams);
        } else {
            getReq(url, mParams);
        }
    }

    //是否是新版本get或post标志
    public MyOkHttpUtils(boolean isPost, Context context, String url, Map<String, String> mParams, boolean isNew) {
        // Same as the four-argument form, except that isNew selects parseNewData for the response.
        this.context = context;
        this.isNew = isNew;
        this.isPost = isPost;
        myUrl = url;
        myParams = mParams;
        reqNum--;
        if (isPost) {
            postReq(url, mParams);
        } else {
            getReq(url, mParams);
        }
    }

    /**
     * The token and logout requests use this form with hasHead false, isPost true, isToast false
     * and isNew true.
     */
    public MyOkHttpUtils(boolean hasHead, boolean isPost, Context context, String url, Map<String, String> mParams,
                         boolean isToast, boolean isNew) {
        this.hasHead = hasHead;
        this.context = context;
        this.isToast = isToast;
        this.isNew = isNew;
        this.isPost = isPost;
        myUrl = url;
        myParams = mParams;
        reqNum--;
        if (isPost) {
            postReq(url, mParams);
        } else {
            getReq(url, mParams);
        }
    }

    /**
     * The headers are rebuilt for each request, so a replay carries any token that checkToken has
     * just stored. Every value except the access token goes through "" + value, so a null value
     * becomes the text "null".
     */
    private Map<String, String> getHeadParam() {
        Map<String, String> mParams = new HashMap<>();
        MyApplication.get().logUtil.d("" + MyApplication.get().getAccessToken());
        mParams.put(RequestParams.headerKey, MyApplication.get().getAccessToken());
        mParams.put(RequestParams.headerVersionKey, "" + MyApplication.get().getVersionNum());
        mParams.put(RequestParams.headerBuidlKey, "" + MyApplication.get().getVersionBuild());
        mParams.put(RequestParams.pushTokenKey, "" + MyApplication.get().getRegisterid());
        mParams.put(RequestParams.cityCodeKey, "" + MyApplication.get().getCityCode());
        return mParams;
    }



    /*
     * post请求,用户可以根据是否需要head来向后台传输数据
     */
    public void postReq(String url, Map<String, String> mParams) {
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(url);
        if (hasHead) {
            builder.headers(getHeadParam());
        }
        // Null params are skipped, so the form builder is never handed null.
        if (mParams != null) {
            builder.params(mParams);
        }
        builder.build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        onIcityError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        int resultCode;
                        // isNew selects which response format IcityParseUtil reads. Both branches
                        // produce an int code for doIcityResponse.
                        if (isNew) { //新老接口的解析
                            resultCode = new IcityParseUtil(context, isToast).parseNewData(response);
                        } else {
                            resultCode = new IcityParseUtil(context, isToast).parseData(response);
                        }
                        doIcityResponse(resultCode, response);
                    }
                });
    }

    /*
     * get请求,用户可以根据是否需要head来向后台传输数据
     */
    public void getReq(String url, Map<String, String> mParams) {
        GetBuilder builder = OkHttpUtils
                .get()
                .url(url);
        if (hasHead) {
            builder.headers(getHeadParam());
        }
        builder.params(mParams);
        builder.build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        onIcityError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        int resultCode;
                        if (isNew) { //新老接口的解析
                            resultCode = new IcityParseUtil(context, isToast).parseNewData(response);
                        } else {
                            resultCode = new IcityParseUtil(context, isToast).parseData(response);
                        }
                        doIcityResponse(resultCode, response);
                    }
                });
    }

    // 按解析结果码分发：90700 需注销，90600 需刷新token，其余交给子类处理
    private void doIcityResponse(int resultCode, String response) {
        // Only the listed codes reach onIcityResponse. Any other code stops here, and the subclass
        // is not told.
        switch (resultCode) {
            case 90700: //access_token不存在或已经过期
                // Requests to the token URL skip this step, so a token request that fails cannot
                // start another token request.
                if (!CHECK_TOKEN_URL.equals(myUrl)) {
                    loginOut();
                }
                // The logout request runs asynchronously, so the subclass sees 90700 before the
                // stored login state changes.
                onIcityResponse(resultCode, response);
                break;
            case 90600: //token异常，刷新后重新调用此接口
                MyApplication.get().logUtil.d("token 异常重新make,make完调下接口");
                if (!CHECK_TOKEN_URL.equals(myUrl)) {
                    checkToken();
                }
                // The subclass sees 90600 first. If the refresh succeeds, the replayed request
                // later calls this same subclass again with its new code.
                onIcityResponse(resultCode, response);//当前页面也需要处理token异常数据
                break;
            case 90400:
            case 90500:
            case 90501:
            case 90502:
            case 90503:
                onIcityResponse(resultCode, response);
                break;
            default:
                break;

        }
    }

    /**
     * Posts the device token, access token, push token, device model, OS version and app version
     * as one JSON string under jsonTokens, with type "on".
     */
    private void checkToken() {
        String url = "https://www.icity24.cn/eea/s/checkToken";
        CheckTokenBean mjsonTokens = new CheckTokenBean();
        mjsonTokens.setDeviceToken(MyApplication.get().getDeviceToken());
        mjsonTokens.setAccessToken(MyApplication.get().getAccessToken());
        mjsonTokens.setOs("android");
        mjsonTokens.setType("on");
        mjsonTokens.setPushToken(MyApplication.get().getRegisterid());
        mjsonTokens.setModel(Build.MANUFACTURER + " " + Build.MODEL);
        mjsonTokens.setOsVersion(Build.VERSION.RELEASE);
        mjsonTokens.setAppVersion(MyApplication.get().getVersionNum());
        String jsonStr = com.alibaba.fastjson.JSONObject.toJSONString(mjsonTokens);
        Map<String, String> mParams = new HashMap<>();
        mParams.put("jsonTokens", jsonStr);
        MyApplication.get().logUtil.d("token 异常" + "checkToken jsonTokens=" + jsonStr);

        new MyOkHttpUtils(false, true, context, url, mParams, false, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onIcityResponse(int result, String response) {
                MyApplication.get().logUtil.d("response=" + response);
                // Only 90502 is read as carrying a new token. Other codes and network errors leave
                // the stored token unchanged and skip the replay.
                switch (result) {
                    case 90502:
                        NewAccessTokenResponse bean = FastJsonUtils.getObject(response, NewAccessTokenResponse.class);
                        if ("1".equals(bean.getState())
                                && bean.getResult() != null && bean.getResult().size() != 0) {
                            // The first entry is used; the check above guarantees that the list is
                            // not empty.
                            AccessTokenResponse accessTokenResponse = bean.getResult().get(0);
                            if ("guest".equals(accessTokenResponse.getScope())) {
                                // A guest scope marks the user as logged out. Any other scope,
                                // null included, marks the user as logged in.
                                MyApplication.get().setIsLogin(false);
                            } else {
                                MyApplication.get().setIsLogin(true);
                            }
                            MyApplication.get().setAccessToken(accessTokenResponse.getAccess_token());
                            MyApplication.get().setLoginScope(accessTokenResponse.getScope());
                            // The expiry goes through Double and is then truncated, so 7200.9
                            // becomes 7200.
                            MyApplication.get().setAccessTokenExpires(Double.valueOf(accessTokenResponse.getExpires_in()).longValue());
                        // Private fields are not inherited. So reqNum, isPost, myUrl and myParams
                        // here are the enclosing request's fields, not the nested token request's.
                        if (reqNum >= 1) {//限制重新调用接口为1次
                            MyApplication.get().logUtil.d("token 异常" + "调用接口");
                            reqNum--;
                            if (isPost) {
                                // The replay calls postReq directly on the enclosing request. Its
                                // answer therefore reaches the same subclass callbacks, and no
                                // constructor lowers reqNum again.
                                MyOkHttpUtils.this.postReq(myUrl, myParams);
                            } else {
                                MyOkHttpUtils.this.getReq(myUrl, myParams);
                            }
                        }

                        }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends the same device and token details as checkToken but sets no type, then reports the
     * outcome with a toast.
     */
    private void loginOut() {
        String url = "https://www.icity24.cn/eea/s/checkToken";
        MyApplication.get().logUtil.d("checkToken url=" + url);
        CheckTokenBean mjsonTokens = new CheckTokenBean();
        mjsonTokens.setDeviceToken(MyApplication.get().getDeviceToken());
        mjsonTokens.setAccessToken(MyApplication.get().getAccessToken());
        mjsonTokens.setOs("android");
        mjsonTokens.setPushToken(MyApplication.get().getRegisterid());
        mjsonTokens.setModel(Build.MANUFACTURER+" "+ Build.MODEL);
        mjsonTokens.setOsVersion(Build.VERSION.RELEASE);
        mjsonTokens.setAppVersion(MyApplication.get().getVersionNum());
        String jsonStr = com.alibaba.fastjson.JSONObject.toJSONString(mjsonTokens);
        MyApplication.get().logUtil.d("checkToken jsonStr=" + jsonStr);
        Map<String, String> mParams = new HashMap<>();
        mParams.put("jsonTokens", jsonStr);
        MyApplication.get().logUtil.d("checkToken mParams=" + mParams.toString());
        new MyOkHttpUtils(false, true, context, url, mParams, false, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // A network failure only shows the logout error toast and leaves the app state
                // unchanged.
                ToastUtil.showShortToast(context, context.getString(R.string.error_logout));
            }

            @Override
            public void onIcityResponse(int result, String response) {
                switch (result) {
                    // These server codes get the same error toast as a network failure.
                    case 90400:
                    case 90500:
                    case 90501:
                    case 90503:
                        ToastUtil.showShortToast(context, context.getString(R.string.error_logout));
                        break;
                    case 90502:
                        // When the state is "1" and the result list is not empty, the returned
                        // token and scope replace the stored ones.
                        NewAccessTokenResponse bean = FastJsonUtils.getObject(response, NewAccessTokenResponse.class);
                        if ("1".equals(bean.getState())
                                && bean.getResult() != null && bean.getResult().size() != 0) {
                            AccessTokenResponse accessTokenResponse = bean.getResult().get(0);
                            ToastUtil.showShortToast(context, context.getString(R.string.msg_logout));
                            if ("guest".equals(accessTokenResponse.getScope())) {
                                MyApplication.get().setIsLogin(false);
                            } else {
                                MyApplication.get().setIsLogin(true);
                            }
                            MyApplication.get().setAccessToken(accessTokenResponse.getAccess_token());
                            MyApplication.get().setLoginScope(accessTokenResponse.getScope());
                            MyApplication.get().setAccessTokenExpires(Double.valueOf(accessTokenResponse.getExpires_in()).longValue());
                            // An empty string is saved as the customer object, and sex is reset to
                            // the sex_none text.
                            MyApplication.get().saveCustObject("");
                            MyApplication.get().setSex(context.getString(R.string.sex_none));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
