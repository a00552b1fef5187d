/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "search" area - hot words and suggestions, the searches of every section (news, guides,
 * consultations, life apps, parking, the home search), and the life services: the apps grid,
 * parking lots near the user, road works, and the plain pages the life apps open.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SearchApi {
    /** How many hot words a section shows, and how many suggestions a keyword gets. */
    static final int HOT_WORDS = 8;
    static final int SUGGESTIONS = 10;
    static final String NEWS_PAGE = "https://portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=";
    static final String GOV_PAGE = "https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=";

    private SearchApi() {
    }

    // ---- state

    /** The life service apps of every city: group, code, name, description, imgUrl, gotoUrl. */
    public static JSONArray apps() {
        return Store.get().area("search-apps", () -> Store.seedArray("search-apps"));
    }

    /** Parking lots and roadside parking of every city, with their position. */
    public static JSONArray parks() {
        return Store.get().area("search-parks", () -> Store.seedArray("search-parks"));
    }

    /** Road works of every city, with their position and details. */
    public static JSONArray roadWorks() {
        return Store.get().area("search-roadworks", () -> Store.seedArray("search-roadworks"));
    }

    /**
     * How often each word was searched, by "city|type|word" ("*" as city: every city): the seed's
     * counts, plus one for every search of this server that found something.
     */
    static Map<String, Integer> searchCounts() {
        return Store.get().area("search-counts", () -> {
            Map<String, Integer> m = new ConcurrentHashMap<>();
            for (Object o : Store.seedArray("search-hotwords")) {
                JSONObject w = (JSONObject) o;
                String city = w.getString("cityCode") == null ? "*" : w.getString("cityCode");
                m.merge(city + "|" + w.getString("type") + "|" + w.getString("content"), w.getIntValue("count"), Integer::sum);
            }
            return m;
        });
    }

    static void counted(Req r, String type, String key, int found) {
        if (found > 0 && key != null && !key.trim().isEmpty()) {
            String city = r.cityCode() == null ? "*" : r.cityCode();
            searchCounts().merge(city + "|" + type + "|" + key.trim(), 1, Integer::sum);
        }
    }

    static void register(StubServer s) {
        s.route("/hotSearch/hotWords", SearchApi::hotWords);
        s.route("/hotSearch/searchList", SearchApi::suggestions);
        s.route("/news/search", SearchApi::newsSearch);
        s.route("/gov/search", SearchApi::govSearch);
        s.route("/consult/search", SearchApi::consultSearch);
        s.route("/app/search", SearchApi::appSearch);
        s.route("/life/search", SearchApi::parkSearch);
        s.route("/home/search", SearchApi::homeSearch);
        s.route("/life/parkList", SearchApi::parkList);
        s.route("/life/buildList", SearchApi::buildList);
        s.route("/life/buildDetail", SearchApi::buildDetail);
        s.route("/app/applist", SearchApi::appList);
        s.route("/eea/apps/life/{app}/index.html", SearchApi::lifePage);
    }

    // ---- hot words and suggestions

    /** The most searched words of a section in the caller's city: [{"content":..}]. */
    static Object hotWords(Req r) {
        String type = r.p("type", "");
        String city = r.cityCode();
        Map<String, Integer> byWord = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : searchCounts().entrySet()) {
            String[] k = e.getKey().split("\\|", 3);
            if (k.length == 3 && type.equals(k[1]) && ("*".equals(k[0]) || k[0].equals(city))) {
                byWord.merge(k[2], e.getValue(), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> words = new ArrayList<>(byWord.entrySet());
        words.sort((a, b) -> !a.getValue().equals(b.getValue()) ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> w : words.subList(0, Math.min(HOT_WORDS, words.size()))) {
            out.add(Reply.map("content", w.getKey()));
        }
        return out;
    }

    /** Entries of a section whose shown name holds the typed text: [{"id","name","gotoUrl"}]. */
    static Object suggestions(Req r) {
        String type = r.p("type", "");
        String key = r.p("key", "");
        List<Object> out = new ArrayList<>();
        if ("news".equals(type)) {
            for (JSONObject n : newsFound(r, key)) {
                if (matches(key, n.getString("title"))) {
                    out.add(suggestion(n.getString("id"), n.getString("title"), NEWS_PAGE + n.getString("id")));
                }
            }
        } else if ("gov".equals(type)) {
            for (JSONObject g : guidesFound(r, key)) {
                if (matches(key, g.getString("name"))) out.add(suggestion(g.getString("id"), g.getString("name"), GOV_PAGE + g.getString("id")));
            }
        } else if ("consults".equals(type)) {
            for (JSONObject q : consultsFound(r, key)) {
                if (matches(key, q.getString("title"))) out.add(suggestion(q.getString("id"), q.getString("title"), ""));
            }
        } else if ("park".equals(type)) {
            for (JSONObject p : parksFound(r, key)) {
                if (matches(key, p.getString("road"))) out.add(suggestion(p.getString("id"), p.getString("road"), ""));
            }
        } else if ("life".equals(type)) {
            for (JSONObject a : appsFound(r, key, true)) {
                if (matches(key, a.getString("name"))) out.add(suggestion(a.getString("id"), a.getString("name"), a.getString("gotoUrl")));
            }
        }
        return out.subList(0, Math.min(SUGGESTIONS, out.size()));
    }

    static Map<String, Object> suggestion(String id, String name, String gotoUrl) {
        return Reply.map("id", id, "name", name, "gotoUrl", gotoUrl);
    }

    // ---- the searches of each section (bare arrays; [] when nothing matches)

    static Object newsSearch(Req r) {
        List<JSONObject> found = newsFound(r, r.p("key"));
        counted(r, "news", r.p("key"), found.size());
        List<Object> out = new ArrayList<>();
        for (JSONObject n : found) out.add(NewsApi.listItem(n));
        return out;
    }

    static Object govSearch(Req r) {
        List<JSONObject> found = guidesFound(r, r.p("key"));
        counted(r, "gov", r.p("key"), found.size());
        List<Object> out = new ArrayList<>();
        for (JSONObject g : found) {
            out.add(Reply.map("id", g.getIntValue("id"), "name", g.getString("name"), "orgName", g.getString("orgName")));
        }
        return out;
    }

    static Object consultSearch(Req r) {
        List<JSONObject> found = consultsFound(r, r.p("key"));
        counted(r, "consults", r.p("key"), found.size());
        List<Object> out = new ArrayList<>();
        for (JSONObject q : found) {
            out.add(Reply.map("id", q.getIntValue("id"), "type", "consults", "title", q.getString("title"),
                    "content", q.getString("content"), "isAnswered", q.getIntValue("isAnswered"),
                    "createTime", q.getLongValue("createTime")));
        }
        return out;
    }

    /** Life apps that open as a web page (the only kind a search result can open). */
    static Object appSearch(Req r) {
        List<JSONObject> found = appsFound(r, r.p("key"), true);
        counted(r, "life", r.p("key"), found.size());
        List<Object> out = new ArrayList<>();
        for (JSONObject a : found) {
            out.add(Reply.map("name", a.getString("name"), "description", a.getString("description"),
                    "imgUrl", a.getString("imgUrl"), "gotoUrl", a.getString("gotoUrl")));
        }
        return out;
    }

    static Object parkSearch(Req r) {
        List<JSONObject> found = parksFound(r, r.p("key"));
        counted(r, "park", r.p("key"), found.size());
        return parkItems(r, found);
    }

    /**
     * The home search: a group of apps (all that match) and a group of news (the first newsCount
     * of them), each with the number that matched. "type" keeps one group only when it is given.
     */
    static Object homeSearch(Req r) {
        String key = r.p("condition");
        String type = r.p("type", "");
        int newsCount = r.i("newsCount", 3);
        List<Object> groups = new ArrayList<>();
        int found = 0;
        if (type.isEmpty() || "app".equals(type)) {
            List<JSONObject> apps = appsFound(r, key, false);
            List<Object> value = new ArrayList<>();
            for (JSONObject a : apps) {
                value.add(Reply.map("id", a.getIntValue("id"), "code", a.getString("code"), "imgUrl", a.getString("imgUrl"),
                        "appName", a.getString("name"), "type", a.getString("group"), "gotoUrl", a.getString("gotoUrl")));
            }
            groups.add(Reply.map("type", "app", "count", apps.size(), "value", value));
            found += apps.size();
        }
        if (type.isEmpty() || "news".equals(type)) {
            List<JSONObject> news = newsFound(r, key);
            List<Object> value = new ArrayList<>();
            for (JSONObject n : news.subList(0, Math.min(Math.max(newsCount, 0), news.size()))) {
                value.add(Reply.map("id", n.getIntValue("id"), "code", "", "imgUrl", n.getString("imgUrl"),
                        "title", n.getString("title"), "content", n.getString("content"), "type", "news",
                        "gotoUrl", NEWS_PAGE + n.getString("id")));
            }
            groups.add(Reply.map("type", "news", "count", news.size(), "value", value));
            found += news.size();
        }
        counted(r, "home", key, found);
        return Reply.map("result", groups);
    }

    // ---- matching

    /** True when every word of the key (split at blanks) is in one of the fields; never for a blank key. */
    static boolean matches(String key, String... fields) {
        if (key == null || key.trim().isEmpty()) return false;
        StringBuilder all = new StringBuilder();
        for (String f : fields) {
            if (f != null) all.append(f.toLowerCase(Locale.ROOT)).append('\n');
        }
        for (String word : key.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (all.indexOf(word) < 0) return false;
        }
        return true;
    }

    /** Whether an entry belongs to the caller's city (entries without a city serve every city). */
    static boolean inCity(Req r, JSONObject o) {
        String city = r.cityCode();
        String own = o.getString("cityCode");
        return city == null || city.isEmpty() || own == null || own.equals(city);
    }

    static List<JSONObject> objects(Iterable<?> list) {
        List<JSONObject> out = new ArrayList<>();
        if (list == null) return out;
        for (Object o : list) out.add(o instanceof JSONObject ? (JSONObject) o : (JSONObject) JSON.toJSON(o));
        return out;
    }

    /** The city's news whose title or text has the key, newest first. */
    static List<JSONObject> newsFound(Req r, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : objects(NewsApi.news())) {
            if (inCity(r, n) && matches(key, n.getString("title"), n.getString("content"))) out.add(n);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return out;
    }

    /** The city's service guides whose name or office has the key. */
    static List<JSONObject> guidesFound(Req r, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : objects(GovApi.guides())) {
            if (inCity(r, g) && matches(key, g.getString("name"), g.getString("orgName"))) out.add(g);
        }
        return out;
    }

    /** The city's consultations (not complaints) whose title or text has the key, newest first. */
    static List<JSONObject> consultsFound(Req r, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : objects(GovApi.consults())) {
            String type = q.getString("type");
            if ((type == null || "consults".equals(type)) && inCity(r, q)
                    && matches(key, q.getString("title"), q.getString("content"))) out.add(q);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return out;
    }

    /** The city's life apps whose name, description or group has the key; webOnly keeps web-page apps. */
    static List<JSONObject> appsFound(Req r, String key, boolean webOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : objects(apps())) {
            String url = a.getString("gotoUrl");
            if (webOnly && (url == null || !url.startsWith("http"))) continue;
            if (inCity(r, a) && matches(key, a.getString("name"), a.getString("description"), a.getString("group"))) out.add(a);
        }
        return out;
    }

    /** The city's parking whose road, address or kind has the key. */
    static List<JSONObject> parksFound(Req r, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : objects(parks())) {
            if (inCity(r, p) && matches(key, p.getString("road"), p.getString("startPosition"),
                    p.getString("endPosition"), p.getString("parkType"))) out.add(p);
        }
        return out;
    }

    // ---- parking and road works

    /** The city's parking, nearest to the caller's position first. */
    static Object parkList(Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : objects(parks())) {
            if (inCity(r, p)) all.add(p);
        }
        return parkItems(r, all);
    }

    /**
     * Parking as the app's list reads it, with the distance from (lat, lng) as text ("350m",
     * "1.2km"), nearest first. Without a position (0, 0) the distance is left empty.
     */
    static List<Object> parkItems(Req r, List<JSONObject> parks) {
        double lat = r.d("lat", 0);
        double lng = r.d("lng", 0);
        boolean located = lat != 0 || lng != 0;
        List<JSONObject> sorted = new ArrayList<>(parks);
        if (located) {
            sorted.sort((a, b) -> Double.compare(meters(lat, lng, a.getDoubleValue("lat"), a.getDoubleValue("lng")),
                    meters(lat, lng, b.getDoubleValue("lat"), b.getDoubleValue("lng"))));
        }
        List<Object> out = new ArrayList<>();
        for (JSONObject p : sorted) {
            double m = meters(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
            out.add(Reply.map("id", p.getIntValue("id"), "parkType", p.getString("parkType"),
                    "distance", located ? distanceText(m) : "", "road", p.getString("road"),
                    "startPosition", p.getString("startPosition"), "endPosition", p.getString("endPosition"),
                    "lat", p.getDoubleValue("lat"), "lng", p.getDoubleValue("lng")));
        }
        return out;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static String distanceText(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /** The city's road works: [{"id","name","startTime","lat","lng"}], newest start first. */
    static Object buildList(Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject b : objects(roadWorks())) {
            if (inCity(r, b)) all.add(b);
        }
        all.sort((a, b) -> b.getString("startTime").compareTo(a.getString("startTime")));
        List<Object> out = new ArrayList<>();
        for (JSONObject b : all) {
            out.add(Reply.map("id", b.getString("id"), "name", b.getString("name"), "startTime", b.getString("startTime"),
                    "lat", b.getDoubleValue("lat"), "lng", b.getDoubleValue("lng")));
        }
        return out;
    }

    static Object buildDetail(Req r) {
        String id = r.p("buildId", "");
        for (JSONObject b : objects(roadWorks())) {
            if (id.equals(b.getString("id"))) {
                return Reply.map("name", b.getString("name"), "contractor", b.getString("contractor"),
                        "startTime", b.getString("startTime"), "advanceSituation", b.getString("advanceSituation"),
                        "contacts", b.getString("contacts"), "telephone", b.getString("telephone"));
            }
        }
        return Reply.error("404", "没有找到这项施工信息");
    }

    // ---- the life services grid and the life apps' pages

    /** The city's life apps by group, groups in seed order: [{"name","list":[{name,imgUrl,gotoUrl,code}]}]. */
    static Object appList(Req r) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JSONObject a : objects(apps())) {
            if (!inCity(r, a)) continue;
            groups.computeIfAbsent(a.getString("group"), g -> new ArrayList<>()).add(Reply.map("name", a.getString("name"),
                    "imgUrl", a.getString("imgUrl"), "gotoUrl", a.getString("gotoUrl"), "code", a.getString("code")));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) out.add(Reply.map("name", g.getKey(), "list", g.getValue()));
        return out;
    }

    /**
     * The page of a life app (/eea/apps/life/NAME/index.html): its name, the user data the app
     * hands over after loading (bridgeToWeb), and buttons for the native actions of ICYbridge.
     */
    static Object lifePage(Req r) {
        String title = "生活服务";
        for (JSONObject a : objects(apps())) {
            String url = a.getString("gotoUrl");
            if (url != null && url.endsWith(r.path)) title = a.getString("name");
        }
        String body = "<p id=\"user\">正在获取用户信息…</p><div id=\"images\"></div>"
                + button("登录", "{\"type\":\"login\"}")
                + button("实名认证", "{\"type\":\"realname\"}")
                + button("拍照", "{\"type\":\"cam\"}")
                + button("从相册选择", "{\"type\":\"photolib\",\"data\":{\"imgnum\":\"3\"}}")
                + button("导航到五四广场", "{\"type\":\"navigator\",\"data\":{\"address\":\"五四广场\",\"region\":\"\"}}")
                + button("关闭", "{\"type\":\"close\"}")
                + "<script>function bridgeToWeb(s){var m=JSON.parse(s);"
                + "if(m.type==='user'){var d=m.data;document.getElementById('user').textContent="
                + "(d.phone?('用户 '+d.phone+(d.realname?(' '+d.realname):'')):'未登录')+' · 城市 '+d.citycode;}"
                + "else if(m.type==='image'){var box=document.getElementById('images');"
                + "(m.data.img||[]).forEach(function(b){var i=document.createElement('img');"
                + "i.src='data:image/jpeg;base64,'+b;i.width=96;box.appendChild(i);});}}</script>";
        return Pages.page(r.path, NewsApi.esc(title), body);
    }

    static String button(String label, String json) {
        return "<p><button onclick='ICYbridge.bridgeToNative(" + JSON.toJSONString(json).replace("'", "&#39;") + ")'>"
                + label + "</button></p>";
    }
}
