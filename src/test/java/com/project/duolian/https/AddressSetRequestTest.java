/*
 * Exercises the app's HTTP layer. AddressSetRequest adds and then edits an address on the backend,
 * MitakeHttpPost encodes a form against a small local HttpServer, MitakeHttpGet fetches a gzip
 * download and a missing file, and MitakeMonitor reports the network going down and coming back.
 * The callbacks write into the failure field, which the tests expect to stay null until a failure
 * is reported. MitakeHttpGet and MitakeHttpPost have run called directly, so they finish on the
 * test thread before the assertions.
 */
package com.project.duolian.https;

import android.os.Bundle;

import com.project.duolian.AppDriver;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddressSetRequestTest extends AppDriver {
    private static final String[] FIELDS = {"memberId", "conPhone", "conName", "conArea", "conAddr", "conPcode"};
    /**
     * One-slot holder that the anonymous callbacks can write into; anything written to it fails
     * the null checks below.
     */
    private final String[] failure = new String[1];
    private final IResponseCallback callback = new IResponseCallback() {
        @Override
        public void callback(Response response) {
            failure[0] = "callback";
        }

        @Override
        public void exception(int code, String message) {
            failure[0] = code + " " + message;
        }
    };

    @Test
    public void addressIsAddedThenEditedUnderTheTokenAndAFailedPostReachesTheCallback() throws Exception {
        // API requests go to the backend. A random token gives this run its own key in the
        // addresses map, so the stored entries come only from these sends.
        Network.SERVERS.put(Network.GROUP_API, new String[] {backend().baseUrl()});
        AppInfo.token = UUID.randomUUID().toString();
        Bundle b = new Bundle();
        for (String f : FIELDS) {
            b.putString(f, f + "值");
        }
        new AddressSetRequest().send(b, callback);
        assertSoon(() -> backend().store.addresses.containsKey(AppInfo.token));
        List<Map<String, Object>> stored = backend().store.addresses.get(AppInfo.token);
        // The server side assigns conId. Sending it back with the next request turns the add into
        // an edit: the list keeps one entry with the same conId.
        String conId = (String) stored.get(0).get("conId");
        assertEquals(1, stored.size());

        b.putString("conId", conId);
        b.putString("conAddr", "文三路2号");
        new AddressSetRequest().send(b, callback);
        assertSoon(() -> "文三路2号".equals(stored.get(0).get("conAddr")));
        assertEquals(1, stored.size());
        assertEquals(conId, stored.get(0).get("conId"));
        // Every field sent with the edit, including the new conAddr, must be stored exactly as it
        // was sent.
        for (String f : FIELDS) {
            assertEquals(b.getString(f), stored.get(0).get(f));
        }
        assertNull(failure[0]);

        // A server started on any free port and stopped at once leaves an address that nothing
        // listens on. The third send then fails, and the callback gets code -3.
        StandInServer gone = StandInServer.start(0);
        Network.SERVERS.put(Network.GROUP_API, new String[] {gone.baseUrl()});
        gone.stop();
        new AddressSetRequest().send(b, callback);
        assertSoon(() -> "-3 连接超时".equals(failure[0]));
    }

    @Test
    public void postSendsFormValuesWithAmpersandsEqualsSignsPlusesAndSpacesAsTheyAre() throws Exception {
        String[] body = new String[1];
        // Port 0 lets the system pick a free port. The handler keeps the raw body and answers 200
        // with no body (length -1).
        HttpServer form = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        form.createContext("/form", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        form.start();
        MitakeHttpParams p = new MitakeHttpParams();
        p.ip = "http://127.0.0.1:" + form.getAddress().getPort();
        p.api = "/form";
        // The value mixes the form delimiters & and = with a plus and a space. Only proper URL
        // encoding lets it decode back unchanged.
        p.kv = new Hashtable<>(Collections.singletonMap("conAddr", "文三路2号 A&B=C+D"));
        p.S2CDataType = MitakeHttpParams.S_C_DATA_TYPE_STRING;
        p.callback = new IHttpCallback() {
            @Override
            public void callback(HttpData d) {
            }

            @Override
            public void exception(HttpData d) {
                failure[0] = d.code + " " + d.message;
            }
        };
        try {
            new MitakeHttpPost(p).run();
        } finally {
            form.stop(0);
        }
        assertNull(failure[0]);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body[0].split("&")) {
            // Each pair is split at the first = only. Decoding every key and value must then give
            // back exactly the map that was sent.
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals(p.kv, fields);
    }

    @Test
    public void getUnpacksAGzipReplyWithItsHeadersAndTheMonitorReportsTheNetworkLostAndBack() throws Exception {
        backend().store.downloads.put("notice.txt", "系统维护通知".getBytes(StandardCharsets.UTF_8));
        HttpData[] got = new HttpData[1];
        MitakeHttpParams p = new MitakeHttpParams();
        p.ip = backend().baseUrl();
        p.api = "/download/notice.txt";
        p.S2CDataType = MitakeHttpParams.S_C_DATA_TYPE_STRING;
        p.callback = new IHttpCallback() {
            @Override
            public void callback(HttpData d) {
                got[0] = d;
            }

            @Override
            public void exception(HttpData d) {
                failure[0] = d.code + " " + d.message;
            }
        };
        new MitakeHttpGet(p).run();
        // The download is served gzipped. The data must arrive unpacked, and the header map keeps
        // the key as Content-encoding.
        assertEquals("200 系统维护通知 gzip", got[0].code + " " + got[0].data + " " + got[0].headers.get("Content-encoding"));
        p.api = "/download/none.txt";
        new MitakeHttpGet(p).run();
        // A 404 reaches callback, not exception, so failure stays null.
        assertEquals(404, got[0].code);
        assertNull(failure[0]);

        // A StringBuffer is used because the monitor thread appends to it while the test thread
        // reads it, and its methods are synchronized.
        StringBuffer heard = new StringBuffer();
        boolean[] up = {false};
        MitakeMonitor monitor = MitakeMonitor.getInstance();
        monitor.setNetworkListener(new MitakeMonitor.INetworkListener() {
            @Override
            public boolean isNetworkAvailable() {
                return up[0];
            }

            @Override
            public int getRefreshMillisSecond() {
                return 0;
            }

            @Override
            public void networkStatus(int status) {
                heard.append("L").append(status);
            }
        });
        monitor.addNotificationListener("quotes", new MitakeMonitor.INotificationListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void networkStatus(int status) {
                heard.append("Q").append(status);
            }
        });
        // While the listener reports the network as down, each check returns false. The status 1
        // pair L1Q1 is heard only once, even across the second check made after up turns true.
        assertFalse(monitor.isNetworkAvailable(Network.GROUP_API));
        up[0] = true;
        assertFalse(monitor.isNetworkAvailable(Network.GROUP_API));
        assertEquals("L1Q1", heard.toString());
        // With a refresh of 0 ms, the monitor thread sees that the network is back and reports 0
        // to both listeners, which makes eight characters. running is set before the thread starts
        // and cleared once those reports are in.
        monitor.running = true;
        new Thread(monitor).start();
        assertSoon(() -> heard.length() == 8);
        monitor.running = false;
        assertEquals("L1Q1L0Q0", heard.toString());
        assertTrue(monitor.isNetworkAvailable(Network.GROUP_API));
    }
}
