/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "eea" area - the user's exit-entry applications and appointments (list, progress, cancel),
 * handlers and mailing addresses, the exit-entry halls near a position, the hall finder's
 * dictionaries and search, and the plain pages the exit-entry and "my" tabs open.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EeaApi {
    private EeaApi() {
    }

    /**
     * The halls (seed eea-halls): each {id, cityCode, townName, netpointType, name, address,
     * detailAddress, consultTel, workTime, satWorkTime, sunWorkTime, lat, lng (numbers)}.
     * {@link #hallDetail} turns one into the HallDetail shape the app reads.
     */
    public static JSONArray halls() {
        return Store.get().area("eea-halls", () -> Store.seedArray("eea-halls"));
    }

    /** The hall with this id, or null. */
    public static JSONObject hall(String id) {
        for (Object o : halls()) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** Every user's applications and appointments (seed eea-progress; "phone" names the owner). */
    public static JSONArray progress() {
        return Store.get().area("eea-progress", () -> Store.seedArray("eea-progress"));
    }

    static JSONArray handlers() {
        return Store.get().area("eea-handlers", () -> Store.seedArray("eea-handlers"));
    }

    static JSONArray addresses() {
        return Store.get().area("eea-addresses", () -> Store.seedArray("eea-addresses"));
    }

    static JSONArray workTimes() {
        return Store.get().area("eea-worktime", () -> Store.seedArray("eea-worktime"));
    }

    static void register(StubServer s) {
        s.route("/gov/getActivityProgress", EeaApi::activityProgress);
        s.route("/gov/getIcmApplyProgress", r -> applyProgress(r, "1"));
        s.route("/gov/searchIcmExpApplyByTaskCode", r -> applyProgress(r, "2"));
        s.route("/gov/cancelCrjOrder", EeaApi::cancelOrder);
        s.route("/app/getTransactorInfo", r -> page(r, handlers(), "transactorFamily", "transactorName", "idCard"));
        s.route("/app/getCrjmailInfo", r -> page(r, addresses(),
                "receivePeople", "receiveP", "receiveS", "receiveA", "receivePhone"));
        s.route("/app/getHallInfo", EeaApi::hallInfo);
        s.route("/hall/queryPointType", r -> distinct(r.cityCode(), "netpointType"));
        s.route("/hall/getTownList", r -> distinct(r.cityCode(), "townName"));
        s.route("/dict/getList", EeaApi::dictionary);
        s.route("/hall/search", EeaApi::search);
        page(s, "apply", "证件申请", "在这里填写出入境证件的申请信息并预约办理时间。");
        page(s, "renew", "双向速递", "在这里办理证件签注的双向速递。");
        page(s, "progress", "进度查询", "在这里查询出入境证件的办理进度。");
        page(s, "baseInfo", "办理人信息", "在这里管理您的办理人信息。");
        page(s, "addressInfo", "地址信息", "在这里管理您的证件寄送地址。");
    }

    // ---- applications and appointments

    /**
     * The caller's applications; a guest gets an empty list, a user token that expired or was
     * revoked gets the answer that makes the app refresh it or log out.
     */
    static Object activityProgress(Req r) {
        Store.Account a = r.user();
        if (a == null) {
            Store.Session s = Store.get().session(r.token());
            if (s == null || s.phone == null) return Reply.ok(Collections.emptyList());
            a = r.requireUser();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : progress()) {
            JSONObject p = (JSONObject) o;
            if (!a.phone.equals(p.getString("phone"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"type", "codeName", "taskCode", "name", "idCard", "acceptDay",
                    "acceptStartToEndTime", "hallName", "applyStatus"}) {
                m.put(k, p.getString(k));
            }
            out.add(m);
        }
        return Reply.ok(out);
    }

    /** The progress of one application of this type ("1" certificate, "2" express) by taskCode and idCard. */
    static Object applyProgress(Req r, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        String taskCode = r.p("taskCode", "");
        String idCard = r.p("idCard", "");
        for (Object o : progress()) {
            JSONObject p = (JSONObject) o;
            if (type.equals(p.getString("type")) && taskCode.equals(p.getString("taskCode"))
                    && idCard.equalsIgnoreCase(p.getString("idCard"))) {
                out.add(Reply.map("taskCode", taskCode, "proStatus", p.getString("proStatus")));
            }
        }
        return Reply.map("state", "1", "result", out);
    }

    /** Cancels the caller's appointment for taskCode: isCancel 1 when one was cancelled, else 0. */
    static Object cancelOrder(Req r) {
        Store.Account a = r.requireUser();
        String taskCode = r.p("taskCode", "");
        String isCancel = "0";
        for (Object o : progress()) {
            JSONObject p = (JSONObject) o;
            if (a.phone.equals(p.getString("phone")) && taskCode.equals(p.getString("taskCode"))
                    && !p.getString("acceptDay").isEmpty()) {
                p.put("acceptDay", "");
                p.put("acceptStartToEndTime", "");
                p.put("hallName", "");
                p.put("applyStatus", "预约已取消");
                p.put("proStatus", "预约已取消");
                isCancel = "1";
            }
        }
        return Reply.map("state", "1", "result", Collections.singletonList(Reply.map("isCancel", isCancel)));
    }

    // ---- handlers and addresses

    /** One page (page, limit=12) of the caller's entries, with these fields, and the total count. */
    static Object page(Req r, JSONArray all, String... fields) {
        Store.Account a = r.requireUser();
        int limit = Math.max(1, r.i("limit", 12));
        int page = Math.max(1, r.i("page", 1));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Object o : all) {
            JSONObject e = (JSONObject) o;
            if (!a.phone.equals(e.getString("phone"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : fields) m.put(f, e.getString(f));
            mine.add(m);
        }
        int from = Math.min(mine.size(), (page - 1) * limit);
        int to = Math.min(mine.size(), from + limit);
        return Reply.ok(Reply.map("totalCount", mine.size(), "items", mine.subList(from, to)));
    }

    // ---- halls

    /** The halls of the city nearest first, with the distance from lat/lng ("0.0" = unknown position). */
    static Object hallInfo(Req r) {
        double lat = r.d("lat", 0);
        double lng = r.d("lng", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject h : nearest(r.cityCode(), lat, lng)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", h.getString("name"));
            m.put("address", h.getString("address"));
            // a hall without a phone: the list's "no data" marker, which the app hides
            m.put("telephone", h.getString("consultTel").isEmpty() ? "暂无" : h.getString("consultTel"));
            m.put("workTime", workTimeText(h));
            m.put("distance", distanceText(h, lat, lng));
            m.put("lat", String.valueOf(h.getDoubleValue("lat")));
            m.put("lng", String.valueOf(h.getDoubleValue("lng")));
            out.add(m);
        }
        return Reply.ok(out);
    }

    /** The city's halls, ordered by distance from lat/lng when the position is known. */
    static List<JSONObject> nearest(String cityCode, double lat, double lng) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : halls()) {
            JSONObject h = (JSONObject) o;
            if (h.getString("cityCode").equals(cityCode)) list.add(h);
        }
        if (known(lat, lng)) {
            list.sort(Comparator.comparingDouble(h -> meters(h, lat, lng)));
        }
        return list;
    }

    /** The distinct values of a hall field in the city, as [{field: value}]. */
    static Object distinct(String cityCode, String field) {
        Set<String> values = new LinkedHashSet<>();
        for (Object o : halls()) {
            JSONObject h = (JSONObject) o;
            if (h.getString("cityCode").equals(cityCode)) values.add(h.getString(field));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String v : values) out.add(Reply.map(field, v));
        return out;
    }

    static Object dictionary(Req r) {
        if (!"workTimeType".equals(r.p("type"))) return Collections.emptyList();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : workTimes()) out.add(Reply.map("content", ((JSONObject) o).getString("content")));
        return out;
    }

    /** The hall finder's search: the city's halls that pass every filter given, nearest first. */
    static Object search(Req r) {
        double lat = r.d("lat", 0);
        double lng = r.d("lng", 0);
        String key = r.p("key", "");
        String town = r.p("townName", "");
        double distance = r.d("distance", 0);
        String type = r.p("netpointType", "");
        String workField = null;
        String workTime = r.p("workTime", "");
        if (!workTime.isEmpty()) {
            workField = "";
            for (Object o : workTimes()) {
                if (workTime.equals(((JSONObject) o).getString("content"))) workField = ((JSONObject) o).getString("field");
            }
        }
        Store.Account user = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject h : nearest(r.cityCode(), lat, lng)) {
            if (!key.isEmpty() && !h.getString("name").contains(key) && !h.getString("address").contains(key)
                    && !h.getString("detailAddress").contains(key)) continue;
            if (!town.isEmpty() && !town.equals(h.getString("townName"))) continue;
            if (distance > 0 && (!known(lat, lng) || meters(h, lat, lng) > distance)) continue;
            if (!type.isEmpty() && !type.equals(h.getString("netpointType"))) continue;
            if (workField != null && (workField.isEmpty() || h.getString(workField).isEmpty())) continue;
            out.add(hallDetail(h, lat, lng, user == null ? null : user.phone));
        }
        return out;
    }

    /**
     * A hall in the HallDetail shape: {id, name, distance, address, detailAddress, workTime,
     * satWorkTime, sunWorkTime, consultTel, lat, lng, hasAdded} - distance from lat/lng,
     * hasAdded from the user's "favorite"/"hall" mark (phone null = guest).
     */
    public static Map<String, Object> hallDetail(JSONObject h, double lat, double lng, String phone) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", h.getString("id"));
        m.put("name", h.getString("name"));
        m.put("distance", distanceText(h, lat, lng));
        m.put("address", h.getString("address"));
        m.put("detailAddress", h.getString("detailAddress"));
        m.put("workTime", h.getString("workTime"));
        m.put("satWorkTime", h.getString("satWorkTime"));
        m.put("sunWorkTime", h.getString("sunWorkTime"));
        m.put("consultTel", h.getString("consultTel"));
        m.put("lat", h.getDoubleValue("lat"));
        m.put("lng", h.getDoubleValue("lng"));
        m.put("hasAdded", Store.get().has("favorite", "hall", h.getString("id"), phone) ? 1 : 0);
        return m;
    }

    /** The distance from lat/lng as the app shows it ("850m", "2.3km"); "" when the position is unknown. */
    public static String distanceText(JSONObject h, double lat, double lng) {
        if (!known(lat, lng)) return "";
        double m = meters(h, lat, lng);
        return m < 1000 ? Math.round(m) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000);
    }

    static boolean known(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    /** Great-circle distance in metres from lat/lng to the hall. */
    static double meters(JSONObject h, double lat, double lng) {
        double lat2 = h.getDoubleValue("lat");
        double lng2 = h.getDoubleValue("lng");
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The opening hours in one line: weekdays, then Saturday and Sunday when the hall opens then. */
    static String workTimeText(JSONObject h) {
        StringBuilder b = new StringBuilder();
        String[][] parts = {{"workTime", "工作日 "}, {"satWorkTime", "周六 "}, {"sunWorkTime", "周日 "}};
        for (String[] p : parts) {
            String t = h.getString(p[0]);
            if (t == null || t.isEmpty()) continue;
            if (b.length() > 0) b.append("，");
            b.append(p[1]).append(t);
        }
        return b.toString();
    }

    // ---- pages

    /**
     * A plain page of the exit-entry web apps; it takes the user data the app hands it
     * (bridgeToWeb) and greets the user by it.
     */
    static void page(StubServer s, String app, String title, String text) {
        String body = "<p>" + text + "</p><p id=\"user\"></p><script>"
                + "function bridgeToWeb(s){var d=JSON.parse(s);if(d.type=='user'){var u=d.data||{};"
                + "document.getElementById('user').textContent=u.phone?('当前用户：'+(u.nickname||u.phone)):'未登录';}}"
                + "</script>";
        s.route("/eea/apps/" + app + "/index.html", r -> Pages.page(r.path, title, body));
    }
}
