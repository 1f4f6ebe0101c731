// Stand-in for the maker's framework: the name of the app's folder on external storage.
package com.quaralia.core.util.common;

import android.content.Context;

public class AppUtil {
    public static String getAppFolderName(Context context) {
        return context.getPackageName();
    }
}
