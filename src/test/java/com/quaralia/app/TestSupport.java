/*
 * Shared test helpers. serve and stopServer keep at most one LocalServer, on the port of the app
 * server URL. setting and resetSettings change UrlBuilder's private static Properties by
 * reflection. click and await run Robolectric's main looper so that posted work and callbacks
 * happen. Tests call serve in setUp and stopServer, plus resetSettings where settings change, in
 * tearDown.
 */
package com.quaralia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quaralia.core.config.UrlBuilder;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.server.LocalServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** The server replacement on the settings' port, and waiting for what reaches the main thread. */
public final class TestSupport {
    /**
     * The only running server; serve stops it first, so the port is free for the next one.
     */
    private static LocalServer server;

    /** (Re)starts the server replacement, holding version as the newest, with a small package. */
    public static LocalServer serve(String version) throws IOException {
        stopServer();
        File pkg = File.createTempFile("update", ".apk");
        // The update package is 20000 bytes long, so it is small and not empty.
        Files.write(pkg.toPath(), new byte[20000]);
        // The port comes from the configured app server URL, so requests the app builds reach this
        // server.
        int port = URI.create(CommonInfo.getInstance().getAppServerUrl()).getPort();
        return server = LocalServer.start(port, version, "Faster start", pkg);
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Changes a setting in force (null removes it) until resetSettings(). */
    public static void setting(String key, String value) throws Exception {
        // A read comes first so that the field fetched below is not the null that resetSettings
        // leaves; changes go into the live Properties object.
        UrlBuilder.getValue(key);
        Field field = UrlBuilder.class.getDeclaredField("settings");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(null);
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
    }

    /** The shipped settings again. */
    public static void resetSettings() throws Exception {
        Field field = UrlBuilder.class.getDeclaredField("settings");
        field.setAccessible(true);
        // Only nulls the field; the next read through UrlBuilder is left to set it again.
        field.set(null, null);
    }

    /** A tap, then the main thread's queue, where ButterKnife lets the next tap through. */
    public static void click(View view) {
        view.performClick();
        // idle() runs everything queued on the main looper now, so the next tap is not blocked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // A 10-second deadline in nanoseconds: 10_000_000_000 ns.
        long deadline = System.nanoTime() + 10_000_000_000L;
        boolean ok;
        // The condition is checked before every idle, and the last result is what gets asserted,
        // so a condition met exactly at the deadline still passes.
        while (!(ok = done.getAsBoolean()) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", ok);
    }
}
