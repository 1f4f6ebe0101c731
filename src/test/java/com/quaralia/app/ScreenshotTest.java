/*
 * Robolectric tests of the screenshot plug-in as reached through PluginRouter from an EJSWebLoader
 * page. setUp opens the page on the local server, started with "7.3.0", and gives the page's
 * WebView a 320 by 414 size by reflection. Each test routes a "screenshot.provider." method with
 * string parameters and advances the main looper by 300 ms. It then checks the answers gathered by
 * callback, the image files on external storage, and the dialogs and toasts shown. Shares are read
 * through ShareTest.nextShare and the server's /app/calShare log.
 */
package com.quaralia.app;

import static com.quaralia.app.TestSupport.await;
import static com.quaralia.app.TestSupport.click;
import static com.quaralia.app.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.quaralia.app.widget.screenshot.ScreenshotPlugin;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.server.LocalServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    /**
     * The answer to a successful save: "a" is "1" here and "0" in the failure case of
     * aFailedSaveIsToldToThePage.
     */
    private static final String SAVED = "{\"a\":\"1\",\"b\":\"保存成功!\"}";
    private LocalServer server;
    private Activity page;
    /**
     * Every callback result, in order; tests join them, so an extra or a missing answer makes the
     * comparison fail.
     */
    private final List<String> answers = new ArrayList<>();
    private final ApiCallback<JsonObject> callback = new ApiCallback<JsonObject>() {
        @Override
        public void onResponse(JsonObject value) {
            answers.add(value.toString());
        }

        @Override
        public void onFailure(int errorNo, String strMsg, JsonObject jsonObject) {
            // Failures are recorded with their message, so the no-method case reads "failure: no
            // method".
            answers.add("failure: " + strMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = serve("7.3.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class).putExtra("pageurl", "http://127.0.0.1:8765/h5/page.html");
        page = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        // Robolectric's WebView has no engine and takes no size: it gets one by hand, as on a device.
        ReflectionHelpers.setField(page.findViewById(R.id.wv), "mRight", 320);
        // mLeft and mTop stay 0, so these two fields alone make the view 320 wide and 414 high.
        ReflectionHelpers.setField(page.findViewById(R.id.wv), "mBottom", 414);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** What a web page in the host routes to the plug-in, as key-value pairs. */
    private void route(String method, String... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Reads the arguments as key-value pairs, two at a time: ("islong", "0", "longheight",
        // "0") gives {islong=0, longheight=0}. Values stay strings, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The action is the plug-in prefix plus the method, so route("share", ...) calls
        // screenshot.provider.share.
        PluginRouter.getInstance().route(page, "screenshot.provider." + method, params, callback);
    }

    private static void idle300ms() {
        // Moves the main looper's clock forward 300 ms and runs what falls due; the tests rely on
        // this to remove the flash and to deliver the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static File camera() {
        // Where a save lands when the DCIM folder can be made; the tests check its length, or
        // create a folder at this path to make the write fail.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/epointoa.jpg");
    }

    @Test
    public void savesTheVisibleAreaWithAWhiteFlash() {
        route("savePhotosAlbum", "islong", "0", "longheight", "0");
        ViewGroup content = page.findViewById(android.R.id.content);
        // Just after the call, the content view holds the page plus the flash overlay; 300 ms
        // later only the page is left.
        assertEquals("flash", 2, content.getChildCount());
        idle300ms();
        assertEquals(1, content.getChildCount());
        assertEquals(SAVED, String.join("", answers));
        assertTrue(camera().length() > 0);
    }

    @Test
    public void savesTheWholePageBehindAProgressDialog() {
        route("savePhotosAlbum", "islong", "1", "longheight", "2000");
        Dialog progress = ShadowDialog.getLatestDialog();
        // By the time route returns, the whole-page capture has been written to screenCache.jpg in
        // the cache folder and the ProgressDialog is no longer showing; the answer and the camera
        // file still need the 300 ms.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertTrue(new File(page.getCacheDir(), "screenCache.jpg").length() > 0);
        idle300ms();
        assertEquals(SAVED, String.join("", answers));
        assertTrue(camera().length() > 0);
    }

    @Test
    public void savesInTheAppFolderWhenDcimCannotBeMade() throws Exception {
        // A plain file named DCIM stops the folder from being made, so the image goes to
        // <package>/screenshot under external storage instead.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").createNewFile());
        route("savePhotosAlbum", "islong", "0", "longheight", "0");
        idle300ms();
        assertEquals(SAVED, String.join("", answers));
        File saved = new File(Environment.getExternalStorageDirectory(), page.getPackageName() + "/screenshot/epointoa.jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aFailedSaveIsToldToThePage() {
        // A folder at the image's path makes the write fail: the page gets "a":"0", a toast names
        // the cause, and a later share of that capture opens no dialog.
        assertTrue(camera().mkdirs());
        route("savePhotosAlbum", "islong", "0", "longheight", "0");
        idle300ms();
        assertEquals("{\"a\":\"0\",\"b\":\"保存失败!\"}", String.join("", answers));
        assertEquals("The file could not be created", ShadowToast.getTextOfLatestToast());
        route("screenCaptureToShare", "islong", "0", "longheight", "0");
        idle300ms();
        assertNull("no share of a missing file", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCaptureSharedOnQqCarriesTheImageAlone() throws Exception {
        route("screenCaptureToShare", "islong", "0", "longheight", "0");
        idle300ms();
        assertEquals(SAVED, String.join("", answers));
        // A capture shared on QQ carries only the image as EXTRA_STREAM, with no subject or text;
        // the /app/calShare report arrives off the main thread, hence await.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq));
        Intent share = ShareTest.nextShare();
        assertNull(share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(camera().getPath(), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        await(() -> server.received("/app/calShare").size() == 1);
    }

    @Test
    public void sharesThePagesContentAndReportsAllButWeChat() throws Exception {
        route("share", "title", "Notice", "content", "Meeting at 3", "url", "http://example.org/n/1", "img", "/sdcard/n.jpg");
        // WeChat gets no "Shared" toast when its share completes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat));
        ShareTest.nextShare();
        assertNull(ShadowToast.getTextOfLatestToast());
        route("share", "title", "Notice", "content", "Meeting at 3", "url", "http://example.org/n/1", "img", "/sdcard/n.jpg");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_friends));
        // For friends, the title becomes the subject, the content and the url are joined by a
        // newline, and img is passed as the stream.
        Intent share = ShareTest.nextShare();
        assertEquals("Notice", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Meeting at 3\nhttp://example.org/n/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("/sdcard/n.jpg", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        // One report for the two shares, so the WeChat share is not reported here.
        await(() -> server.received("/app/calShare").size() == 1);
    }

    @Test
    public void aCallWithNoMethodFails() {
        // Calls the plug-in directly with an empty map: with no method key it answers "no method"
        // and writes no file.
        new ScreenshotPlugin().invoke(page, new HashMap<String, String>(), callback);
        assertEquals("failure: no method", String.join("", answers));
        assertFalse(camera().exists());
    }
}
