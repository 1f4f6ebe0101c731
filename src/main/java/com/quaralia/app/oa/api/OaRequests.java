/*
 * Builds Retrofit calls for three requests: the Android share type, the version check and
 * device-number registration. Each method creates an OaService through ServiceFactory without a
 * SecurityParam, unlike AppRequests. It posts one JSON string and returns the unexecuted Call, or
 * null when no service could be created. The requests use different base URLs: the app server, the
 * update server and a message-rest URL from UrlBuilder.
 */
package com.quaralia.app.oa.api;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.core.config.UrlBuilder;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.util.common.CommonInfo;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 请求相关
 */

public class OaRequests
{
    private static String getServerUrl() {
        String appServerUrl = CommonInfo.getInstance().getAppServerUrl();
        return (!appServerUrl.endsWith("/") ? appServerUrl + "/" : appServerUrl);
    }

    /**
     * Unlike getServerUrl, a null update URL is passed through unchanged rather than normalized,
     * so the null reaches ServiceFactory.
     */
    public static String getVersionServerUrl() {
        String appServerUrl = CommonInfo.getInstance().getUpdateServerUrl();
        if (appServerUrl != null) {
            return (!appServerUrl.endsWith("/") ? appServerUrl + "/" : appServerUrl);
        }
        return appServerUrl;
    }

    /**
     * 分享APP时的请求，标识分享到Android设备
     */
    public static Call<ResponseBody> sendShareType() {
        OaService oaService = ServiceFactory.create(getServerUrl(), OaService.class);
        if (oaService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        jsonObject.addProperty("sharetype", "android");

        return oaService.shareCalendar(jsonObject.toString());
    }

    /**
     * 检测版本更新
     */
    public static Call<ResponseBody> checkVersion(Context context) {
        // Only the first five characters of the oa_version string are sent; for example
        // "1.2.3-beta" becomes "1.2.3". A resource shorter than five characters makes substring
        // throw.
        String appVersion = context.getString(R.string.oa_version).substring(0, 5);
        OaService oaService = ServiceFactory.create(getVersionServerUrl(), OaService.class);
        if (oaService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appversion", appVersion);

        return oaService.getVersion(jsonObject.toString());
    }

    /**
     * 上报设备信息
     */
    public static Call<ResponseBody> reportDevice(Context context,String deviceId) {
        // This base URL is used exactly as UrlBuilder returns it, without the trailing-slash
        // normalization the other requests apply.
        OaService oaService = ServiceFactory.create(UrlBuilder.getValue("message-rest-url"), OaService.class);
        if (oaService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // The stored display name is sent as "username", and deviceId is sent as "devicenumber".
        jsonObject.addProperty("username",CommonInfo.getInstance().getUserInfo().optString("displayname"));
        jsonObject.addProperty("channelid", UrlBuilder.getValue("message-channel-id"));
        jsonObject.addProperty("devicenumber",deviceId);

        return oaService.updateIosDeviceNum(jsonObject.toString());
    }

}
