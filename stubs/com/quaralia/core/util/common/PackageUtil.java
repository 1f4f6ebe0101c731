// Stand-in for the maker's framework: the app's versionName.
package com.quaralia.core.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
