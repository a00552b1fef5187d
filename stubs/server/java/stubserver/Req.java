/*
 * Replacement server for the app's backend (stub, not the real backend): one request as the
 * handlers see it - the path, the query and form parameters read together, uploaded files,
 * the path's {variables} and the caller's session from the access_token header.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public final class Req {
    public final String method;
    /** The path after /eea/s for API calls ("/cust/getCode"), or the whole path for pages. */
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    final Map<String, String> vars = new HashMap<>();

    Req(String method, String path, Map<String, String> params, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.headers = headers;
    }

    /** A query or form parameter, or null. */
    public String p(String name) {
        return params.get(name);
    }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double d(String name, double def) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A {variable} of the route's path. */
    public String v(String name) {
        return vars.get(name);
    }

    /** A header, by its name in lower case. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public String token() {
        String t = header("access_token");
        return t == null ? "" : t;
    }

    /** The city of the call: the cityCode parameter, else the cityCode header. */
    public String cityCode() {
        String c = p("cityCode");
        return c == null || c.isEmpty() ? header("citycode") : c;
    }

    /** The logged-in account of the caller, or null for a guest or an unknown token. */
    public Store.Account user() {
        return Store.get().userOf(token());
    }

    /**
     * The logged-in account; otherwise the call ends with the answer the app's parser
     * turns into a token refresh (expired token, 703), a forced logout (revoked, 500)
     * or a "log in first" message.
     */
    public Store.Account requireUser() {
        Store.Session s = Store.get().session(token());
        if (s != null && s.revoked) throw new Reply.Halt(Reply.error("500", "账号已在别处登录或已退出"));
        if (s != null && s.expired()) throw new Reply.Halt(Reply.error("703", "登录已过期"));
        Store.Account a = s == null || s.phone == null ? null : Store.get().accounts.get(s.phone);
        if (a == null) throw new Reply.Halt(Reply.loginFirst());
        return a;
    }
}
