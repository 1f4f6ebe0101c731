// Stand-in for the maker's framework: the app's common settings and the signed-in user.
package com.quaralia.core.util.common;

import com.quaralia.core.config.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfo {
    private static final CommonInfo instance = new CommonInfo();

    public static CommonInfo getInstance() {
        return instance;
    }

    public String getAppServerUrl() {
        return UrlBuilder.getValue("app-server-url");
    }

    /** Null when the setting is absent. */
    public String getUpdateServerUrl() {
        return UrlBuilder.getValue("update-server-url");
    }

    public String getAppGuid() {
        return UrlBuilder.getValue("appguid");
    }

    /** The signed-in user, empty when nobody is signed in. */
    public JSONObject getUserInfo() {
        String user = UrlBuilder.getValue("userinfo");
        try {
            return user == null ? new JSONObject() : new JSONObject(user);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
