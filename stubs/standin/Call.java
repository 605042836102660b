// Stand-in for the app's backend: one decoded request as an endpoint sees it, and the reply builders.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    /** A refused request: the server answers respCode "001" with the message as respDesc. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message, null, false, false);
        }
    }

    public final String path;
    public final Map<String, Object> req;
    public final String token;
    public final byte[] file;
    public final String fileName;
    private final Store store;

    Call(String path, Map<String, Object> req, String token, byte[] file, String fileName, Store store) {
        this.path = path;
        this.req = req;
        this.token = token;
        this.file = file;
        this.fileName = fileName;
        this.store = store;
    }

    public Store store() {
        return store;
    }

    public Merchant merchant() {
        return token == null ? null : store.tokens.get(token);
    }

    public String str(String key) {
        Object v = req.get(key);
        return v == null ? "" : v.toString();
    }

    static void check(boolean ok, String message) {
        if (!ok) {
            throw new Refused(message);
        }
    }

    /** respCode "000" and the given key, value pairs. */
    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = fail("000", "成功");
        r.putAll(row(kv));
        return r;
    }

    public static Map<String, Object> fail(String code, String desc) {
        return row("respCode", code, "respDesc", desc);
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
