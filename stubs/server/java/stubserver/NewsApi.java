/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "news" area, and the comments of every object type (news, gov, consults, complain).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewsApi {
    /** Where the app's news lists open a news item (the detail page). */
    static final String DETAIL_PAGE = "/app/news/newsDetails_2.1.1.15.html";

    private NewsApi() {
    }

    /** Comments of every object type, oldest first; each has objectType and objectId among its fields. */
    public static List<JSONObject> comments() {
        return Store.get().area("comments", () -> {
            List<JSONObject> list = new CopyOnWriteArrayList<>();
            for (Object o : Store.seedArray("comments")) list.add((JSONObject) o);
            for (Object o : Store.seedArray("news-comments")) list.add((JSONObject) o);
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

    /**
     * The news items of every city, as the seed gives them: id, cityCode, type (daily, topic,
     * picture), isTop, title, source, content, imgUrl, createTime and likeCount (likes before
     * this server's users). See listItem for the shape the app's lists read.
     */
    public static JSONArray news() {
        return Store.get().area("news", () -> Store.seedArray("news-items"));
    }

    /** One news item by id, or null. */
    public static JSONObject newsById(String id) {
        for (Object o : news()) {
            JSONObject n = (JSONObject) o;
            if (n.getString("id").equals(id)) return n;
        }
        return null;
    }

    /** How many likes a news item has: the seed's count plus this server's users. */
    public static int likeCount(JSONObject n) {
        return n.getIntValue("likeCount") + Store.get().count("like", "news", n.getString("id"));
    }

    /** A news item as the app's news lists read it: id, isTop, title, createTime, counts, imgUrl. */
    public static JSONObject listItem(JSONObject n) {
        JSONObject m = new JSONObject(true);
        m.put("id", n.getIntValue("id"));
        m.put("isTop", n.getIntValue("isTop"));
        m.put("title", n.getString("title"));
        m.put("createTime", n.getLongValue("createTime"));
        m.put("commentCount", commentCount("news", n.getString("id")));
        m.put("likeCount", likeCount(n));
        m.put("imgUrl", n.getString("imgUrl"));
        return m;
    }

    /** One page (1-based) of a list: {"items":[...],"hasNextPage":bool}. */
    public static Map<String, Object> page(List<?> all, int page, int limit) {
        if (page < 1) page = 1;
        if (limit < 1) limit = 12;
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return Reply.map("items", new ArrayList<>(all.subList(from, to)), "hasNextPage", to < all.size());
    }

    static void register(StubServer s) {
        s.route("/news/getNewsType", r -> {
            JSONObject m = new JSONObject(true);
            m.put("state", "1");
            m.put("result", Store.seedArray("news-types"));
            m.put("server", Reply.map("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return m;
        });
        s.route("/news/list", NewsApi::list);
        s.route("/news/{id}", r -> detail(r, found(r.v("id"))));
        s.route("/news/{id}/love", r -> mark(r, "like", true));
        s.route("/news/{id}/delLove", r -> mark(r, "like", false));
        s.route("/news/{id}/favorite", r -> mark(r, "favorite", true));
        s.route("/news/{id}/cancelFavorite", r -> mark(r, "favorite", false));
        s.route("/news/{id}/newsView", r -> listItem(found(r.v("id"))));
        s.route(DETAIL_PAGE, r -> detailPage(r, true));
        s.route("/app/news/newsDetails-share.html", r -> detailPage(r, false));

        // comment lists of the four object types
        s.route("/news/{id}/comments", r -> commentPage(r, "news", r.v("id")));
        s.route("/gov/{id}/comments", r -> commentPage(r, "gov", r.v("id")));
        s.route("/consult/{id}/comments", r -> commentPage(r, "consults", r.v("id")));
        s.route("/question/{id}/comments", r -> commentPage(r, "complain", r.v("id")));

        // headers of the comment lists for guides, consultations and complaints
        s.route("/gov/{id}/govView", r -> {
            JSONObject g = GovApi.guide(r.v("id"));
            if (g == null) return Reply.error("404", "办事指南不存在");
            return Reply.map("name", g.getString("name"), "orgName", g.getString("orgName"), "agreeTime", g.getString("agreeTime"));
        });
        s.route("/question/findConsults", r -> question(r.p("consultId"), "consults"));
        s.route("/question/findComplain", r -> question(r.p("complainId"), "complain"));

        // writing a comment or a reply (extra form field commentId = the comment replied to)
        s.route("/news/addComment/news/{id}", r -> addComment(r, "news", r.v("id")));
        s.route("/gov/addComment/gov/{id}", r -> addComment(r, "gov", r.v("id")));
        s.route("/consult/addComment/consults/{id}", r -> addComment(r, "consults", r.v("id")));
        s.route("/consult/addComment/complain/{id}", r -> addComment(r, "complain", r.v("id")));

        s.route("/cust/comments/{id}/praise", NewsApi::praise);
    }

    /** The news of one city and type, top items first, then newest first; paged. */
    static Object list(Req r) {
        String city = r.cityCode();
        String type = r.p("type", "daily");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : news()) {
            JSONObject n = (JSONObject) o;
            if (type.equals(n.getString("type")) && (city == null || city.equals(n.getString("cityCode")))) out.add(n);
        }
        out.sort((a, b) -> a.getIntValue("isTop") != b.getIntValue("isTop")
                ? b.getIntValue("isTop") - a.getIntValue("isTop")
                : Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : out) items.add(listItem(n));
        return page(items, r.i("page", 1), r.i("limit", 12));
    }

    /** The news item of the path, or the call ends with "no such news". */
    static JSONObject found(String id) {
        JSONObject n = newsById(id);
        if (n == null) throw new Reply.Halt(Reply.error("404", "新闻不存在"));
        return n;
    }

    /** The detail screen's data for the caller: title, source, the counts, own like and favourite. */
    static Object detail(Req r, JSONObject n) {
        Store.Account a = r.user();
        String phone = a == null ? null : a.phone;
        String id = n.getString("id");
        return Reply.map("title", n.getString("title"), "source", n.getString("source"),
                "hasCollect", Store.get().has("favorite", "news", id, phone) ? 1 : 0,
                "commentCount", commentCount("news", id),
                "likeCount", likeCount(n),
                "likeStatus", Store.get().has("like", "news", id, phone) ? 1 : 0);
    }

    /** Like / favourite and their undo for the logged-in user; done = empty body. */
    static Object mark(Req r, String kind, boolean on) {
        Store.Account a = r.requireUser();
        JSONObject n = found(r.v("id"));
        Store.get().mark(kind, "news", n.getString("id"), a.phone, on);
        return Reply.EMPTY;
    }

    /** The news page the detail screen shows (and the page a share link opens). */
    static Object detailPage(Req r, boolean inApp) {
        JSONObject n = newsById(r.p("id", ""));
        if (n == null) return Pages.page(r.path, "新闻不存在", "<p>没有找到这条新闻。</p>");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.getLongValue("createTime")));
        String body = "<p>" + esc(n.getString("source")) + " " + time + "</p>"
                + (n.getString("imgUrl") == null ? "" : "<img src=\"/eea/s" + n.getString("imgUrl") + "\" width=\"100%\">")
                + "<p>" + esc(n.getString("content")) + "</p>";
        if (!inApp) body += "<p>来自出入境客户端</p>";
        return Pages.page(r.path, esc(n.getString("title")), body);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- comments

    /** The comments of one object, newest first, as the app's comment lists read them; paged. */
    static Object commentPage(Req r, String type, String id) {
        Store.Account a = r.user();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : comments()) {
            if (type.equals(c.getString("objectType")) && id.equals(c.getString("objectId"))) items.add(commentItem(c, a));
        }
        items.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return page(items, r.i("page", 1), r.i("limit", 12));
    }

    /**
     * A stored comment as the lists read it: the author's current name and avatar, the reply and
     * praise counts, whether the caller praised it, and the object it is about.
     */
    public static JSONObject commentItem(JSONObject c, Store.Account viewer) {
        String id = c.getString("id");
        Store.Account author = c.getString("phone") == null ? null : Store.get().accounts.get(c.getString("phone"));
        int replies = 0;
        for (JSONObject o : comments()) {
            if (id.equals(o.getString("parentId"))) replies++;
        }
        JSONObject m = new JSONObject(true);
        m.put("id", c.getIntValue("id"));
        m.put("imgUrl", author != null ? author.imgUrl : c.getString("imgUrl"));
        m.put("nickName", author != null ? author.nickName : c.getString("nickName"));
        m.put("comment", c.getString("comment"));
        m.put("createTime", c.getLongValue("createTime"));
        m.put("commentCount", replies);
        m.put("praiseCount", Store.get().count("praise", "comment", id));
        m.put("praisedStatus", viewer != null && Store.get().has("praise", "comment", id, viewer.phone) ? 1 : 0);
        m.put("objectType", c.getString("objectType"));
        m.put("objectId", c.getString("objectId"));
        JSONObject about = about(c.getString("objectType"), c.getString("objectId"));
        m.put("title", about.getString("title"));
        m.put("commentImgUrl", about.getString("imgUrl"));
        m.put("gotoUrl", about.getString("gotoUrl"));
        return m;
    }

    /** The title, image and page of the object a comment is about (what "my comments" shows). */
    static JSONObject about(String type, String id) {
        JSONObject m = new JSONObject();
        if ("news".equals(type)) {
            JSONObject n = newsById(id);
            if (n != null) {
                m.put("title", n.getString("title"));
                m.put("imgUrl", n.getString("imgUrl"));
                m.put("gotoUrl", "https://www.city-portal.example/eea/s" + DETAIL_PAGE + "?id=" + id);
            }
        } else if ("gov".equals(type)) {
            JSONObject g = GovApi.guide(id);
            if (g != null) {
                m.put("title", g.getString("name"));
                m.put("gotoUrl", "https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=" + id);
            }
        } else {
            JSONObject q = GovApi.consult(id);
            if (q != null) m.put("title", q.getString("title"));
        }
        return m;
    }

    /** The header of a consultation's or a complaint's comments: its title, text and time. */
    static Object question(String id, String type) {
        JSONObject q = GovApi.consult(id);
        if (q == null || (q.getString("type") != null && !type.equals(q.getString("type")))) {
            return Reply.error("404", "complain".equals(type) ? "投诉不存在" : "咨询不存在");
        }
        return Reply.map("title", q.getString("title"), "content", q.getString("content"), "createTime", q.getLongValue("createTime"));
    }

    /**
     * Stores a comment of the logged-in user on an object; with commentId it is a reply to that
     * comment of the same object. Done = empty body.
     */
    static Object addComment(Req r, String type, String objectId) {
        Store.Account a = r.requireUser();
        String text = r.p("comment");
        if (text == null || text.trim().isEmpty()) return Reply.error("400", "评论内容不能为空");
        if ("news".equals(type)) found(objectId);
        if ("gov".equals(type) && GovApi.guide(objectId) == null) return Reply.error("404", "办事指南不存在");
        if (("consults".equals(type) || "complain".equals(type))
                && (GovApi.consult(objectId) == null || !type.equals(GovApi.consult(objectId).getString("type")))) {
            return Reply.error("404", "complain".equals(type) ? "投诉不存在" : "咨询不存在");
        }
        String parent = r.p("commentId");
        if (parent != null && !parent.isEmpty()) {
            JSONObject p = null;
            for (JSONObject c : comments()) {
                if (parent.equals(c.getString("id"))) p = c;
            }
            if (p == null || !type.equals(p.getString("objectType")) || !objectId.equals(p.getString("objectId"))) {
                return Reply.error("404", "回复的评论不存在");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("id", Store.get().nextId());
        c.put("objectType", type);
        c.put("objectId", objectId);
        c.put("phone", a.phone);
        c.put("nickName", a.nickName);
        c.put("imgUrl", a.imgUrl);
        c.put("comment", text);
        c.put("createTime", System.currentTimeMillis());
        if (parent != null && !parent.isEmpty()) c.put("parentId", parent);
        comments().add(c);
        return Reply.EMPTY;
    }

    /** A user praises a comment once; a second praise is refused. Done = empty body. */
    static Object praise(Req r) {
        Store.Account a = r.requireUser();
        String id = r.v("id");
        boolean exists = false;
        for (JSONObject c : comments()) {
            if (id.equals(c.getString("id"))) exists = true;
        }
        if (!exists) return Reply.error("404", "评论不存在");
        if (!Store.get().mark("praise", "comment", id, a.phone, true)) return Reply.error("400", "您已经赞过了");
        return Reply.EMPTY;
    }
}
