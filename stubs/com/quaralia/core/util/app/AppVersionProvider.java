// Stand-in for the maker's framework: the running app's versionName.
package com.quaralia.core.util.app;

import com.quaralia.core.application.AppContext;
import com.quaralia.core.util.common.PackageUtil;

public class AppVersionProvider {
    private static final AppVersionProvider instance = new AppVersionProvider();

    public static AppVersionProvider getInstance() {
        return instance;
    }

    public String getVersion() {
        return PackageUtil.getAppVersion(AppContext.getInstance());
    }
}
