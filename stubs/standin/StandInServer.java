// Stand-in for the app's backend: a loopback HTTP server speaking the app's encrypted wire format.
package standin;

import com.alibaba.fastjson.JSON;
import com.project.duolian.http.DESutil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

    public interface Endpoint {
        Map<String, Object> handle(Call c) throws Exception;
    }

    /** A GET page: the HTML for the path after its prefix, or null for 404. */
    public interface Page {
        String html(String rest) throws Exception;
    }

    private static final String KEY = "CHANGEME";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Set<String> tokenPaths = ConcurrentHashMap.newKeySet();
    private final Set<String> rawPaths = ConcurrentHashMap.newKeySet();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            AccountEndpoints.install(s);
            HomeEndpoints.install(s);
            ProfileEndpoints.install(s);
            PayEndpoints.install(s);
            WalletEndpoints.install(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String downloadUrl(String file) {
        return baseUrl() + "/download/" + file;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Answers the endpoint it replaces (null for a new path), which a test puts back when done. */
    public Endpoint register(String path, Endpoint e) {
        return endpoints.put(path, e);
    }

    /** Registers an endpoint that answers "008" unless the token header names a logged-in merchant. */
    public void registerToken(String path, Endpoint e) {
        tokenPaths.add(path);
        endpoints.put(path, e);
    }

    /** Registers an endpoint of the https/ library: a plain JSON body in, a plain JSON reply out (no flypayContent). */
    public void registerRaw(String path, Endpoint e) {
        rawPaths.add(path);
        endpoints.put(path, e);
    }

    public void registerPage(String prefix, Page p) {
        pages.put(prefix, p);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (path.startsWith("/getImage/") || path.startsWith("/download/")) {
                Map<String, byte[]> files = path.startsWith("/getImage/") ? store.images : store.downloads;
                byte[] data = files.get(path.substring(path.indexOf('/', 1) + 1));
                if (data != null && String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                        gz.write(data);
                    }
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                    data = zipped.toByteArray();
                }
                send(ex, data == null ? 404 : 200, contentType(data), data == null ? new byte[0] : data);
                return;
            }
            for (Map.Entry<String, Page> p : pages.entrySet()) {
                if (path.startsWith(p.getKey())) {
                    String html = p.getValue().html(path.substring(p.getKey().length()));
                    send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
                            html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Endpoint e = endpoints.get(path);
            if (e == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean raw = rawPaths.contains(path);
            boolean multipart = !raw && contentType != null && contentType.startsWith("multipart/");
            Call c = raw ? new Call(path, JSON.parseObject(new String(body, StandardCharsets.UTF_8)),
                    ex.getRequestHeaders().getFirst("token"), null, null, store)
                    : multipart ? multipartCall(path, contentType, body, ex) : jsonCall(path, body, ex);
            System.out.println("[standin] " + path + " " + c.req);
            Map<String, Object> reply;
            try {
                reply = tokenPaths.contains(path) && c.merchant() == null ? Call.fail("008", "登录超时，请重新登录") : e.handle(c);
            } catch (Call.Refused r) {
                reply = Call.fail("001", r.getMessage());
            }
            String json = JSON.toJSONString(strings(reply));
            if (!multipart && !raw) {
                Map<String, Object> wrapped = new LinkedHashMap<>();
                wrapped.put("flypayContent", DESutil.EncryptAsDoNet(URLEncoder.encode(json, "utf-8"), KEY));
                json = JSON.toJSONString(wrapped);
            }
            send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Call jsonCall(String path, byte[] body, HttpExchange ex) throws IOException {
        String cipher = JSON.parseObject(new String(body, StandardCharsets.UTF_8)).getString("flypayContent");
        String json = URLDecoder.decode(DESutil.DecryptDoNet(cipher, KEY), "utf-8");
        return new Call(path, JSON.parseObject(json), ex.getRequestHeaders().getFirst("token"), null, null, store);
    }

    private Call multipartCall(String path, String contentType, byte[] body, HttpExchange ex) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        Map<String, Object> fields = new LinkedHashMap<>();
        byte[] file = null;
        String fileName = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher fn = PART_FILE.matcher(head);
            Matcher name = PART_NAME.matcher(head);
            if (fn.find()) {
                file = bytes;
                fileName = fn.group(1);
            } else if (name.find()) {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return new Call(path, fields, ex.getRequestHeaders().getFirst("token"), file, fileName, store);
    }

    /** The reply with every scalar turned into a String and null values left out. */
    private static Object strings(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> en : ((Map<?, ?>) v).entrySet()) {
                if (en.getValue() != null) {
                    out.put(String.valueOf(en.getKey()), strings(en.getValue()));
                }
            }
            return out;
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                out.add(strings(o));
            }
            return out;
        }
        return String.valueOf(v);
    }

    private static String contentType(byte[] data) {
        if (data != null && data.length > 2 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
            return "image/png";
        }
        if (data != null && data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
