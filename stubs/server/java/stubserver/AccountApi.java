/*
 * Replacement server for the app's backend (stub, not the real backend): the calls of the
 * "user" area - SMS codes, code and password login, registration, password reset and change,
 * phone binding, real-name verification, the profile and avatar, and the feedback thread.
 * Accounts live in Store.accounts; everything a call changes is kept there or in this area's
 * state, so later calls read it back.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class AccountApi {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern MD5_HEX = Pattern.compile("[0-9a-f]{32}");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z·. ]{2,30}");

    private AccountApi() {
    }

    static void register(StubServer s) {
        s.route("/cust/getCode", AccountApi::getCode);
        s.route("/cust/quicklyLogin", AccountApi::quicklyLogin);
        s.route("/cust/checkUserIsNew", AccountApi::checkUserIsNew);
        s.route("/cust/getUserPassword", AccountApi::getUserPassword);
        s.route("/cust/passWordRegister", AccountApi::passWordRegister);
        s.route("/cust/passWordLogin", AccountApi::passWordLogin);
        s.route("/cust/accountSecurityInfo", AccountApi::accountSecurityInfo);
        s.route("/cust/changePassword", AccountApi::changePassword);
        s.route("/cust/bindPhone/{mobile}", AccountApi::bindPhone);
        s.route("/realNameAuthent/phoneCheck", AccountApi::realNameCheck);
        s.route("/cust/detail", AccountApi::detail);
        s.route("/cust/changeNickerName", AccountApi::changeNickName);
        s.route("/cust/changeGender", AccountApi::changeGender);
        s.route("/cust/changeBirthday", AccountApi::changeBirthday);
        s.route("/cust/changeCustImage", AccountApi::changeCustImage);
        s.route("/cust/feedBacks", AccountApi::feedBacks);
        s.route("/cust/addFeedBack", AccountApi::addFeedBack);
        s.route("/apps/singlePages/agreement_user_eea.html", r -> Pages.page(r.path, "用户服务协议",
                "<p>欢迎注册使用本应用。注册即表示您同意按本协议使用出入境及政务服务，妥善保管账号和密码，"
                        + "并对账号下的操作负责。我们依法保护您的个人信息，仅为提供服务而使用。</p>"));
        s.route("/apps/singlePages/agreement_real_eea.html", r -> Pages.page(r.path, "实名认证协议",
                "<p>实名认证需要您提供真实的姓名、身份证号码和手机号码。这些信息仅用于核验身份和办理业务，"
                        + "未经您同意不会向第三方提供。提供虚假信息的，由您承担相应责任。</p>"));
    }

    // ---- area state

    /** The phone each account has bound (bindPhone), by the account's login phone. */
    public static Map<String, String> boundPhones() {
        return Store.get().area("user-bound-phones", ConcurrentHashMap::new);
    }

    /** Each account's feedback thread, oldest first, by login phone; seeded from user-feedback.json. */
    public static Map<String, List<JSONObject>> feedback() {
        return Store.get().area("user-feedback", () -> {
            Map<String, List<JSONObject>> m = new ConcurrentHashMap<>();
            JSONObject seed = Store.seedObject("user-feedback");
            for (String phone : seed.keySet()) {
                List<JSONObject> list = new CopyOnWriteArrayList<>();
                for (Object o : seed.getJSONArray(phone)) list.add((JSONObject) o);
                m.put(phone, list);
            }
            return m;
        });
    }

    // ---- SMS codes

    /** Sends (prints) a new 4-digit code for the phone. Empty answer: the app's "sent". */
    static Object getCode(Req r) {
        String phone = r.p("mobilePhone", "");
        if (!PHONE.matcher(phone).matches()) return Reply.error("400", "手机号码格式不正确");
        Store store = Store.get();
        String code = store.randomDigits(4);
        store.codes.put(phone, code);
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        return Reply.EMPTY;
    }

    /** Null when the code is the one last sent to the phone (it is used up), else the refusal text. */
    private static String useCode(String phone, String code) {
        Store store = Store.get();
        String sent = store.codes.get(phone == null ? "" : phone);
        if (sent == null) return "请先获取验证码";
        if (!sent.equals(code)) return "验证码错误";
        store.codes.remove(phone);
        return null;
    }

    // ---- answers of the login calls (new format)

    private static Map<String, Object> answer(String valueCode, String msg) {
        return Reply.ok(Collections.singletonList(Reply.map("valueCode", valueCode, "msg", msg)));
    }

    /** valueCode "1" with a new user token for the phone. */
    private static Map<String, Object> loggedIn(String phone, String msg) {
        Map<String, Object> entry = Store.get().newSession(phone).toJson();
        entry.put("valueCode", "1");
        entry.put("msg", msg);
        return Reply.ok(Collections.singletonList(entry));
    }

    /**
     * Login by SMS code: "1" and a token for an existing account; "2" (phone verified, set a
     * password next) for a phone that has no account; "0" for a bad code.
     */
    static Object quicklyLogin(Req r) {
        String phone = r.p("mobile", "");
        if (!PHONE.matcher(phone).matches()) return answer("0", "手机号码格式不正确");
        String refused = useCode(phone, r.p("verifyCode", ""));
        if (refused != null) return answer("0", refused);
        Store.Account a = Store.get().accounts.get(phone);
        if (a == null) {
            Store.get().verified.add(phone);
            return answer("2", "请设置登录密码");
        }
        return loggedIn(phone, "登录成功");
    }

    /** Registration step 1: the code is right and the phone has no password yet. */
    static Object checkUserIsNew(Req r) {
        String phone = r.p("mobile", "");
        if (!PHONE.matcher(phone).matches()) return answer("0", "手机号码格式不正确");
        Store.Account a = Store.get().accounts.get(phone);
        if (a != null && a.passWord != null) return answer("0", "该手机号已注册，请直接登录");
        String refused = useCode(phone, r.p("verifyCode", ""));
        if (refused != null) return answer("0", refused);
        Store.get().verified.add(phone);
        return answer("1", "验证成功");
    }

    /** Password reset step 1: the code is right and the account exists. */
    static Object getUserPassword(Req r) {
        String phone = r.p("mobile", "");
        if (!PHONE.matcher(phone).matches()) return answer("0", "手机号码格式不正确");
        if (!Store.get().accounts.containsKey(phone)) return answer("0", "该手机号尚未注册");
        String refused = useCode(phone, r.p("verifyCode", ""));
        if (refused != null) return answer("0", refused);
        Store.get().verified.add(phone);
        return answer("1", "验证成功");
    }

    /** Sets the password of a phone verified by a code (new account or reset) and logs it in. */
    static Object passWordRegister(Req r) {
        String phone = r.p("mobile", "");
        String pwd = r.p("passWord", "");
        Store store = Store.get();
        if (!store.verified.contains(phone)) return Reply.fail("请先通过短信验证码验证手机号码");
        if (!MD5_HEX.matcher(pwd).matches()) return Reply.fail("密码格式不正确");
        Store.Account a = store.account(phone);
        boolean reset = a.passWord != null;
        a.passWord = pwd;
        store.verified.remove(phone);
        return loggedIn(phone, reset ? "密码已重置" : "注册成功");
    }

    static Object passWordLogin(Req r) {
        String phone = r.p("mobile", "");
        if (!PHONE.matcher(phone).matches()) return answer("0", "手机号码格式不正确");
        Store.Account a = Store.get().accounts.get(phone);
        if (a == null) return answer("0", "该手机号尚未注册");
        if (a.passWord == null) return answer("0", "尚未设置登录密码，请使用验证码登录");
        if (!a.passWord.equals(r.p("passWord", ""))) return answer("0", "手机号或密码错误");
        return loggedIn(phone, "登录成功");
    }

    // ---- account and security

    static Object accountSecurityInfo(Req r) {
        Store.Account a = r.requireUser();
        Map<String, Object> m = Reply.map(
                "isRealName", a.isRealName,
                "custName", a.custName,
                "idCard", a.idCard,
                "checkPhone", a.checkPhone,
                "custId", a.custId,
                "mobilePhone", boundPhones().getOrDefault(a.phone, a.phone),
                "isPassWord", a.passWord == null ? "0" : "1");
        return Reply.ok(Collections.singletonList(m));
    }

    /** Sets a first password (old "") or changes it (old must match). */
    static Object changePassword(Req r) {
        Store.Account a = r.requireUser();
        String oldPwd = r.p("oldPassWord", "");
        String newPwd = r.p("newPassWord", "");
        if (!MD5_HEX.matcher(newPwd).matches()) return answer("0", "新密码格式不正确");
        if (a.passWord == null) {
            if (!oldPwd.isEmpty()) return answer("0", "尚未设置密码");
            a.passWord = newPwd;
            return answer("1", "登录密码设置成功");
        }
        if (!a.passWord.equals(oldPwd)) return answer("0", "原密码错误");
        a.passWord = newPwd;
        return answer("1", "登录密码修改成功");
    }

    /** Binds the phone in the path, with the code last sent to it. */
    static Object bindPhone(Req r) {
        Store.Account a = r.requireUser();
        String mobile = r.v("mobile");
        if (mobile == null || !PHONE.matcher(mobile).matches()) return Reply.error("400", "手机号码格式不正确");
        String refused = useCode(mobile, r.p("verifyCode", ""));
        if (refused != null) return Reply.error("400", refused);
        boundPhones().put(a.phone, mobile);
        return Reply.ok(Collections.singletonList(Reply.map("mobilePhone", mobile)));
    }

    /** Real-name verification: name, ID card (the app checks its form) and phone. res "1" stores it. */
    static Object realNameCheck(Req r) {
        Store.Account a = r.requireUser();
        String name = r.p("realName", "").trim();
        String id = r.p("idCard", "").trim().toUpperCase();
        String mobile = r.p("mobile", "").trim();
        String refused = null;
        if ("1".equals(a.isRealName)) refused = "该账号已完成实名认证";
        else if (!NAME.matcher(name).matches()) refused = "姓名不正确";
        else if (!PHONE.matcher(mobile).matches()) refused = "手机号码格式不正确";
        if (refused != null) {
            return Reply.ok(Collections.singletonList(Reply.map("res", "0", "msg", refused)));
        }
        a.isRealName = "1";
        a.custName = name;
        a.idCard = id;
        a.checkPhone = mobile;
        return Reply.ok(Collections.singletonList(Reply.map("res", "1", "msg", "实名认证成功")));
    }

    // ---- profile

    static Object detail(Req r) {
        Store.Account a = r.requireUser();
        return Reply.map("nickName", a.nickName, "sex", a.sex, "birthday", a.birthday, "imgUrl", a.imgUrl);
    }

    static Object changeNickName(Req r) {
        Store.Account a = r.requireUser();
        String nick = r.p("nickerName", "").trim();
        if (nick.isEmpty()) return Reply.error("400", "昵称不能为空");
        if (nick.length() > 16) return Reply.error("400", "昵称不能超过16个字");
        a.nickName = nick;
        return Reply.ok(Reply.map("nickName", a.nickName));
    }

    /** "男" or "女"; an empty value clears it. */
    static Object changeGender(Req r) {
        Store.Account a = r.requireUser();
        String g = r.p("gender", "");
        if (!g.isEmpty() && !"男".equals(g) && !"女".equals(g)) return Reply.error("400", "性别只能是男或女");
        a.sex = g;
        return Reply.ok(Reply.map("sex", a.sex));
    }

    static Object changeBirthday(Req r) {
        Store.Account a = r.requireUser();
        String b = r.p("birthday", "");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Date d = f.parse(b);
            if (!b.equals(f.format(d))) throw new ParseException(b, 0);
            if (d.after(new Date())) return Reply.error("400", "生日不能晚于今天");
        } catch (ParseException e) {
            return Reply.error("400", "生日格式不正确");
        }
        a.birthday = b;
        return Reply.ok(Reply.map("birthday", a.birthday));
    }

    /** The avatar upload (multipart field imageFile): kept in Images.uploaded, its absolute URL in imgUrl. */
    static Object changeCustImage(Req r) {
        Store.Account a = r.requireUser();
        byte[] img = r.files.get("imageFile");
        if (img == null || img.length == 0) return Reply.error("400", "没有收到头像图片");
        String base = "https://api.example/eea/s";
        if (a.imgUrl != null && a.imgUrl.startsWith(base + "/upload/")) {
            Images.uploaded.remove(a.imgUrl.substring(base.length()));
        }
        String path = "/upload/avatar/" + a.custId + "-" + Store.get().nextId() + ".png";
        Images.uploaded.put(path, img);
        a.imgUrl = base + path;
        return Reply.ok(Reply.map("imgUrl", a.imgUrl));
    }

    // ---- feedback

    /** One page of the caller's thread: page 1 is the newest batch, each page oldest first. */
    static Object feedBacks(Req r) {
        Store.Account a = r.requireUser();
        int page = Math.max(1, r.i("page", 1));
        int limit = Math.max(1, r.i("limit", 12));
        List<JSONObject> thread = feedback().getOrDefault(a.phone, Collections.emptyList());
        int end = thread.size() - (page - 1) * limit;
        int start = Math.max(0, end - limit);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) {
            JSONObject e = thread.get(i);
            boolean manager = e.getBooleanValue("isManager");
            JSONObject item = new JSONObject(true);
            item.put("isManager", manager);
            item.put("nickName", manager ? "客服" : a.nickName);
            item.put("imgUrl", manager ? "" : a.imgUrl);
            item.put("msg", e.getString("msg"));
            item.put("createTime", e.getLongValue("createTime"));
            items.add(item);
        }
        return Reply.map("page", page, "hasNextPage", start > 0, "items", items);
    }

    static Object addFeedBack(Req r) {
        Store.Account a = r.requireUser();
        String msg = r.p("msg", "").trim();
        if (msg.isEmpty()) return Reply.error("400", "反馈内容不能为空");
        JSONObject e = new JSONObject(true);
        e.put("isManager", false);
        e.put("msg", msg);
        e.put("createTime", System.currentTimeMillis());
        feedback().computeIfAbsent(a.phone, k -> new CopyOnWriteArrayList<>()).add(e);
        return Reply.EMPTY;
    }

    /** The texts of a thread, oldest first (for checks). */
    public static List<String> feedbackTexts(String phone) {
        List<String> out = new ArrayList<>();
        for (JSONObject e : feedback().getOrDefault(phone, Collections.emptyList())) out.add(e.getString("msg"));
        return out;
    }
}
