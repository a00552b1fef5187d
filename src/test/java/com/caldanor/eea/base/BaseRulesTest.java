package com.caldanor.eea.base;

import android.app.Application;

import com.caldanor.eea.R;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.paser.IcityParseUtil;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.utils.MD5;
import com.caldanor.eea.base.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: input checks (StringUtils), the result codes every server answer
 * goes through (IcityParseUtil with FastJsonUtils), dates, and the stored password and city forms.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void inputChecks() {
        // isValidate: true means missing
        assertTrue(StringUtils.isValidate(null));
        assertTrue(StringUtils.isValidate(""));
        assertTrue(StringUtils.isValidate("  "));
        assertTrue(StringUtils.isValidate("null"));
        assertFalse(StringUtils.isValidate("王小明"));

        assertTrue(StringUtils.isMobile("13800000001"));
        assertFalse(StringUtils.isMobile("12800000001"));
        assertFalse(StringUtils.isMobile("1380000000"));
        assertFalse(StringUtils.isMobile("1380000000a"));

        // "" means a valid ID; the caller lower-cases it, so a check letter x passes
        assertEquals("", StringUtils.IDCardValidate("370202199005011234"));
        assertEquals("", StringUtils.IDCardValidate("11010519491231002x"));
        assertFalse(StringUtils.IDCardValidate("370202199005011235").isEmpty());
        assertFalse(StringUtils.IDCardValidate("370202199013011234").isEmpty());
        assertFalse(StringUtils.IDCardValidate("3702021990").isEmpty());
        assertFalse(StringUtils.IDCardValidate("990202199005011234").isEmpty());

        assertFalse(StringUtils.isContainSpecial("王小明"));
        assertFalse(StringUtils.isContainSpecial("护照 办理"));
        assertTrue(StringUtils.isContainSpecial("王小明!"));
        assertTrue(StringUtils.isContainSpecial("护照？"));
        assertTrue(StringUtils.isContainSpecial("a<b>"));

        assertTrue(StringUtils.isContainChinese("abc中"));
        assertFalse(StringUtils.isContainChinese("abc123"));
        assertEquals("138****0001", StringUtils.getStarPhone("13800000001"));
    }

    @Test
    public void resultCodesOfServerAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        IcityParseUtil parser = new IcityParseUtil(app);
        assertEquals(90501, parser.parseData(""));
        assertEquals(90503, parser.parseData("<!DOCTYPE html><html></html>"));
        assertEquals(app.getString(R.string.common_error_neterror), ShadowToast.getTextOfLatestToast());
        assertEquals(90700, parser.parseData("{\"error\":{\"code\":\"500\",\"error\":\"logout\"}}"));
        assertEquals(90600, parser.parseData("{\"error\":{\"code\":\"703\",\"error\":\"expired\"}}"));
        assertEquals(90500, parser.parseData("{\"error\":{\"code\":\"400\",\"error\":\"参数错误\"}}"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(90502, parser.parseData("[{\"id\":1}]"));
        assertEquals(90502, parser.parseData("{\"name\":\"青岛\"}"));

        assertEquals(90502, parser.parseNewData("{\"state\":\"1\",\"result\":[]}"));
        assertEquals(90500, parser.parseNewData("{\"state\":\"0\",\"error\":\"手机号未注册\"}"));
        assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(90501, parser.parseNewData("{\"result\":[]}"));

        // failures: an object gives null, a list gives an empty ArrayList
        assertNull(FastJsonUtils.getObject("not json", Object.class));
        List<String> none = FastJsonUtils.getArray("{\"a\":1}", String.class);
        assertTrue(none instanceof ArrayList);
        assertTrue(none.isEmpty());
        assertEquals(2, FastJsonUtils.getArray("[\"a\",\"b\"]", String.class).size());
    }

    @Test
    public void datesPasswordAndCityCode() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long now = System.currentTimeMillis();
        assertTrue(DateTimeUtils.isBeforeNow(day.format(new Date(now - 86400000L)), "yyyy-MM-dd"));
        assertTrue(DateTimeUtils.isBeforeNow(day.format(new Date(now)), "yyyy-MM-dd"));
        assertFalse(DateTimeUtils.isBeforeNow(day.format(new Date(now + 2 * 86400000L)), "yyyy-MM-dd"));
        assertFalse(DateTimeUtils.isBeforeNow("not a date", "yyyy-MM-dd"));
        assertEquals("2017-03-05", DateTimeUtils.getStringTime("yyyyMMdd", "20170305", "yyyy-MM-dd"));

        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.GetMD5Code("123456"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_citycode),
                StringUtils.adcode2citycode("370202"));
    }
}
