package com.caldanor.eea;

import android.os.Looper;

import com.caldanor.eea.base.app.MyApplication;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** Shared by the tests: the replacement server, and waiting for the app's network answers. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the replacement server (once per JVM) with its state fresh from the seed data. */
    public static void freshServer() {
        try {
            StubServer.ensureStarted();
        } catch (Exception e) {
            throw new AssertionError("replacement server did not start", e);
        }
        Store.reset();
    }

    /** Logs an account in as the login screens leave it: its user token, phone login, phone, isLogin. */
    public static void login(String phone) {
        MyApplication.get().setAccessToken(Store.get().newSession(phone).token);
        MyApplication.get().setLoginType("phone");
        MyApplication.get().setLoginPhone(phone);
        MyApplication.get().setIsLogin(true);
    }

    /** A guest: a guest token and isLogin false. */
    public static void guest() {
        MyApplication.get().setAccessToken(Store.get().newSession(null).token);
        MyApplication.get().setIsLogin(false);
    }

    /** Runs the main looper until the condition holds; the network answers arrive on it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run what is due now, and a while of network answers after it. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        Assert.assertNotNull(Looper.getMainLooper());
    }
}
