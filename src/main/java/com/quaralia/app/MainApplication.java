/*
 * Once the base application has finished its own setup, registers a ScreenshotPlugin instance with
 * the shared plug-in router under the name "screenshot", so router calls carrying that name reach
 * it.
 */
package com.quaralia.app;

import com.quaralia.app.widget.screenshot.ScreenshotPlugin;
import com.quaralia.core.application.BaseApplication;
import com.quaralia.plugin.router.PluginRouter;

/**
 * The app's start: web pages reach the screenshot plug-in as "screenshot.provider.<method>".
 */
public class MainApplication extends BaseApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        PluginRouter.getInstance().register("screenshot", new ScreenshotPlugin());
    }
}
