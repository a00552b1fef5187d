/*
 * Replacement server for the app's backend (stub, not the real backend): the start-up calls -
 * tokens (/checkToken), the splash ad, the city list, the version check and the APK download.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public final class CoreApi {
    private CoreApi() {
    }

    /** The ads, as the seed data gives them and the tests or calls change them. */
    public static JSONArray ads() {
        return Store.get().area("ads", () -> Store.seedArray("adverts"));
    }

    public static JSONObject cities() {
        return Store.get().area("cities", () -> Store.seedObject("cities"));
    }

    /** The newest published version of the app. */
    public static JSONObject version() {
        return Store.get().area("version", () -> Store.seedObject("version"));
    }

    static void register(StubServer s) {
        s.route("/checkToken", CoreApi::checkToken);
        s.route("/Advert/findAdvert", r -> Reply.ok(ads()));
        s.route("/city/getCityList", r -> cities());
        s.route("/app/version", r -> "android".equals(r.p("os")) ? version() : Reply.error("400", "不支持的系统"));
        s.route("/apk/{name}", r -> ("APK " + r.v("name")).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * type "on": a live token stays; an expired user token is renewed for its user; an empty,
     * unknown or revoked one gets a guest token. No type, or "off": the token ends (log out)
     * and a guest token is given. Never answers with an error object, which would loop the app.
     */
    static Object checkToken(Req r) {
        JSONObject tokens;
        try {
            tokens = JSON.parseObject(r.p("jsonTokens", "{}"));
        } catch (RuntimeException e) {
            return Reply.fail("jsonTokens无法解析");
        }
        if (tokens == null) tokens = new JSONObject();
        Store store = Store.get();
        Store.Session old = store.session(tokens.getString("accessToken"));
        Store.Session answer;
        if ("on".equals(tokens.getString("type"))) {
            if (old != null && !old.revoked && !old.expired()) {
                answer = old;
            } else if (old != null && !old.revoked && old.phone != null) {
                old.revoked = true;
                answer = store.newSession(old.phone);
            } else {
                answer = store.newSession(null);
            }
        } else {
            if (old != null) old.revoked = true;
            answer = store.newSession(null);
        }
        return Reply.ok(Collections.singletonList(answer.toJson()));
    }
}
