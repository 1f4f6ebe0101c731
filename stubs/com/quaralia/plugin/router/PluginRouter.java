// Stand-in for the maker's framework: routes "name.provider.method" to the plug-in registered under name.
package com.quaralia.plugin.router;

import android.content.Context;

import com.quaralia.core.net.ApiCallback;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PluginRouter {
    private static final PluginRouter instance = new PluginRouter();
    private final Map<String, BasePlugin> plugins = new HashMap<>();

    private PluginRouter() {
        // The framework's own plug-in: openNewPage opens the web page host on the params' pageurl.
        register("ejs", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) {
                    return;
                }
                if (!"openNewPage".equals(params.get("method"))) {
                    callback.onFailure(-1, "unknown method: " + params.get("method"), null);
                    return;
                }
                EJSWebLoader.go(context, params.get("pageurl"));
                callback.onResponse(new JsonObject());
            }
        });
    }

    public static PluginRouter getInstance() {
        return instance;
    }

    public void register(String name, BasePlugin plugin) {
        plugins.put(name, plugin);
    }

    public void route(Context context, String route, Map<String, Object> params, ApiCallback<JsonObject> callback) {
        String[] parts = route.split("\\.");
        BasePlugin plugin = parts.length == 3 && "provider".equals(parts[1]) ? plugins.get(parts[0]) : null;
        if (plugin == null) {
            callback.onFailure(-1, "no plug-in for " + route, null);
            return;
        }
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            strings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        strings.put("method", parts[2]);
        plugin.invoke(context, strings, callback);
    }
}
