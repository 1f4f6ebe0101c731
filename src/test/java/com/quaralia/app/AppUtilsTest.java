/*
 * Checks the AppUtils helpers in Robolectric on a plain Activity made fresh for each test. It
 * covers the ordered logo ids and the fade and hide animations, run by advancing the main looper's
 * clock. It also covers the bounds of a left compound drawable and the navigation bar height with
 * and without a taller real display. Finally it checks the manifest version name and the flags of
 * the option popup's update dialog against the loopback server.
 */
package com.quaralia.app;

import static com.quaralia.app.TestSupport.await;
import static com.quaralia.app.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.oa.util.AppUtils;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * A field initializer, so JUnit's new instance per test gives each test its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void logoIdsAreTheTwentyFiveLogosInOrder() {
        int[] ids = AppUtils.getLogoResIds();
        assertEquals(25, ids.length);
        Resources res = activity.getResources();
        for (int i = 0; i < ids.length; i++) {
            // Position i must hold logo_(i+1), so ids[0] is logo_1 and ids[24] is logo_25, and
            // each must load as a drawable.
            assertEquals(res.getIdentifier("logo_" + (i + 1), "drawable", activity.getPackageName()), ids[i]);
            assertNotNull(res.getDrawable(ids[i]));
        }
    }

    @Test
    public void viewsFadeInAndOutAndAnimateToGone() {
        View view = new View(activity);
        final int[] ended = new int[1];
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0]++;
            }
        };
        AppUtils.fadeView(view, true, 200, listener);
        // 300 ms of looper time passes the 200 ms duration, so the fade has ended and its listener
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, view.getAlpha(), 0f);
        AppUtils.fadeView(view, false, 200, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, view.getAlpha(), 0f);
        // Each fade calls the listener once on its end, two calls in all.
        assertEquals(2, ended[0]);
        AppUtils.animateVisibility(view);
        // The looper is advanced 1100 ms before the view is expected to be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void leftDrawableIsEightyPixelsSquare() {
        EditText edit = new EditText(activity);
        AppUtils.setLeftDrawable(activity, edit, R.drawable.logo_3);
        assertEquals(new Rect(0, 0, 80, 80), edit.getCompoundDrawables()[0].getBounds());
    }

    @Test
    public void navigationBarHeightIsZeroWithoutABar() {
        assertEquals(0, AppUtils.getNavigationBarHeight(activity));
        // With the real display taller than the default one, the helper must return the platform's
        // navigation_bar_height; equal sizes gave 0 above.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(2000);
        Resources res = activity.getResources();
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android")),
                AppUtils.getNavigationBarHeight(activity));
    }

    @Test
    public void versionNameIsTheManifests() {
        assertEquals("7.3.0", AppUtils.getVersionName(activity));
    }

    @Test
    public void optionPopupShowsACancelableUpdateDialogThatOutsideTouchesLeave() throws Exception {
        serve("7.4.0");
        try {
            // The served 7.4.0 is newer than 7.3.0, so the popup must open an update dialog that
            // the back key can cancel but a touch outside does not.
            AppUtils.showOptionPopup(new PageControl(activity));
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            assertTrue(!shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        } finally {
            TestSupport.stopServer();
        }
    }
}
