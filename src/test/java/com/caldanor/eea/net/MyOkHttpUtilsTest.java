package com.caldanor.eea.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import stubserver.Store;

/** The app's request base reaching the replacement server, and its token refresh. */
@RunWith(RobolectricTestRunner.class)
public class MyOkHttpUtilsTest {

    /** What one request's subclass was told, and on which thread. */
    static class Recorder {
        final List<Integer> codes = new ArrayList<>();
        final List<String> bodies = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();
        boolean offMain;

        MyOkHttpUtils get(String url) {
            return new MyOkHttpUtils(false, RuntimeEnvironment.getApplication(), url, null) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    offMain |= Looper.myLooper() != Looper.getMainLooper();
                    errors.add(e);
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    offMain |= Looper.myLooper() != Looper.getMainLooper();
                    codes.add(resultCode);
                    bodies.add(response);
                }
            };
        }
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** Issue 3: a real request, as MainActivity builds it, answered on the main thread. */
    @Test
    public void requestReachesServerAndAnswersOnMainThread() {
        Recorder r = new Recorder();
        r.get("https://api.example/eea/s/city/getCityList");
        TestSupport.waitFor("the city list", () -> !r.codes.isEmpty() || !r.errors.isEmpty());

        assertTrue("errors: " + r.errors, r.errors.isEmpty());
        assertEquals(90502, (int) r.codes.get(0));
        assertTrue(r.bodies.get(0), r.bodies.get(0).contains("370200"));
        assertTrue("callback off the main thread", !r.offMain);
    }

    /** Issue 4: an expired user token is refreshed through /checkToken, stored, and the call repeated once. */
    @Test
    public void expiredTokenIsRefreshedStoredAndRequestRepeatedOnce() {
        Store.Session old = Store.get().newSession("13800000001");
        old.expiresAt = System.currentTimeMillis() - 1000;
        MyApplication.get().setAccessToken(old.token);

        Recorder r = new Recorder();
        r.get("https://www.icity.example/eea/s/cust/detail");
        TestSupport.waitFor("the repeated request", () -> r.codes.size() >= 2 || !r.errors.isEmpty());
        TestSupport.settle(500);

        assertTrue("errors: " + r.errors, r.errors.isEmpty());
        // first the refresh code (703 -> 90600), then the repeated call's answer, and no more
        assertEquals("[90600, 90502]", r.codes.toString());
        assertTrue(r.bodies.get(1), r.bodies.get(1).contains("nickName"));
        String token = MyApplication.get().getAccessToken();
        assertNotEquals(old.token, token);
        assertEquals("13800000001", Store.get().userOf(token).phone);
        assertTrue(MyApplication.get().getIsLogin());
    }
}
