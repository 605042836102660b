package com.project.duolian.https;

import android.os.Bundle;

import com.project.duolian.AppDriver;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AddressSetRequestTest extends AppDriver {
    private static final String[] FIELDS = {"memberId", "conPhone", "conName", "conArea", "conAddr", "conPcode"};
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
        Network.SERVERS.put(Network.GROUP_API, new String[] {backend().baseUrl()});
        AppInfo.token = UUID.randomUUID().toString();
        Bundle b = new Bundle();
        for (String f : FIELDS) {
            b.putString(f, f + "值");
        }
        new AddressSetRequest().send(b, callback);
        assertSoon(() -> backend().store.addresses.containsKey(AppInfo.token));
        List<Map<String, Object>> stored = backend().store.addresses.get(AppInfo.token);
        String conId = (String) stored.get(0).get("conId");
        assertEquals(1, stored.size());

        b.putString("conId", conId);
        b.putString("conAddr", "文三路2号");
        new AddressSetRequest().send(b, callback);
        assertSoon(() -> "文三路2号".equals(stored.get(0).get("conAddr")));
        assertEquals(1, stored.size());
        assertEquals(conId, stored.get(0).get("conId"));
        for (String f : FIELDS) {
            assertEquals(b.getString(f), stored.get(0).get(f));
        }
        assertNull(failure[0]);

        StandInServer gone = StandInServer.start(0);
        Network.SERVERS.put(Network.GROUP_API, new String[] {gone.baseUrl()});
        gone.stop();
        new AddressSetRequest().send(b, callback);
        assertSoon(() -> "-3 连接超时".equals(failure[0]));
    }
}
