/*
 * Static string checks and formatting: emptiness, mobile number, Chinese and punctuation
 * detection, identity card number validation, masking of names and numbers for display, Java
 * serialization to Base64 text, and reducing a district code to its city code. The masking methods
 * use isValidate, so blank input counts as empty.
 */
package com.caldanor.eea.base.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类: 空值判断, 手机号/身份证校验, 脱敏显示, 对象序列化
 */
public class StringUtils {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits; 13812345678 matches,
     * 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Matches any single character from U+4E00 to U+9FA5; find() is used, so one such character
     * anywhere in the string is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * 特殊字符 (中英文标点和符号); 空格不算特殊字符.
     */
    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\\\\\[\\].<>/?\"！￥…（）—【】‘’；：“”。，、？]");

    /**
     * 内容是否为空: null, 空串, 全空白或 "null" 时返回 true.
     */
    public static boolean isValidate(String str) {
        // Despite the name, true means empty: for example "  NULL " trims to NULL and matches
        // case-insensitively, giving true.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 是否为手机号码 (11 位, 1 开头)
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 是否为手机号码; 否则按固定电话处理
     */
    public static boolean isPhone(String str) {
        // Gives exactly the same result as isMobile.
        return isMobile(str);
    }

    /**
     * 是否包含汉字
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 是否包含特殊字符
     */
    public static boolean isContainSpecial(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }

    /**
     * 身份证号码校验 (15 或 18 位, 末位校验码可为 x).
     *
     * @return 校验通过返回 "", 否则返回错误提示
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null) {
            return "身份证号码不能为空";
        }
        // Upper-casing lets a lowercase x check character compare equal to the X in checkCodes.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // An 18-char number drops its check char. A 15-char number gets 19 inserted after the area
        // code, so its 6-digit birth date becomes an 8-digit one, and body is 17 digits either
        // way.
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!body.matches("\\d{17}")) {
            return "身份证号码除最后一位外都应为数字";
        }
        // The first two digits must be one of the codes listed in isProvinceCode.
        int province = Integer.parseInt(body.substring(0, 2));
        if (!isProvinceCode(province)) {
            return "身份证号码地区编码错误";
        }
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects dates such as month 13 or February 30 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            int year = Integer.parseInt(birth.substring(0, 4));
            // Dates before 1900 or later than now are refused.
            if (year < 1900 || date.after(new Date())) {
                return "身份证号码出生日期不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证号码出生日期无效";
        }
        // Only 18-char numbers carry a check char; 15-char numbers pass once the date check
        // succeeds.
        if (id.length() == 18) {
            int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            String checkCodes = "10X98765432";
            int sum = 0;
            // Each of the 17 digits is multiplied by its weight and summed, and the remainder mod
            // 11 picks the expected char; a sum of 23 gives index 1 and expects '0'.
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * weight[i];
            }
            if (checkCodes.charAt(sum % 11) != id.charAt(17)) {
                return "身份证号码无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    private static boolean isProvinceCode(int code) {
        int[] codes = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
                41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * 姓名脱敏: 只显示第一个字
     */
    public static String getStarName(String name) {
        if (isValidate(name)) {
            return "";
        }
        // Every char after the first becomes one star, so a three-char name keeps its first char
        // followed by two stars.
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 证件号脱敏: 保留前 3 位和后 4 位
     */
    public static String getStarId(String id) {
        return mask(id, 3, 4);
    }

    /**
     * 手机号脱敏: 保留前 3 位和后 4 位
     */
    public static String getStarPhone(String phone) {
        return mask(phone, 3, 4);
    }

    private static String mask(String s, int head, int tail) {
        if (isValidate(s)) {
            return "";
        }
        // Strings no longer than head plus tail are returned unmasked because nothing would be
        // left to hide; with 3 and 4 this means any string of 7 chars or fewer.
        if (s.length() <= head + tail) {
            return s;
        }
        // Middle chars are replaced one for one, so 13812345678 becomes 138****5678.
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /**
     * 对象序列化为字符串 (Base64), 便于存入 SharedPreferences
     */
    public static String serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The object graph must be Serializable, otherwise writeObject throws.
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        // NO_WRAP keeps the text on one line with no line breaks.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * serialize 的逆过程
     */
    @SuppressWarnings("unchecked")
    public static <T> T deSerialization(String str) throws IOException, ClassNotFoundException {
        byte[] bytes;
        try {
            // Malformed Base64 is rethrown as IOException, so callers see it alongside the other
            // stream errors.
            bytes = Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            // The cast is unchecked, so a wrong T only fails where the caller uses the result.
            return (T) ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * 高德区县编码 (adcode) 转城市编码: 370202 -> 370200
     */
    public static String adcode2citycode(String adCode) {
        // Anything other than a 6-char string, including null, is returned unchanged.
        if (adCode == null || adCode.length() != 6) {
            return adCode;
        }
        return adCode.substring(0, 4) + "00";
    }
}
