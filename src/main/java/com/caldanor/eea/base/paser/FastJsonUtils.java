/*
 * Wraps fastjson parsing so parse exceptions do not reach callers. getObject returns null on any
 * failure, and getArray turns both a failure and a null result into a new empty list, so its
 * result is non-null.
 */
package com.caldanor.eea.base.paser;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson 解析工具: 解析失败时对象返回 null, 列表返回空列表.
 */
public class FastJsonUtils {

    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> getArray(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            // 非数组或格式错误
        }
        return new ArrayList<T>();
    }
}
