// Stand-in for the app's backend: one decoded request as an endpoint sees it.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Call {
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
        return store.byToken(token);
    }

    public String str(String key) {
        Object v = req.get(key);
        return v == null ? "" : v.toString();
    }

    public static Map<String, Object> ok() {
        return fail("000", "成功");
    }

    public static Map<String, Object> fail(String code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("respCode", code);
        m.put("respDesc", desc);
        return m;
    }
}
