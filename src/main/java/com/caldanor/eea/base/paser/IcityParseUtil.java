/*
 * Turns a raw server response string into an integer result code and can show a toast to the user.
 * Each call checks the text in turn: first with StringUtils.isValidate, then for an HTML page,
 * then as an ErrorBean JSON body whose error code picks the result. parseNewData adds a fallback:
 * when the error object is missing or the body does not parse as an ErrorBean, it reads the same
 * text as a BaseBean and uses its state. The instance holds only a context and a toast flag set at
 * construction, so one instance can serve repeated calls.
 */
package com.caldanor.eea.base.paser;

import android.content.Context;
import android.util.Log;

import com.caldanor.eea.R;
import com.caldanor.eea.base.bean.BaseBean;
import com.caldanor.eea.base.bean.ErrorBean;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;

public class IcityParseUtil {
    private Context context;
    private int type;
    /**
     * Defaults to true, so only the boolean constructor can silence toasts; the flag never changes
     * the returned code.
     */
    private boolean isToast=true;

    /**
     * The context is dereferenced on the HTML-page path only when toasts are on, to fetch the
     * error string.
     */
    public IcityParseUtil(Context context) {
        this.context = context;
    }

    public IcityParseUtil(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public IcityParseUtil(Context context,boolean isToast){
        this.context = context;
        this.isToast=isToast;
    }

    //解析根据code参数
    public int parseData(String responsOld) {
        Log.d("parseData", "response =" + responsOld);
        int responseCode = 90600;
        // Runs before the contains() test, so input that isValidate accepts gets 90501 and never
        // reaches the HTML check.
        if (StringUtils.isValidate(responsOld)) {
            responseCode = 90501; //返回数据为空
        } else if (responsOld.contains("!DOCTYPE html")) {
            //解析返回的网路为500或403等
            if (isToast) {
                ToastUtil.showShortToast(context,  "" + context.getString(R.string.common_error_neterror));
            }
            responseCode = 90503;
        } else {
            ErrorBean errorBean = FastJsonUtils.getObject(responsOld, ErrorBean.class);
            if (errorBean != null) {
                Log.d("parseData", "errorBean !=null");
                //解析返回的基类错误信息
                if (errorBean.getError() != null) {
                    Log.d("parseData", "errorBean.getError() != null  code="+errorBean.getError().getCode());
                    // Codes are compared as "500".equals(code), so a null code matches no branch
                    // and ends in the toast branch with 90500.
                    if ("500".equals(errorBean.getError().getCode())) {
                        responseCode = 90700; //基类错误处理
                    } else if ("703".equals(errorBean.getError().getCode())) {
                        // 701, 702 and 703 all give 90600; since the tests are disjoint, their
                        // order does not matter.
                        responseCode = 90600;
                        Log.d("parseData", "token失效 token= 703");
                    } else if ("701".equals(errorBean.getError().getCode())) {
                        responseCode = 90600;
                        Log.d("parseData", "token失效 token= 702");
                    } else if ("702".equals(errorBean.getError().getCode())) {
                        Log.d("parseData", "token失效 token= 702");
                        responseCode = 90600;
                    } else {
                        //错误信息在toast提示
                        if (isToast) {
                            // The message is concatenated with "", so a null error text is shown
                            // as the word "null".
                            ToastUtil.showShortToast(context,  "" + errorBean.getError().getError());
                        }
                        responseCode = 90500;
                    }
                } else {
                    responseCode = 90502; //错误信息解析出错
                }
            } else {
                Log.d("parseData", "errorBean ==null");
                responseCode = 90502; //错误信息解析出错
            }
        }
        return responseCode;
    }
    public int parseNewData(String responsOld) {
        Log.d("parseData", "responseNew =" + responsOld);
        // This start value is what the method returns when none of the later branches assigns a
        // code, e.g. a BaseBean state of "2" yields 90501, the same as for input that isValidate
        // accepts.
        int responseCode = 90501;
        if (StringUtils.isValidate(responsOld)) {
            responseCode = 90501; //返回数据为空
        } else if (responsOld.contains("!DOCTYPE html")) {
            //解析返回的网路为500或403等
            if (isToast) {
                ToastUtil.showShortToast(context, "" + context.getString(R.string.common_error_neterror));
            }
            responseCode = 90503;
        } else {
            ErrorBean errorBean = FastJsonUtils.getObject(responsOld, ErrorBean.class);
            if (errorBean != null) {
                Log.d("parseData", "errorBean !=null");
                //解析返回的基类错误信息
                if (errorBean.getError() != null) {
                    Log.d("parseData", "errorBean.getError() != null");
                    if ("500".equals(errorBean.getError().getCode())) {
                        responseCode = 90700; //基类错误处理
                    } else if ("703".equals(errorBean.getError().getCode())) {
                        responseCode = 90600;
                    } else if ("701".equals(errorBean.getError().getCode())) {
                        responseCode = 90600;
                    } else if ("702".equals(errorBean.getError().getCode())) {
                        responseCode = 90600;
                    } else {
                        //错误信息在toast提示
                        if (isToast) {
                            ToastUtil.showShortToast(context, "" + errorBean.getError().getError());
                        }
                        responseCode = 90500;
                    }
                } else {
                    // With no error object, the same text is parsed again as a BaseBean: state "1"
                    // gives 90502, state "0" toasts getMessage() and gives 90500.
                    BaseBean baseBean = FastJsonUtils.getObject(responsOld, BaseBean.class);
                    if (baseBean != null && baseBean.getState() != null) {
                        if ("1".equals(baseBean.getState())) {
                            responseCode = 90502;
                        } else if ("0".equals(baseBean.getState())) {
                            if (isToast) {
                                ToastUtil.showShortToast(context, "" + baseBean.getMessage());
                            }
                            responseCode = 90500;
                        }
                    }
                }

            } else {
                Log.d("parseData", "errorBean ==null");
                // Same fallback as above, but the toast here shows getError() instead of
                // getMessage().
                BaseBean baseBean = FastJsonUtils.getObject(responsOld, BaseBean.class);
                if (baseBean != null && baseBean.getState() != null) {
                    if ("1".equals(baseBean.getState())) {
                        responseCode = 90502;
                    } else if ("0".equals(baseBean.getState())) {
                        if (isToast) {
                            ToastUtil.showShortToast(context, "" + baseBean.getError());
                        }
                        responseCode = 90500;
                    }
                }
            }
        }
        return responseCode;
    }
}
