/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "gov" area - service guides (categories, lists, detail, "useful" votes, favourites, the guide
 * pages), offices and halls as the detail screen shows them (with favourites), business progress
 * by phone, departments, and consultations and complaints (boards, submitting, detail, votes,
 * favourites). Seed data: stubs/server/seed/gov-*.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GovApi {
    private GovApi() {
    }

    // ---- state

    /**
     * The service guides (seed gov-guides): each {id, cityCode, category, name, orgName,
     * officeId (an office of {@link #offices}), agreeTime (working days), content}.
     */
    public static JSONArray guides() {
        return Store.get().area("gov-guides", () -> Store.seedArray("gov-guides"));
    }

    /** The guide categories of each city, in the order the list shows them: {cityCode, name}. */
    static JSONArray categories() {
        return Store.get().area("gov-categories", () -> Store.seedArray("gov-categories"));
    }

    /**
     * The government offices the guides belong to (seed gov-offices): each {id, cityCode, name,
     * address, detailAddress, consultTel, workTime, satWorkTime, sunWorkTime, lat, lng}. Their
     * ids differ from the halls' ids; a user's favourite offices are "favorite"/"hall" marks.
     */
    public static JSONArray offices() {
        return Store.get().area("gov-offices", () -> Store.seedArray("gov-offices"));
    }

    /** The departments that consultations and complaints go to: {departmentId, cityCode, name}. */
    static JSONArray departments() {
        return Store.get().area("gov-departments", () -> Store.seedArray("gov-departments"));
    }

    /**
     * Consultations and complaints, seeded and submitted: each {id, type ("consults" or
     * "complain"), cityCode, deptNo, title, content, createTime, owner (the phone of the user who
     * asked), isAnswered (0/1), answers [{answerName, content, createTime}]}; a complaint also
     * has name, idCard and telephone.
     */
    public static List<JSONObject> consults() {
        return Store.get().area("gov-consults", () -> {
            List<JSONObject> list = new CopyOnWriteArrayList<>();
            for (Object o : Store.seedArray("gov-consults")) list.add((JSONObject) o);
            return list;
        });
    }

    /** Business records by applicant phone (seed gov-business), in the app's upper-case shape. */
    static JSONArray business() {
        return Store.get().area("gov-business", () -> Store.seedArray("gov-business"));
    }

    public static JSONObject guide(String id) {
        return byId(guides(), "id", id);
    }

    public static JSONObject office(String id) {
        return byId(offices(), "id", id);
    }

    /** The consultation or complaint with this id, or null. */
    public static JSONObject consult(String id) {
        return byId(consults(), "id", id);
    }

    static JSONObject byId(Iterable<?> list, String field, String id) {
        if (id == null) return null;
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (id.equals(j.getString(field))) return j;
        }
        return null;
    }

    static boolean inCity(JSONObject o, String cityCode) {
        return cityCode == null || cityCode.isEmpty() || cityCode.equals(o.getString("cityCode"));
    }

    /** Req.requireUser, with a guest token (a session without a phone) answered "log in first". */
    static Store.Account requireUser(Req r) {
        Store.Session s = Store.get().session(r.token());
        if (s != null && s.phone == null) throw new Reply.Halt(Reply.loginFirst());
        return r.requireUser();
    }

    static String phoneOf(Store.Account a) {
        return a == null ? null : a.phone;
    }

    // ---- routes

    static void register(StubServer s) {
        // guides
        s.route("/gov/recommendGuides", GovApi::categoryList);
        s.route("/gov/govList", GovApi::guideList);
        s.route("/gov/govDetail", GovApi::guideDetail);
        s.route("/gov/useful", r -> guideMark(r, r.p("govId"), "useful", true));
        s.route("/gov/delUseful", r -> guideMark(r, r.p("govId"), "useful", false));
        s.route("/gov/{id}/favorite", r -> guideMark(r, r.v("id"), "favorite", true));
        s.route("/gov/{id}/cancelFavorite", r -> guideMark(r, r.v("id"), "favorite", false));
        s.route("/app/gov/govDetails_2.1.1.15.html", r -> guidePage(r, true));
        s.route("/app/gov/govDetails-share.html", r -> guidePage(r, false));
        s.route("/app/gov/govDetails-hall-share.html", GovApi::placePage);

        // offices and halls on the detail screen
        s.route("/hall/getServiceDetails", GovApi::hallDetail);
        s.route("/hall/{id}", GovApi::officeDetail);
        s.route("/hall/{id}/favorite", r -> placeFavorite(r, EeaApi.hall(r.v("id")), true));
        s.route("/hall/{id}/cancelFavorite", r -> placeFavorite(r, EeaApi.hall(r.v("id")), false));
        s.route("/hall/{id}/govFavorite", r -> placeFavorite(r, office(r.v("id")), true));
        s.route("/hall/{id}/cancelGovFavorite", r -> placeFavorite(r, office(r.v("id")), false));

        // business progress
        s.route("/gov/getAllBusinessInfo", GovApi::businessInfo);

        // consultations and complaints
        s.route("/department/getList", GovApi::departmentList);
        s.route("/question/newConsults", r -> board(r, false));
        s.route("/question/hotConsults", r -> board(r, true));
        s.route("/consult/addConsult", r -> submit(r, "consults"));
        s.route("/consult/addComplain", r -> submit(r, "complain"));
        s.route("/question/consultDetail", r -> questionDetail(r, r.p("consultId"), "consults"));
        s.route("/question/complainDetail", r -> questionDetail(r, r.p("complainId"), "complain"));
        s.route("/cust/useful", r -> questionVote(r, r.p("consultId"), "consults", "useful", true));
        s.route("/cust/delUseful", r -> questionVote(r, r.p("consultId"), "consults", "useful", false));
        s.route("/cust/useless", r -> questionVote(r, r.p("consultId"), "consults", "useless", true));
        s.route("/question/useful", r -> questionVote(r, r.p("complainId"), "complain", "useful", true));
        s.route("/question/delUseful", r -> questionVote(r, r.p("complainId"), "complain", "useful", false));
        s.route("/question/useless", r -> questionVote(r, r.p("complainId"), "complain", "useless", true));
        s.route("/consult/{id}/favorite", r -> questionFavorite(r, true));
        s.route("/consult/{id}/cancelFavorite", r -> questionFavorite(r, false));
    }

    // ---- guides

    /** The city's guide categories: bare [{name}]. */
    static Object categoryList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Object o : categories()) {
            JSONObject c = (JSONObject) o;
            if (inCity(c, r.cityCode()) && seen.add(c.getString("name"))) out.add(Reply.map("name", c.getString("name")));
        }
        return out;
    }

    /** The city's guides, of one category when titleName is given: bare [{id, name, orgName}]. */
    static Object guideList(Req r) {
        String category = r.p("titleName", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : guides()) {
            JSONObject g = (JSONObject) o;
            if (!inCity(g, r.cityCode())) continue;
            if (!category.isEmpty() && !category.equals(g.getString("category"))) continue;
            out.add(guideItem(g));
        }
        return out;
    }

    /** A guide as the lists read it (also the favourite guides of the "mine" area). */
    public static Map<String, Object> guideItem(JSONObject g) {
        return Reply.map("id", g.getIntValue("id"), "name", g.getString("name"), "orgName", g.getString("orgName"));
    }

    /** A guide's detail for the caller: its item, favourite and vote state, comment and vote counts. */
    static Object guideDetail(Req r) {
        JSONObject g = guide(r.p("govId"));
        if (g == null) return Reply.error("404", "办事指南不存在");
        String id = g.getString("id");
        String phone = phoneOf(r.user());
        Store st = Store.get();
        return Reply.map("item", guideItem(g),
                "hasCollect", st.has("favorite", "gov", id, phone) ? 1 : 0,
                "commentCount", NewsApi.commentCount("gov", id),
                "usefulCount", st.count("useful", "gov", id),
                "usefulStatus", st.has("useful", "gov", id, phone) ? 1 : 0);
    }

    /** Sets or clears the user's mark of this kind on a guide; done = empty body. */
    static Object guideMark(Req r, String govId, String kind, boolean on) {
        Store.Account a = requireUser(r);
        JSONObject g = guide(govId);
        if (g == null) return Reply.error("404", "办事指南不存在");
        Store.get().mark(kind, "gov", g.getString("id"), a.phone, on);
        return Reply.EMPTY;
    }

    /**
     * The guide page: its office, time limit and text. In the app (inApp) the page offers the
     * office's detail, phone and route through the "Control" bridge the app gives its pages.
     */
    static Object guidePage(Req r, boolean inApp) {
        JSONObject g = guide(r.p("id"));
        if (g == null) return Pages.page(r.path, "办事指南不存在", "<p>没有找到这条办事指南。</p>");
        StringBuilder b = new StringBuilder();
        b.append("<p>办理部门：").append(NewsApi.esc(g.getString("orgName"))).append("</p>");
        b.append("<p>承诺时限：").append(NewsApi.esc(g.getString("agreeTime"))).append("个工作日</p>");
        b.append("<p>").append(NewsApi.esc(g.getString("content"))).append("</p>");
        JSONObject o = office(g.getString("officeId"));
        if (o != null) {
            b.append("<p>办理地点：").append(NewsApi.esc(o.getString("detailAddress"))).append("</p>");
            if (inApp) {
                String tel = o.getString("consultTel") == null ? "" : o.getString("consultTel").split(",")[0].replaceAll("\\D", "");
                b.append("<p><a href=\"javascript:Control.getDetail('").append(o.getString("id")).append("')\">查看办理部门</a></p>");
                b.append("<p><a href=\"javascript:Control.getPhone(").append(tel.isEmpty() ? "0" : tel.replaceFirst("^0+", ""))
                        .append(")\">咨询电话</a></p>");
                b.append("<p><a href=\"javascript:Control.goNavi(").append(o.getDoubleValue("lng")).append(",")
                        .append(o.getDoubleValue("lat")).append(")\">到这里去</a></p>");
            }
        }
        if (!inApp) b.append("<p>来自出入境客户端</p>");
        return Pages.page(r.path, NewsApi.esc(g.getString("name")), b.toString());
    }

    /** The share page of an office or a hall: its name, address, phone and hours. */
    static Object placePage(Req r) {
        String id = r.p("id");
        JSONObject p = office(id);
        if (p == null) p = EeaApi.hall(id);
        if (p == null) return Pages.page(r.path, "地点不存在", "<p>没有找到这个办事地点。</p>");
        String body = "<p>" + NewsApi.esc(p.getString("detailAddress")) + "</p>"
                + "<p>电话：" + NewsApi.esc(p.getString("consultTel")) + "</p>"
                + "<p>" + NewsApi.esc(EeaApi.workTimeText(p)) + "</p><p>来自出入境客户端</p>";
        return Pages.page(r.path, NewsApi.esc(p.getString("name")), body);
    }

    // ---- offices and halls

    /** A hall's detail for HallDetailActivity's "hall" type (serviceId = a hall of the eea area). */
    static Object hallDetail(Req r) {
        JSONObject h = EeaApi.hall(r.p("serviceId"));
        if (h == null) return Reply.error("404", "办事大厅不存在");
        return EeaApi.hallDetail(h, r.d("lat", 0), r.d("lng", 0), phoneOf(r.user()));
    }

    /** An office's detail ("gov" type); a hall's id gives that hall. */
    static Object officeDetail(Req r) {
        JSONObject o = office(r.v("id"));
        if (o == null) {
            JSONObject h = EeaApi.hall(r.v("id"));
            if (h == null) return Reply.error("404", "办事地点不存在");
            return EeaApi.hallDetail(h, r.d("lat", 0), r.d("lng", 0), phoneOf(r.user()));
        }
        return officeItem(o, r.d("lat", 0), r.d("lng", 0), phoneOf(r.user()));
    }

    /** An office in the HallDetail shape, distance from lat/lng, hasAdded from the user's favourites. */
    public static Map<String, Object> officeItem(JSONObject o, double lat, double lng, String phone) {
        return EeaApi.hallDetail(o, lat, lng, phone);
    }

    /** Adds or removes an office or a hall from the user's favourites; done = empty body. */
    static Object placeFavorite(Req r, JSONObject place, boolean on) {
        Store.Account a = requireUser(r);
        if (place == null) return Reply.error("404", "办事地点不存在");
        Store.get().mark("favorite", "hall", place.getString("id"), a.phone, on);
        return Reply.EMPTY;
    }

    // ---- business progress

    /** The business records of a phone number in the city: bare array, COURSELIST never null. */
    static Object businessInfo(Req r) {
        String phone = r.p("phoneNum", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : business()) {
            JSONObject b = (JSONObject) o;
            if (!phone.equals(b.getString("phone")) || !inCity(b, r.cityCode())) continue;
            JSONArray course = b.getJSONArray("COURSELIST");
            out.add(Reply.map("RECEIVE_NUMBER", b.getString("RECEIVE_NUMBER"), "ITEM_NAME", b.getString("ITEM_NAME"),
                    "LAW_TIME", b.getString("LAW_TIME"), "TIME_LIMIT", b.getString("TIME_LIMIT"),
                    "COURSELIST", course == null ? new JSONArray() : course));
        }
        return out;
    }

    // ---- consultations and complaints

    /** The city's departments: bare [{departmentId, name}]. */
    static Object departmentList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : departments()) {
            JSONObject d = (JSONObject) o;
            if (inCity(d, r.cityCode())) out.add(Reply.map("departmentId", d.getString("departmentId"), "name", d.getString("name")));
        }
        return out;
    }

    /** A consultation or complaint as the lists read it. */
    public static Map<String, Object> consultItem(JSONObject q) {
        return Reply.map("id", q.getIntValue("id"), "type", q.getString("type"), "title", q.getString("title"),
                "content", q.getString("content"), "createTime", q.getLongValue("createTime"),
                "isAnswered", q.getIntValue("isAnswered"));
    }

    /** A page of items: {page, hasNextPage, items}. */
    public static Map<String, Object> page(List<?> all, int page, int limit) {
        if (page < 1) page = 1;
        if (limit < 1) limit = 12;
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return Reply.map("page", page, "hasNextPage", to < all.size(), "items", new ArrayList<>(all.subList(from, to)));
    }

    /**
     * The city's consultation board, paged: newest first, or (hot) by useful votes plus comments,
     * then newest first.
     */
    static Object board(Req r, boolean hot) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : consults()) {
            if ("consults".equals(q.getString("type")) && inCity(q, r.cityCode())) list.add(q);
        }
        Comparator<JSONObject> newest = (a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
        if (hot) {
            Comparator<JSONObject> heat = Comparator.comparingInt(GovApi::heat);
            list.sort(heat.reversed().thenComparing(newest));
        } else {
            list.sort(newest);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (JSONObject q : list) items.add(consultItem(q));
        return page(items, r.i("page", 1), r.i("limit", 12));
    }

    static int heat(JSONObject q) {
        String id = q.getString("id");
        return Store.get().count("useful", "consults", id) + NewsApi.commentCount("consults", id);
    }

    /** Stores a consultation or a complaint of the logged-in user, after the server's own checks. */
    static Object submit(Req r, String type) {
        Store.Account a = requireUser(r);
        boolean complain = "complain".equals(type);
        JSONObject dept = byId(departments(), "departmentId", r.p("deptNo"));
        if (dept == null) return Reply.error("400", complain ? "请选择投诉部门" : "请选择咨询部门");
        String title = r.p("title", "").trim();
        String content = r.p("content", "").trim();
        if (title.isEmpty()) return Reply.error("400", complain ? "请输入投诉标题" : "请输入咨询标题");
        if (content.isEmpty()) return Reply.error("400", complain ? "请输入投诉内容" : "请输入咨询内容");
        JSONObject q = new JSONObject(true);
        q.put("id", Store.get().nextId());
        q.put("type", type);
        q.put("cityCode", r.cityCode() == null ? dept.getString("cityCode") : r.cityCode());
        q.put("deptNo", dept.getString("departmentId"));
        q.put("title", title);
        q.put("content", content);
        q.put("createTime", System.currentTimeMillis());
        q.put("owner", a.phone);
        q.put("isAnswered", 0);
        q.put("answers", new JSONArray());
        if (complain) {
            String name = r.p("name", "").trim();
            String tel = r.p("telephone", "").trim();
            String idCard = r.p("idCard", "").trim();
            if (name.isEmpty()) return Reply.error("400", "请输入您的姓名");
            if (!tel.matches("1\\d{10}")) return Reply.error("400", "请输入正确的手机号码");
            if (idCard.isEmpty()) return Reply.error("400", "请输入身份证号码");
            q.put("name", name);
            q.put("telephone", tel);
            q.put("idCard", idCard);
        }
        consults().add(q);
        return Reply.ok(consultItem(q));
    }

    /** The question of this id and type, or the call ends with "not found". */
    static JSONObject question(String id, String type) {
        JSONObject q = consult(id);
        if (q == null || !type.equals(q.getString("type"))) {
            throw new Reply.Halt(Reply.error("404", "complain".equals(type) ? "投诉不存在" : "咨询不存在"));
        }
        return q;
    }

    /** A consultation's or complaint's detail for the caller: the question, counts, their state, answers. */
    static Object questionDetail(Req r, String id, String type) {
        JSONObject q = question(id, type);
        String qid = q.getString("id");
        String phone = phoneOf(r.user());
        Store st = Store.get();
        List<Map<String, Object>> answers = new ArrayList<>();
        JSONArray stored = q.getJSONArray("answers");
        if (stored != null) {
            for (Object o : stored) {
                JSONObject ans = (JSONObject) o;
                answers.add(Reply.map("answerName", ans.getString("answerName"), "content", ans.getString("content"),
                        "createTime", ans.getLongValue("createTime"), "questionId", q.getIntValue("id"),
                        "title", q.getString("title"), "type", type));
            }
        }
        return Reply.map("id", q.getIntValue("id"), "type", type, "title", q.getString("title"),
                "content", q.getString("content"), "createTime", q.getLongValue("createTime"),
                "hasCollectioned", st.has("favorite", type, qid, phone) ? 1 : 0,
                "commentCount", NewsApi.commentCount(type, qid),
                "usefulCount", st.count("useful", type, qid),
                "uselessCount", st.count("useless", type, qid),
                "usefulStatus", st.has("useful", type, qid, phone) ? 1 : 0,
                "answers", answers);
    }

    /** A "useful" vote (or its undo) or a "useless" vote of the logged-in user; done = empty body. */
    static Object questionVote(Req r, String id, String type, String kind, boolean on) {
        Store.Account a = requireUser(r);
        JSONObject q = question(id, type);
        Store.get().mark(kind, type, q.getString("id"), a.phone, on);
        return Reply.EMPTY;
    }

    /** Adds or removes a consultation (or complaint) from the user's favourites; done = empty body. */
    static Object questionFavorite(Req r, boolean on) {
        Store.Account a = requireUser(r);
        JSONObject q = consult(r.v("id"));
        if (q == null) return Reply.error("404", "咨询不存在");
        Store.get().mark("favorite", q.getString("type"), q.getString("id"), a.phone, on);
        return Reply.EMPTY;
    }
}
