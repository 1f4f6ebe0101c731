// Stand-in for the maker's framework: the app's folder on external storage, made when missing.
package com.quaralia.core.util.common;

import android.os.Environment;

import com.quaralia.core.application.AppContext;

import java.io.File;

public class FilePathUtil {
    public static String getStoragePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), AppUtil.getAppFolderName(AppContext.getInstance()));
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
