/*
 * Replacement server for the app's backend (stub, not the real backend): the state it keeps,
 * loaded from the seed files in stubs/server/seed and changed by the calls - accounts,
 * sessions (tokens), SMS codes, and the per-user marks (favourites, likes, useful votes,
 * praises) that several areas read back.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {
    /** Seconds a token lives. */
    public static final long TOKEN_LIFE = 7200;

    private static Store instance;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Phones whose code was checked, so that they may set a password. */
    public final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** Per-area state that areas keep beside their seed data, by a name of their own. */
    public final Map<String, Object> areas = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> marks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    /** Drops all state; the next call starts again from the seed data. */
    public static synchronized void reset() {
        instance = null;
    }

    private Store() {
        for (Object o : seedArray("accounts")) {
            Account a = ((JSONObject) o).toJavaObject(Account.class);
            accounts.put(a.phone, a);
        }
    }

    /** The folder of the seed files: -Dstub.seed, else stubs/server/seed under the working folder. */
    public static File seedDir() {
        return new File(System.getProperty("stub.seed", "stubs/server/seed"));
    }

    private static String seedText(String name) {
        try {
            return new String(Files.readAllBytes(new File(seedDir(), name + ".json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + name + ".json: " + e.getMessage(), e);
        }
    }

    /** A fresh copy of a seed file holding a JSON array. */
    public static JSONArray seedArray(String name) {
        return JSON.parseArray(seedText(name));
    }

    /** A fresh copy of a seed file holding a JSON object. */
    public static JSONObject seedObject(String name) {
        return JSON.parseObject(seedText(name));
    }

    /** The state an area keeps under its name, made by the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T> T area(String name, java.util.function.Supplier<T> factory) {
        return (T) areas.computeIfAbsent(name, k -> factory.get());
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    // ---- sessions

    /** A new token: for the account with this phone, or a guest token when phone is null. */
    public Session newSession(String phone) {
        Session s = new Session();
        s.token = (phone == null ? "g" : "u") + Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        s.phone = phone;
        s.scope = phone == null ? "guest" : "user";
        s.expiresAt = System.currentTimeMillis() + TOKEN_LIFE * 1000;
        sessions.put(s.token, s);
        return s;
    }

    public Session session(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    /** The account of a live user token, or null. */
    public Account userOf(String token) {
        Session s = session(token);
        if (s == null || s.phone == null || s.revoked || s.expired()) return null;
        return accounts.get(s.phone);
    }

    /** Ends every session of this phone, as when the account logs in anew elsewhere. */
    public void revokeAll(String phone) {
        for (Session s : sessions.values()) {
            if (phone.equals(s.phone)) s.revoked = true;
        }
    }

    /** The account of this phone, made on first use. */
    public Account account(String phone) {
        return accounts.computeIfAbsent(phone, p -> {
            Account a = new Account();
            a.phone = p;
            a.custId = String.valueOf(nextId());
            a.nickName = p.length() > 4 ? "用户" + p.substring(p.length() - 4) : p;
            return a;
        });
    }

    // ---- marks: favourites, likes, useful / useless votes, praises

    private static String key(String kind, String type, Object id) {
        return kind + "|" + type + "|" + id;
    }

    /** Sets or clears a user's mark; true when that changed something. */
    public boolean mark(String kind, String type, Object id, String phone, boolean on) {
        Set<String> who = marks.computeIfAbsent(key(kind, type, id), k -> ConcurrentHashMap.newKeySet());
        return on ? who.add(phone) : who.remove(phone);
    }

    public boolean has(String kind, String type, Object id, String phone) {
        Set<String> who = marks.get(key(kind, type, id));
        return phone != null && who != null && who.contains(phone);
    }

    public int count(String kind, String type, Object id) {
        Set<String> who = marks.get(key(kind, type, id));
        return who == null ? 0 : who.size();
    }

    /** The ids (as text) that a user has marked with this kind on objects of this type. */
    public List<String> marked(String kind, String type, String phone) {
        List<String> out = new ArrayList<>();
        String prefix = kind + "|" + type + "|";
        for (Map.Entry<String, Set<String>> e : marks.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue().contains(phone)) {
                out.add(e.getKey().substring(prefix.length()));
            }
        }
        return out;
    }

    /** One account: its login, profile and real-name data. */
    public static final class Account {
        public String phone;
        public String custId;
        /** The MD5 text the app sends, or null while no password is set. */
        public String passWord;
        public String nickName;
        public String sex = "";
        public String birthday = "";
        public String imgUrl = "";
        public String isRealName = "0";
        public String custName = "";
        public String idCard = "";
        public String checkPhone = "";
    }

    /** One token: whose, its scope, when it ends. */
    public static final class Session {
        public String token;
        public String phone;
        public String scope;
        public long expiresAt;
        public boolean revoked;

        public boolean expired() {
            return System.currentTimeMillis() > expiresAt;
        }

        /** The token entry of the app's token answers. */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("access_token", token);
            m.put("scope", scope);
            m.put("expires_in", Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000));
            return m;
        }
    }


}
