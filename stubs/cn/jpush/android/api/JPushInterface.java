/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), not the real SDK: the push service, as
 * the app calls it. There is no push server: the stand-in keeps the registration id (made at
 * init, kept in the app's private preferences file "jpush_stub"), the alias and tags last set,
 * and whether push is stopped (stopPush / resumePush), and it can deliver a notice the way the
 * push service does: deliverNotification broadcasts ACTION_NOTIFICATION_RECEIVED to the app's
 * own receivers (category = the app's package) with the notification id, title, alert and the
 * extra JSON; openNotification broadcasts ACTION_NOTIFICATION_OPENED for a shown notice, as a
 * tap on it would. Nothing is delivered while push is stopped.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_stub";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
    /** The notices delivered and not cleared, by notification id. */
    private static final Map<Integer, Bundle> SHOWN = new HashMap<>();

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device: it gets its registration id, once. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString("registrationId", "").isEmpty()) {
            StringBuilder id = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 19; i++) id.append(Character.forDigit(random.nextInt(16), 16));
            p.edit().putString("registrationId", id.toString()).apply();
        }
    }

    /** The registration id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** Keeps the alias and tags; the callback hears 0 (set) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags, final TagAliasCallback callback) {
        final Set<String> kept = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tags);
        prefs(context).edit().putString("alias", alias == null ? "" : alias).putStringSet("tags", kept).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, kept);
                }
            });
        }
    }

    public static String getAlias(Context context) {
        return prefs(context).getString("alias", "");
    }

    public static Set<String> getTags(Context context) {
        return Collections.unmodifiableSet(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    /** Removes a shown notice (it can no longer be opened). */
    public static void clearNotificationById(Context context, int notificationId) {
        synchronized (SHOWN) {
            SHOWN.remove(notificationId);
        }
    }

    /**
     * Delivers a notice as the push service would: broadcasts ACTION_NOTIFICATION_RECEIVED with
     * the title, alert and extra JSON (e.g. {"result":{...}}) to the app. Returns its
     * notification id, or -1 when push is stopped (nothing is delivered).
     */
    public static int deliverNotification(Context context, String title, String alert, String extraJson) {
        if (isPushStopped(context)) return -1;
        int id = NEXT_ID.incrementAndGet();
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, id);
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extraJson == null ? "" : extraJson);
        synchronized (SHOWN) {
            SHOWN.put(id, extras);
        }
        broadcast(context, ACTION_NOTIFICATION_RECEIVED, extras);
        return id;
    }

    /** The user taps a shown notice: broadcasts ACTION_NOTIFICATION_OPENED; false if no such notice is shown. */
    public static boolean openNotification(Context context, int notificationId) {
        Bundle extras;
        synchronized (SHOWN) {
            extras = SHOWN.remove(notificationId);
        }
        if (extras == null) return false;
        broadcast(context, ACTION_NOTIFICATION_OPENED, extras);
        return true;
    }

    private static void broadcast(Context context, String action, Bundle extras) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(action);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
