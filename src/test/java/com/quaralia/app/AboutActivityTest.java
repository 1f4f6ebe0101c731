/*
 * Exercises the About screen in Robolectric against TestSupport's loopback update server. It
 * covers the silent check on open, the update row's dialog, download and install intent, and the
 * ten-tap route to the config page. It also covers the share, version-log and privacy rows and the
 * placeholder filling of the provision text. Started activities are popped from the application
 * shadow's queue one at a time. tearDown stops the server after every test, so a test failing
 * midway leaves no server for the next.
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.bjm.util.PageUrlConfig;
import com.quaralia.app.urls.PageUrls;
import com.quaralia.app.urls.PopupHelper;
import com.quaralia.app.oa.view.OA_ShareActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.BasePlugin;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * setup drives the activity through create, start, resume and visible before returning it.
     */
    private static AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Removes and returns the oldest start not yet read, so each call sees a later one; null means
     * nothing new was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            click(view);
        }
    }

    @Test
    public void opensWithItsTextsThenShowsTheBadgeForANewerVersion() throws Exception {
        serve("7.4.0");
        AboutActivity activity = open();
        assertEquals("About", activity.getTitle());
        // The manifest version 7.3.0 with a V prefix; the served 7.4.0 is newer, so the badge must
        // appear.
        assertEquals("V7.3.0", text(activity, R.id.tv_version));
        assertEquals("Using Quaralia means you accept its Privacy policy.", text(activity, R.id.tv_provision));
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " Quaralia", text(activity, R.id.tv_copyright));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_updateLogs).getVisibility());
        View badge = activity.findViewById(R.id.tv_tips);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noupdate).getVisibility());
        // The check on open may change labels but must not open any dialog.
        assertNull("silent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsTheNoUpdateLabelForTheSameVersion() throws Exception {
        serve("7.3.0");
        AboutActivity activity = open();
        View label = activity.findViewById(R.id.tv_noupdate);
        await(() -> label.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tips).getVisibility());
    }

    @Test
    public void updateRowDownloadsAndInstallsANewerVersion() throws Exception {
        serve("7.4.0");
        AboutActivity activity = open();
        await(() -> activity.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rl_update).performClick();
        // The row's own check first shows a ProgressDialog; the update dialog replaces it once the
        // answer arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The latest dialog changing away from the loading one marks the arrival of the answer.
        await(() -> ShadowDialog.getLatestDialog() != loading);
        assertFalse(loading.isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version 7.4.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster start", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button starts the download, which shows a new ProgressDialog at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent[] install = new Intent[1];
        // A one-element array carries the intent out of the lambda, which may only capture
        // effectively final locals.
        await(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package written to storage must hold all 20000 bytes the test expects from the
        // server.
        assertEquals(20000, new File(install[0].getData().getPath()).length());
        // finishDownload dismisses the progress dialog in the same runnable that starts the
        // install.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateRowTellsOfNoUpdateAndOfAFailingServer() throws Exception {
        serve("7.3.0");
        AboutActivity activity = open();
        await(() -> activity.findViewById(R.id.tv_noupdate).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.rl_update));
        // The same-version answer makes the row toast the no-update text instead of opening a
        // dialog.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
        // With the server stopped the request fails, which gives a second toast and starts
        // nothing.
        TestSupport.stopServer();
        click(activity.findViewById(R.id.rl_update));
        await(() -> ShadowToast.shownToastCount() == 2);
        assertNull(nextStarted());
    }

    @Test
    public void tenQuickTapsOnTheIconOpenTheSettingsPageOncePerStreak() {
        View icon = open().findViewById(R.id.iv_icon);
        // Nine taps open nothing and the tenth opens ConfigActivity. An eleventh tap right after
        // starts nothing, since that streak has been used.
        tap(icon, 9);
        assertNull(nextStarted());
        tap(icon, 1);
        Intent intent = nextStarted();
        assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
        tap(icon, 1);
        assertNull(nextStarted());
        // Builds the config page from the very intent that was started.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        String shown = ((TextView) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("app-server-url: " + CommonInfo.getInstance().getAppServerUrl()));
        // oa-channel and 7.3.0 are the values the expected configuration and the manifest supply.
        assertTrue(shown, shown.contains("message-channel-id: oa-channel") && shown.contains("version: 7.3.0"));
    }

    @Test
    public void aPauseOfASecondStartsTheCountAgain() {
        View icon = open().findViewById(R.id.iv_icon);
        tap(icon, 5);
        // Advancing the main looper's clock by a second between two runs of five taps must reset
        // the count, so ten taps in total open nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(icon, 5);
        assertNull(nextStarted());
    }

    @Test
    public void shareRowOpensTheSharePage() {
        click(open().findViewById(R.id.rl_share));
        assertEquals(OA_ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateLogsRowOpensTheVersionPageOrToastsAFailedRoute() throws Exception {
        AboutActivity activity = open();
        click(activity.findViewById(R.id.rl_updateLogs));
        Intent intent = nextStarted();
        assertEquals(EJSWebLoader.class.getName(), intent.getComponent().getClassName());
        // The version page URL is the base H5 address with the EMP7 segment, joined with
        // PageUrls.versionUpdateUrl.
        assertEquals("http://127.0.0.1:8765/h5/EMP7" + PageUrls.versionUpdateUrl, intent.getStringExtra("pageurl"));

        // The router's plugins map is private, so reflection reads the registered ejs plug-in to
        // restore it in finally. The router is shared, and leaving the refusing plug-in would
        // break later tests.
        Field field = PluginRouter.class.getDeclaredField("plugins");
        field.setAccessible(true);
        Map<String, BasePlugin> plugins = (Map<String, BasePlugin>) field.get(PluginRouter.getInstance());
        BasePlugin ejs = plugins.get("ejs");
        try {
            // This plug-in fails every call, so the row must show the failure message as a toast.
            PluginRouter.getInstance().register("ejs", new BasePlugin() {
                @Override
                public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                    callback.onFailure(-1, "page refused", null);
                }
            });
            click(activity.findViewById(R.id.rl_updateLogs));
            assertEquals("page refused", ShadowToast.getTextOfLatestToast());
        } finally {
            PluginRouter.getInstance().register("ejs", ejs);
        }
    }

    @Test
    public void secretRowOpensThePrivacyPage() {
        click(open().findViewById(R.id.rl_secret));
        // Unlike the version page, the privacy URL is joined to the base without the EMP7 segment.
        assertEquals("http://127.0.0.1:8765/h5" + PageUrlConfig.secret_url, nextStarted().getStringExtra("pageurl"));
    }

    @Test
    public void provisionTextReplacesNamesDropsUnknownOnesAndKeepsALonePercent() {
        // A known name such as app_name becomes its string, an unknown one is dropped with both
        // percent signs, and a percent without a closing partner stays. So "%no_such_name%your"
        // becomes "your".
        ProvisionProbe.text = "%app_name% keeps %no_such_name%your data 100%";
        ProvisionProbe activity = Robolectric.buildActivity(ProvisionProbe.class).setup().get();
        assertEquals("Quaralia keeps your data 100%", text(activity, R.id.tv_provision));
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        assertTrue(PopupHelper.compareVersion("7.10", "7.2") > 0);
        assertTrue(PopupHelper.compareVersion("7.2", "7.10") < 0);
        // The missing third part counts as 0, so 7.2 equals 7.2.0.
        assertEquals(0, PopupHelper.compareVersion("7.2", "7.2.0"));
    }

    /** The About screen reading a given about_provision text. */
    public static class ProvisionProbe extends AboutActivity {
        /**
         * Static because Robolectric constructs the activity itself, so the text must be set
         * before building.
         */
        static String text;
        private Resources resources;

        /**
         * Wraps the real resources once, on first call, with the same assets, metrics and
         * configuration. Only about_provision is replaced, and every other lookup is answered as
         * before.
         */
        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public CharSequence getText(int id) {
                        return id == R.string.about_provision ? text : super.getText(id);
                    }
                };
            }
            return resources;
        }
    }
}
