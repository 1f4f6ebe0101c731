/*
 * Starts the loopback update server, resolves the launcher activity from the package manager
 * instead of naming it, and drives it through Robolectric's lifecycle. It then polls until either
 * outcome of the update check is on screen. Once a result is showing, it walks the content view
 * depth first to print visible texts and draws the measured window into a bitmap. The finally
 * block stops the server even when the wait or the file write throws, so the port is not left
 * bound.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not run by the test command: the server replacement on loopback (holding
 * version 7.4.0), then the app's launcher screen in Robolectric, its host. Prints the screen's
 * texts once the silent update check has answered, and writes target/about-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutScreenExample {
    @Test
    public void start() throws Exception {
        TestSupport.serve("7.4.0");
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent names its component only as a string; asSubclass makes a manifest
            // entry that is not an Activity fail here with ClassCastException rather than inside
            // buildActivity.
            Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            // Either view becoming visible means the check has answered: the badge for a newer
            // version, the label for the same one. Waiting on only one would hang for the other
            // outcome.
            TestSupport.await(() -> activity.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE
                    || activity.findViewById(R.id.tv_noupdate).getVisibility() == View.VISIBLE);
            System.out.println("== " + activity.getTitle());
            View decor = activity.getWindow().getDecorView();
            print(decor.findViewById(android.R.id.content));
            // setup() has already laid out the decor view, so its width and height size the
            // bitmap. NATIVE graphics mode makes draw produce real pixels for the PNG.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/about-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to " + png.getAbsolutePath());
        } finally {
            TestSupport.stopServer();
        }
    }

    /** Each shown text, in layout order. */
    private static void print(View view) {
        // A hidden parent hides its whole subtree, so returning here also skips every child's
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
