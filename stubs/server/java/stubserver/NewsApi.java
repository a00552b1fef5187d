/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "news" area, and the comments of every object type (news, gov, consults, complain).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewsApi {
    private NewsApi() {
    }

    /** Comments of every object type, oldest first; each has objectType and objectId among its fields. */
    public static List<JSONObject> comments() {
        return Store.get().area("comments", () -> {
            List<JSONObject> list = new CopyOnWriteArrayList<>();
            for (Object o : Store.seedArray("comments")) list.add((JSONObject) o);
            return list;
        });
    }

    /** How many comments (replies included) an object has. */
    public static int commentCount(String objectType, String objectId) {
        int n = 0;
        for (JSONObject c : comments()) {
            if (objectType.equals(c.getString("objectType")) && objectId.equals(c.getString("objectId"))) n++;
        }
        return n;
    }

    static void register(StubServer s) {
    }
}
