/*
 * Checks how IcityParseUtil turns raw server answer strings into result codes, and which answers
 * also raise a toast. parseData reads answers that may carry an error object with a code, and
 * parseNewData reads answers with a state field, so each format is fed its empty, malformed,
 * failing and successful cases.
 */
package com.caldanor.eea.base;

import android.app.Application;

import com.caldanor.eea.R;
import com.caldanor.eea.base.paser.IcityParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The result codes every server answer goes through (IcityParseUtil), which all the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void resultCodesOfServerAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        IcityParseUtil parser = new IcityParseUtil(app);
        assertEquals(90501, parser.parseData(""));
        assertEquals(90503, parser.parseData("<!DOCTYPE html><html></html>"));
        // Only the HTML answer is checked against the app's network error string, which is read
        // from resources rather than written out.
        assertEquals(app.getString(R.string.common_error_neterror), ShadowToast.getTextOfLatestToast());
        assertEquals(90700, parser.parseData("{\"error\":{\"code\":\"500\",\"error\":\"logout\"}}"));
        assertEquals(90600, parser.parseData("{\"error\":{\"code\":\"703\",\"error\":\"expired\"}}"));
        // For a code with no mapping of its own, such as 400, the toast shows the server's own
        // error text.
        assertEquals(90500, parser.parseData("{\"error\":{\"code\":\"400\",\"error\":\"参数错误\"}}"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(90502, parser.parseData("[{\"id\":1}]"));
        assertEquals(90502, parser.parseData("{\"name\":\"青岛\"}"));

        // State "1" counts as success even with an empty result, while an answer without any state
        // gives the same code as an empty string.
        assertEquals(90502, parser.parseNewData("{\"state\":\"1\",\"result\":[]}"));
        assertEquals(90500, parser.parseNewData("{\"state\":\"0\",\"error\":\"手机号未注册\"}"));
        assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(90501, parser.parseNewData("{\"result\":[]}"));
    }
}
