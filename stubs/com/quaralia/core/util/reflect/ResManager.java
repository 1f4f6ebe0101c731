// Stand-in for the maker's framework: resource ids looked up by name.
package com.quaralia.core.util.reflect;

import com.quaralia.core.application.AppContext;

public class ResManager {
    /** The id of the app's string resource of that name, 0 when there is none. */
    public static int getStringInt(String name) {
        AppContext app = AppContext.getInstance();
        return app.getResources().getIdentifier(name, "string", app.getPackageName());
    }
}
