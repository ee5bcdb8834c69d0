package com.dortetix.xiangread;

import com.android.volley.Response;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The base library's request envelope: NetUtil signs each call as the server checks it, anonymous or signed in. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    @After
    public void lenient() {
        AppRun.server().setStrictSignatures(false);
    }

    @Test
    public void anonymousAndSignedInRequestsCarryAValidSignature() throws Exception {
        AppRun.server().setStrictSignatures(true);
        JSONObject login = call(listener -> RequestInterface.login("reader01", "reader123", 1, listener, null));
        assertEquals("SN000", login.getString("ServerNo"));

        JSONObject user = login.getJSONObject("ResultData");
        BaseApplication.ClientUser client = BaseApplication.getClientUser();
        client.setUserId(user.getString("uid"));
        client.setToken(user.getString("token"));
        client.setLogin(true);
        JSONObject info = call(listener -> RequestInterface.geteUserInfo(listener, null));
        assertEquals("SN000", info.getString("ServerNo"));
    }

    private static JSONObject call(java.util.function.Consumer<Response.Listener<JSONObject>> request) {
        JSONObject[] reply = new JSONObject[1];
        request.accept(response -> reply[0] = response);
        AppRun.until(() -> reply[0] != null);
        return reply[0];
    }
}
