/*
 * Robolectric tests of the share page OA_ShareActivity, the platform dialog ShareDialog, and
 * AppUtils.showShareDialog, all of whose shares come out as an ACTION_CHOOSER intent.
 * openSharePage gives the page one second of main-looper time before its WebView is checked. pick
 * taps the share button and then a platform in the newest dialog, and startAgain runs the page
 * from pause back to resume. A successful share shows a "Shared" toast and posts one /app/calShare
 * report to the local server, which serve("7.3.0") restarts for each test. nextShare is also used
 * by ScreenshotTest.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaralia.app.oa.util.AppUtils;
import com.quaralia.app.oa.view.OA_ShareActivity;
import com.quaralia.app.oa.weight.ShareDialog;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.server.LocalServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The address the share page opens; the first load adds &btnhide=1, and a share places it
     * after the text.
     */
    private static final String LINK = "http://127.0.0.1:8765/h5/EMP7/share.html?from=app&appkey=quaralia-app";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("7.3.0");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** What the next share chooser offers. */
    static Intent nextShare() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start;
        // when nothing was started it gives null and getAction throws NullPointerException.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser puts the ACTION_SEND intent under EXTRA_INTENT, so this returns
        // what was shared.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The share page, a second after it started. */
    private static ActivityController<OA_ShareActivity> openSharePage() {
        ActivityController<OA_ShareActivity> page = Robolectric.buildActivity(OA_ShareActivity.class).setup();
        // One second of main-looper time, so work the page posts while it starts has run before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    private static void pick(Activity page, int platformButton) {
        click(page.findViewById(R.id.btn_share));
        // Uses the latest dialog, which is the one the share button has just opened.
        click(ShadowDialog.getLatestDialog().findViewById(platformButton));
    }

    private static void startAgain(ActivityController<OA_ShareActivity> page) {
        // A full stop and restart, then 500 ms on the main looper, so work the page posts when it
        // resumes can run.
        page.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void sharePageShowsTheLinkPageWithoutNavigationBarAndCloses() {
        OA_ShareActivity activity = openSharePage().get();
        assertFalse(activity.getActionBar().isShowing());
        WebView web = activity.findViewById(R.id.webview);
        // The first load carries &btnhide=1; later link loads return true from
        // shouldOverrideUrlLoading and are loaded in the same WebView.
        assertEquals(LINK + "&btnhide=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK + "&page=2"));
        assertEquals(LINK + "&page=2", shadowOf(web).getLastLoadedUrl());
        click(activity.findViewById(R.id.btn_close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedPlatformSharesTheAppAndIsReported() throws Exception {
        OA_ShareActivity activity = openSharePage().get();
        pick(activity, R.id.btn_qq);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent share = nextShare();
        assertEquals("Try Quaralia", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Quaralia: your office in your pocket.\n" + LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image path ends in /7.3.0_share.jpg, and the file must not be empty.
        assertTrue(image.getPath().endsWith("/7.3.0_share.jpg") && new File(image.getPath()).length() > 0);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        await(() -> server.received("/app/calShare").size() == 1);
        // The report carries sharetype "android" and the guid that CommonInfo holds.
        assertEquals("android", server.received("/app/calShare").get(0).get("sharetype"));
        assertEquals(CommonInfo.getInstance().getAppGuid(), server.received("/app/calShare").get(0).get("appguid"));
    }

    @Test
    public void weChatIsReportedWhenThePageStartsAgainButNotAfterAnError() throws Exception {
        ActivityController<OA_ShareActivity> page = openSharePage();
        pick(page.get(), R.id.btn_wechat);
        // WeChat gives no toast on completion; the toast and the report come only after the page
        // starts again.
        assertNull("not on completion", ShadowToast.getTextOfLatestToast());
        startAgain(page);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        await(() -> server.received("/app/calShare").size() == 1);

        // From here on Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, so starting the chooser fails and the share ends in onError.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(page.get(), R.id.btn_wechat);
        startAgain(page);
        // Still only the first toast: after the failed share, starting again shows nothing more.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void weiboGetsTheLinkInItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> completed = new ArrayList<>();
        // Runs on a plain Activity. For Weibo the link follows the text directly, with no newline,
        // as the assertion below shows.
        AppUtils.showShareDialog(activity, SinaWeibo.NAME, "News", "Read this: ", "http://example.org/a", new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                completed.add(platform.getName());
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        Intent share = nextShare();
        assertEquals("News", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Read this: http://example.org/a", share.getStringExtra(Intent.EXTRA_TEXT));
        // onComplete is reached once, with the Weibo platform's name.
        assertEquals(Arrays.asList(SinaWeibo.NAME), completed);
    }

    @Test
    public void shareDialogSitsAtTheBottomAndHandsOnEachPlatformName() {
        ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get());
        final List<String> picked = new ArrayList<>();
        // The listener gets only the name of the platform that was tapped.
        dialog.setShareListener(picked::add);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        for (int id : new int[] {R.id.btn_qq, R.id.btn_qzon, R.id.btn_weibo, R.id.btn_wechat, R.id.btn_friends}) {
            click(dialog.findViewById(id));
        }
        // The order of taps gives the order of names: btn_qzon gives QZone.NAME, btn_wechat gives
        // Wechat.NAME and btn_friends gives WechatMoments.NAME.
        assertEquals(Arrays.asList(QQ.NAME, QZone.NAME, SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME), picked);
        click(dialog.findViewById(R.id.cancel));
        assertFalse(dialog.isShowing());
    }
}
