/*
 * Robolectric tests that build the app's requests with AppRequests and OaRequests, send them to a
 * LocalServer, and check the parameters the server recorded for each path. Each test restarts the
 * server with "7.4.0" as the newest version and fixes ANDROID_ID. tearDown stops the server and
 * drops any settings changed through setting(), so one test's changes do not reach the next. run()
 * wraps a Retrofit call in SimpleRequest and collects either the parsed JsonObject or the failure
 * code. send() waits on the main looper for that result, requires a success, and returns the last
 * parameter map the server recorded for the path.
 */
package com.quaralia.app;

import static com.quaralia.app.TestSupport.await;
import static com.quaralia.app.TestSupport.serve;
import static com.quaralia.app.TestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.provider.Settings;

import com.quaralia.app.api.AppRequests;
import com.quaralia.app.oa.api.OaRequests;
import com.quaralia.app.oa.api.OaService;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.server.LocalServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    /**
     * The manufacturer and model as Robolectric reports them, joined by one space; tests append
     * Build.VERSION.RELEASE where deviceinfo carries it.
     */
    private static final String DEVICE = Build.MANUFACTURER + " " + Build.MODEL;
    /**
     * The app guid that every request below is expected to carry as appguid.
     */
    private static final String GUID = "3f2b7c1e-quaralia-app";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // serve() creates a new LocalServer for each test, so what it has received starts empty
        // and reads such as received(path).get(0) see only this test's requests.
        server = serve("7.4.0");
        // Fixes the device id, so deviceid and deviceId can be asserted as "a1b2c3".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
        // Sets UrlBuilder's settings field back to null, undoing the removals and replacements
        // made by setting() in sendLog and the address test.
        TestSupport.resetSettings();
    }

    /** What SimpleRequest hands on: the answer, or the failure's code. */
    private static List<Object> run(Call<ResponseBody> call) {
        // The list may still be empty when run returns, because the callback can fire later on the
        // main looper; send and the tests therefore await a first entry, except for run(null),
        // whose -1 is read at once.
        final List<Object> results = new ArrayList<>();
        new SimpleRequest<JsonObject>(call, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject value) {
                results.add(value);
            }

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject jsonObject) {
                // Only the error number is kept, so tests compare an HTTP status such as 400, or
                // -1, and never the message or the body.
                results.add(errorNo);
            }
        }).call();
        return results;
    }

    /** Runs the call as the app does; the params that the server received last on path. */
    private Map<String, String> send(Call<ResponseBody> call, String path) throws Exception {
        List<Object> results = run(call);
        // await idles the main looper between polls, which lets a result posted there reach the
        // callback.
        await(() -> !results.isEmpty());
        // A failure would leave an Integer here, so the test stops before it reads server data for
        // a request that did not succeed.
        assertTrue(results.get(0) instanceof JsonObject);
        List<Map<String, String>> received = server.received(path);
        // Takes the last entry because a test may send to the same path more than once, as
        // reportLogin does twice below.
        return received.get(received.size() - 1);
    }

    @Test
    public void reportLoginSendsTheUserAndTheDevice() throws Exception {
        // With no adapter name, devicedetailinfo is expected to be "Unknown"; after the name is
        // set, the second call sends that name, so it is read each time a request is built.
        BluetoothAdapter.getDefaultAdapter().setName(null);
        assertEquals(Map.of("loginid", "lchen", "userid", "u-1001", "displayname", "Lin Chen", "devicedetailinfo", "Unknown",
                "deviceid", "a1b2c3", "appguid", GUID, "appversion", "7.3.0", "deviceinfo", DEVICE + " " + Build.VERSION.RELEASE),
                send(AppRequests.reportLogin("lchen", "u-1001", "Lin Chen"), "/app/postlogininfo"));
        BluetoothAdapter.getDefaultAdapter().setName("Lin's phone");
        assertEquals("Lin's phone", send(AppRequests.reportLogin("lchen", "u-1001", "Lin Chen"), "/app/postlogininfo").get("devicedetailinfo"));
    }

    @Test
    public void reportPlatformAndReportAppPlatformSendThePlatformToTheirEndpoints() throws Exception {
        assertEquals(Map.of("appguid", GUID, "platform", "android"), send(AppRequests.reportPlatform(), "/app/postplatform"));
        assertEquals(Map.of("appguid", GUID, "platform", "android"), send(AppRequests.reportAppPlatform(), "/app/postappplatform"));
    }

    @Test
    public void sendLogSendsTheLogTheDeviceAndTheUserOrEmptyFields() throws Exception {
        Map<String, String> sent = send(AppRequests.sendLog("crash"), "/app/postlog");
        assertEquals(Map.of("appguid", GUID, "logcontent", "crash", "appversion", "7.3.0", "systemversion", Build.VERSION.RELEASE,
                "devicemodel", Build.MODEL, "manufacturer", Build.MANUFACTURER, "userid", "u-1001", "loginid", "lchen", "displayname", "Lin Chen"), sent);
        // Removing userinfo still sends userid, loginid and displayname, but empty: "" + " " + ""
        // + " " + "" gives the two spaces asserted below, whereas a missing key would give "null
        // null null".
        setting("userinfo", null);
        sent = send(AppRequests.sendLog("crash"), "/app/postlog");
        assertEquals("  ", sent.get("userid") + " " + sent.get("loginid") + " " + sent.get("displayname"));
    }

    @Test
    public void sendContentSendsTheContentWithUserAndDevice() throws Exception {
        assertEquals(Map.of("userid", "u-1001", "content", "Great app", "appguid", GUID, "deviceinfo", DEVICE + " " + Build.VERSION.RELEASE,
                "displayname", "Lin Chen"), send(AppRequests.sendContent("Great app"), "/app/postcontent"));
    }

    @Test
    public void reportAppGuidSendsTheAppGuid() throws Exception {
        assertEquals(Map.of("appguid", GUID), send(AppRequests.reportAppGuid(), "/app/postappguid"));
    }

    @Test
    public void sendVerifyCodeSendsTheCodeWithCamelCaseDeviceKeys() throws Exception {
        // This endpoint uses camelCase keys, and its deviceDetailInfo and deviceInfo are DEVICE
        // without the release, unlike reportLogin.
        assertEquals(Map.of("code", "4711", "userguid", "u-1001", "appversion", "7.3.0", "deviceDetailInfo", DEVICE, "appguid", GUID,
                "deviceId", "a1b2c3", "deviceInfo", DEVICE), send(AppRequests.sendVerifyCode("u-1001", "4711"), "/app/postverifycode"));
    }

    @Test
    public void reportDeviceIsKeptUnderTheUserAndTheChannel() throws Exception {
        // The server keeps the reported number under the display name "Lin Chen" and the channel
        // "oa-channel", which deviceNumber reads back.
        send(OaRequests.reportDevice(RuntimeEnvironment.getApplication(), "dev-42"), "/message/updateiosdevicenum_v7");
        assertEquals("dev-42", server.deviceNumber("Lin Chen", "oa-channel"));
    }

    @Test
    public void checkVersionSendsTheAppsVersionAndGetsTheNewest() throws Exception {
        // Uses run rather than send because the answer itself is checked: the newest version is
        // the "7.4.0" given to serve, while the request carries the app's own 7.3.0.
        List<Object> results = run(OaRequests.checkVersion(RuntimeEnvironment.getApplication()));
        await(() -> !results.isEmpty());
        assertEquals("7.4.0", ((JsonObject) results.get(0)).get("version").getAsString());
        assertEquals("7.3.0", server.received("/update/getversion").get(0).get("appversion"));
    }

    @Test
    public void addressesGetASlashAndNoAddressGivesNoRequest() throws Exception {
        // The configured update server address gains a trailing slash.
        assertEquals(CommonInfo.getInstance().getUpdateServerUrl() + "/", OaRequests.getVersionServerUrl());
        // Without this setting, both the version URL and the checkVersion call come out null, so
        // no request is made; an app server URL that cannot be parsed also makes reportAppGuid
        // null.
        setting("update-server-url", null);
        assertNull(OaRequests.getVersionServerUrl());
        assertNull(OaRequests.checkVersion(RuntimeEnvironment.getApplication()));
        setting("app-server-url", "not an address");
        assertNull(AppRequests.reportAppGuid());
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        // The service is built directly so that a body the server rejects ("not json") reaches
        // onFailure with HTTP status 400.
        OaService service = ServiceFactory.create(CommonInfo.getInstance().getAppServerUrl() + "/", OaService.class);
        List<Object> results = run(service.shareCalendar("not json"));
        await(() -> !results.isEmpty());
        assertEquals(400, results.get(0));
        // A null call fails at once with -1 and sends nothing.
        assertEquals(-1, run(null).get(0));
    }
}
