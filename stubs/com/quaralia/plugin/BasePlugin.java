// Stand-in for the maker's framework: a plug-in that web pages reach through PluginRouter.
package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.ApiCallback;
import com.google.gson.JsonObject;

import java.util.Map;

public abstract class BasePlugin {
    public abstract void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback);

    /** False, after telling the callback, when the params are null or name no method. */
    protected boolean checkNotNull(Map<String, String> params, ApiCallback<JsonObject> callback) {
        if (params == null || params.get("method") == null) {
            callback.onFailure(-1, "no method", null);
            return false;
        }
        return true;
    }
}
