/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "mine" area - the city's weather, the user centre (recommended apps, hot news, the user's own
 * app set, the counts and the lists of what the user favourited, asked and commented) and the
 * dynamic home page. Seed data: stubs/server/seed/mine-*.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MineApi {
    /** How many of a city's news count as its hot news. */
    static final int HOT_NEWS = 10;

    private MineApi() {
    }

    // ---- state

    /**
     * The apps of the user centre (seed mine-apps): each {id, cityCode, group, groupType, name,
     * imgUrl, code, url, gotoUrl, homeType, type, recommend (shown to guests), mine (in a new
     * user's own set)}.
     */
    static JSONArray apps() {
        return Store.get().area("mine-apps", () -> Store.seedArray("mine-apps"));
    }

    /** Each user's own app set (app ids, in the order saved), by phone; made from the seed on first use. */
    static Map<String, List<Integer>> userApps() {
        return Store.get().area("mine-user-apps", ConcurrentHashMap::new);
    }

    /** The dynamic home page's modules of each city (seed mine-home), by city code. */
    static JSONObject homeModules() {
        return Store.get().area("mine-home", () -> Store.seedObject("mine-home"));
    }

    static JSONObject weatherTable() {
        return Store.get().area("mine-weather", () -> Store.seedObject("mine-weather"));
    }

    static JSONObject app(int id) {
        for (Object o : apps()) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    static List<Integer> appsOf(String phone) {
        return userApps().computeIfAbsent(phone, p -> {
            List<Integer> ids = new ArrayList<>();
            for (Object o : apps()) {
                if (((JSONObject) o).getBooleanValue("mine")) ids.add(((JSONObject) o).getIntValue("id"));
            }
            return ids;
        });
    }

    /** The logged-in account; a guest or unknown token is answered "log in first". */
    static Store.Account user(Req r) {
        Store.Session s = Store.get().session(r.token());
        if (s == null || s.phone == null) throw new Reply.Halt(Reply.loginFirst());
        return r.requireUser();
    }

    static boolean inCity(JSONObject o, String cityCode) {
        return cityCode == null || cityCode.isEmpty() || cityCode.equals(o.getString("cityCode"));
    }

    // ---- routes

    static void register(StubServer s) {
        s.route("/owc/homeWeather", MineApi::weather);
        s.route("/app/recommendApps", MineApi::recommendApps);
        s.route("/news/hotNews", MineApi::hotNews);
        s.route("/cust/appList", MineApi::myApps);
        s.route("/app/addAppListNew", MineApi::appGroups);
        s.route("/app/addApp", MineApi::saveApps);
        s.route("/cust/myNumCount", MineApi::counts);
        s.route("/cust/myGov", r -> NewsApi.page(favouriteGuides(user(r)), r.i("page", 1), r.i("limit", 12)));
        s.route("/cust/favoriteNews", r -> NewsApi.page(favouriteNews(user(r)), r.i("page", 1), r.i("limit", 12)));
        s.route("/cust/myConsults", r -> NewsApi.page(ownConsults(user(r)), r.i("page", 1), r.i("limit", 12)));
        s.route("/cust/comments", r -> {
            Store.Account a = user(r);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : ownComments(a)) items.add(NewsApi.commentItem(c, a));
            return NewsApi.page(items, r.i("page", 1), r.i("limit", 12));
        });
        s.route("/cust/hall", r -> {
            Store.Account a = user(r);
            double lat = r.d("lat", 0);
            double lng = r.d("lng", 0);
            List<JSONObject> halls = favouriteHalls(a);
            if (EeaApi.known(lat, lng)) halls.sort((x, y) -> Double.compare(EeaApi.meters(x, lat, lng), EeaApi.meters(y, lat, lng)));
            List<Object> items = new ArrayList<>();
            for (JSONObject h : halls) items.add(EeaApi.hallDetail(h, lat, lng, a.phone));
            return NewsApi.page(items, r.i("page", 1), r.i("limit", 12));
        });
        s.route("/home/getDynamicHomeApp", MineApi::dynamicHome);
    }

    // ---- weather

    /**
     * Today's weather of a city (name with or without 市): the range of the month's mean low and
     * high, and a weather type that turns day by day, named as the app's drawable.
     */
    static Object weather(Req r) {
        String city = r.p("city", "").trim();
        if (city.endsWith("市")) city = city.substring(0, city.length() - 1);
        JSONObject table = weatherTable();
        for (Object o : table.getJSONArray("cities")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("name").equals(city)) continue;
            String province = r.p("province", "");
            if (!province.isEmpty() && !province.equals(c.getString("province"))) break;
            Calendar now = Calendar.getInstance();
            int month = now.get(Calendar.MONTH);
            JSONArray types = table.getJSONArray("types");
            int turn = Math.floorMod(now.get(Calendar.DAY_OF_YEAR) + city.hashCode(), types.size());
            String type = types.getString(turn);
            boolean winter = month == 11 || month <= 1;
            if (winter && "weather_rain".equals(type)) type = "weather_snow";
            return Reply.map("tempRange", c.getJSONArray("low").getIntValue(month) + "~" + c.getJSONArray("high").getIntValue(month) + "℃",
                    "weatherType", type);
        }
        return Reply.error("404", "暂无该城市的天气");
    }

    // ---- apps

    /** An app as the user centre's grids read it (HomeAppBean). */
    static Map<String, Object> appItem(JSONObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.getIntValue("id"));
        m.put("name", a.getString("name"));
        m.put("imgUrl", a.getString("imgUrl"));
        m.put("url", a.getString("url"));
        m.put("gotoUrl", a.getString("gotoUrl"));
        m.put("homeType", a.getString("homeType"));
        m.put("type", a.getString("type"));
        m.put("code", a.getString("code"));
        return m;
    }

    /** The apps a city recommends to guests: bare array. */
    static Object recommendApps(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : apps()) {
            JSONObject a = (JSONObject) o;
            if (a.getBooleanValue("recommend") && inCity(a, r.cityCode())) out.add(appItem(a));
        }
        return out;
    }

    /** The user's own apps of the city, in the order saved: bare array. */
    static Object myApps(Req r) {
        Store.Account u = user(r);
        List<Object> out = new ArrayList<>();
        for (int id : appsOf(u.phone)) {
            JSONObject a = app(id);
            if (a != null && inCity(a, r.cityCode())) out.add(appItem(a));
        }
        return out;
    }

    /** The city's apps in their groups, each marked whether the user has it (hasAdded 0/1). */
    static Object appGroups(Req r) {
        Store.Account u = r.user();
        List<Integer> mine = u == null ? new ArrayList<>() : appsOf(u.phone);
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Object o : apps()) {
            JSONObject a = (JSONObject) o;
            if (!inCity(a, r.cityCode())) continue;
            Map<String, Object> g = groups.computeIfAbsent(a.getString("group"),
                    n -> Reply.map("name", n, "type", a.getString("groupType"), "list", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) g.get("list");
            list.add(Reply.map("appId", a.getIntValue("id"), "appName", a.getString("name"), "imgUrl", a.getString("imgUrl"),
                    "hasAdded", mine.contains(a.getIntValue("id")) ? 1 : 0, "type", a.getString("groupType")));
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * Saves the user's complete app set of the caller's city (appList = ids joined by commas,
     * maybe empty); the apps of other cities stay. Done = empty body.
     */
    static Object saveApps(Req r) {
        Store.Account u = user(r);
        String city = r.cityCode();
        Set<Integer> chosen = new LinkedHashSet<>();
        for (String part : r.p("appList", "").split(",")) {
            if (part.trim().isEmpty()) continue;
            JSONObject a;
            try {
                a = app(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                a = null;
            }
            if (a == null || !inCity(a, city)) return Reply.error("400", "没有这个应用: " + part.trim());
            chosen.add(a.getIntValue("id"));
        }
        List<Integer> kept = new ArrayList<>();
        for (int id : appsOf(u.phone)) {
            JSONObject a = app(id);
            if (a != null && !inCity(a, city)) kept.add(id);
        }
        kept.addAll(chosen);
        userApps().put(u.phone, kept);
        return Reply.EMPTY;
    }

    // ---- hot news

    /** The city's hottest news (likes and comments), newest first among equals; paged. */
    static Object hotNews(Req r) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : NewsApi.news()) {
            JSONObject n = (JSONObject) o;
            if (inCity(n, r.cityCode())) all.add(NewsApi.listItem(n));
        }
        all.sort((a, b) -> {
            int heat = (b.getIntValue("likeCount") + b.getIntValue("commentCount")) - (a.getIntValue("likeCount") + a.getIntValue("commentCount"));
            return heat != 0 ? heat : Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
        });
        List<Object> items = new ArrayList<>();
        for (JSONObject n : all.subList(0, Math.min(HOT_NEWS, all.size()))) {
            items.add(Reply.map("newsId", n.getIntValue("id"), "title", n.getString("title"), "createTime", n.getLongValue("createTime"),
                    "commentCount", n.getIntValue("commentCount"), "likeCount", n.getIntValue("likeCount"), "imgUrl", n.getString("imgUrl")));
        }
        return NewsApi.page(items, r.i("page", 1), r.i("limit", 12));
    }

    // ---- the user's lists

    /** The guides the user favourited, by id. */
    static List<Object> favouriteGuides(Store.Account a) {
        List<JSONObject> found = new ArrayList<>();
        for (String id : Store.get().marked("favorite", "gov", a.phone)) {
            JSONObject g = GovApi.guide(id);
            if (g != null) found.add(g);
        }
        found.sort((x, y) -> x.getIntValue("id") - y.getIntValue("id"));
        List<Object> out = new ArrayList<>();
        for (JSONObject g : found) out.add(GovApi.guideItem(g));
        return out;
    }

    /** The news the user favourited, newest first. */
    static List<JSONObject> favouriteNews(Store.Account a) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : Store.get().marked("favorite", "news", a.phone)) {
            JSONObject n = NewsApi.newsById(id);
            if (n != null) out.add(NewsApi.listItem(n));
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return out;
    }

    /** The consultations the user asked, newest first. */
    static List<Object> ownConsults(Store.Account a) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : GovApi.consults()) {
            if ("consults".equals(q.getString("type")) && a.phone.equals(q.getString("owner"))) found.add(q);
        }
        found.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        List<Object> out = new ArrayList<>();
        for (JSONObject q : found) out.add(GovApi.consultItem(q));
        return out;
    }

    /** The comments and replies the user wrote, newest first. */
    static List<JSONObject> ownComments(Store.Account a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : NewsApi.comments()) {
            if (a.phone.equals(c.getString("phone"))) out.add(c);
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return out;
    }

    /** The halls the user favourited, by id. */
    static List<JSONObject> favouriteHalls(Store.Account a) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : Store.get().marked("favorite", "hall", a.phone)) {
            JSONObject h = EeaApi.hall(id);
            if (h != null) out.add(h);
        }
        out.sort((x, y) -> x.getString("id").compareTo(y.getString("id")));
        return out;
    }

    /** How many items each of the user's lists holds (flat object of ints). */
    static Object counts(Req r) {
        Store.Account a = user(r);
        int consults = ownConsults(a).size();
        return Reply.map("newsCount", favouriteNews(a).size(), "consultCount", consults, "govCount", favouriteGuides(a).size(),
                "commentCount", ownComments(a).size(), "hallCount", favouriteHalls(a).size(), "myConsultCount", consults);
    }

    // ---- dynamic home page

    /**
     * The home page modules of the city, in the new format; a news entry gets its title, source,
     * date and picture from the news it names.
     */
    static Object dynamicHome(Req r) {
        JSONArray modules = homeModules().getJSONArray(r.cityCode() == null ? "" : r.cityCode());
        List<Object> out = new ArrayList<>();
        if (modules == null) return Reply.ok(out);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Object o : modules) {
            JSONObject module = (JSONObject) ((JSONObject) o).clone();
            JSONArray values = new JSONArray();
            for (Object v : module.getJSONArray("value")) {
                JSONObject value = (JSONObject) ((JSONObject) v).clone();
                JSONObject detail = value.getJSONObject("detail") == null ? new JSONObject() : (JSONObject) value.getJSONObject("detail").clone();
                if ("news".equals(value.getString("type"))) {
                    JSONObject n = NewsApi.newsById(detail.getString("newsId"));
                    if (n == null) continue;
                    detail.put("title", n.getString("title"));
                    detail.put("source", n.getString("source"));
                    detail.put("date", day.format(new Date(n.getLongValue("createTime"))));
                    if (value.getString("name") == null) value.put("name", n.getString("title"));
                    if (value.getString("comment") == null) value.put("comment", n.getString("source"));
                    if (value.getString("imageUrl") == null) value.put("imageUrl", n.getString("imgUrl"));
                }
                value.put("detail", detail);
                values.add(value);
            }
            module.put("value", values);
            out.add(module);
        }
        return Reply.ok(out);
    }
}
