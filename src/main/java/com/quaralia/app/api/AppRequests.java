/*
 * Builds the requests the app sends to its own app server: the login report, platform and app-guid
 * reports, log and content uploads, and verification-code submission. Each public method gets an
 * AppService for the normalized server URL from ServiceFactory with a fresh SecurityParam. It
 * fills a Gson JsonObject from CommonInfo, the package version, Build fields and device utilities,
 * then passes the serialized JSON to one AppService method. A null service makes the method return
 * null. Nothing is sent here: the caller must execute or enqueue the returned Call.
 */
package com.quaralia.app.api;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.quaralia.core.application.BaseApplication;
import com.quaralia.core.net.ServiceFactory;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.PackageUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class AppRequests
{
    /**
     * Appends a trailing slash when missing, so "x" becomes "x/" while "x/" stays as is; relative
     * endpoint paths then resolve under the whole base path instead of replacing its last segment.
     */
    private static String getServerUrl() {
        String appServerUrl = CommonInfo.getInstance().getAppServerUrl();
        return (!appServerUrl.endsWith("/") ? appServerUrl + "/" : appServerUrl);
    }

    /**
     * 上报用户登录信息
     */
    public static Call<ResponseBody> reportLogin(String loginID, String userguid, String displayName) {
        // Every request method repeats this step and the null check, so a service that could not
        // be created yields a null Call that callers must handle.
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("loginid", loginID);
        jsonObject.addProperty("userid", userguid);
        // The device name is read from the default Bluetooth adapter and falls back to the
        // localized "main_unknown" string when the device has no adapter or the adapter reports no
        // name.
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        jsonObject.addProperty("devicedetailinfo", myDevice == null || myDevice.getName() == null ? BaseApplication.getInstance().getString(ResManager.getStringInt("main_unknown")) : myDevice.getName());
        jsonObject.addProperty("displayname", displayName);
        jsonObject.addProperty("deviceid", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        jsonObject.addProperty("appversion", PackageUtil.getAppVersion(BaseApplication.getInstance()));
        // Joins manufacturer, model and OS release with spaces; for example "Acme", "X1" and "10"
        // give "Acme X1 10".
        jsonObject.addProperty("deviceinfo", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);

        return appService.postLoginInfo(jsonObject.toString());
    }

    /**
     * 上传平台信息
     */
    public static Call<ResponseBody> reportPlatform() {
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        // The platform value comes from a string resource looked up by name through ResManager.
        // reportAppPlatform sends the same two fields to a different endpoint.
        jsonObject.addProperty("platform", BaseApplication.getInstance().getString(ResManager.getStringInt("platform")));
        return appService.postPlatform(jsonObject.toString());
    }

    /**
     * 发送日志
     */
    public static Call<ResponseBody> sendLog(String logcontent) {
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Stored user info supplies the identity fields below; optString gives an empty string for
        // any missing key, so a log is still sent before login data exists.
        JSONObject userJson = CommonInfo.getInstance().getUserInfo();
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        jsonObject.addProperty("logcontent", logcontent);
        jsonObject.addProperty("appversion", PackageUtil.getAppVersion(BaseApplication.getInstance()));
        jsonObject.addProperty("systemversion", Build.VERSION.RELEASE);
        jsonObject.addProperty("devicemodel", Build.MODEL);
        jsonObject.addProperty("manufacturer", Build.MANUFACTURER);
        // The payload key "userid" carries the stored "userguid" value, matching the key that
        // reportLogin uses for the same guid.
        jsonObject.addProperty("userid", userJson.optString("userguid"));
        jsonObject.addProperty("loginid", userJson.optString("loginid"));
        jsonObject.addProperty("displayname", userJson.optString("displayname"));
        return appService.postLog(jsonObject.toString());
    }

    public static Call<ResponseBody> sendContent(String content) {
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Identity fields are read from stored user info instead of being passed in, so this
        // reflects whoever is logged in when the call is built.
        jsonObject.addProperty("userid", CommonInfo.getInstance().getUserInfo().optString("userguid"));
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        jsonObject.addProperty("deviceinfo", DeviceUtil.getDeviceInfo());
        jsonObject.addProperty("displayname", CommonInfo.getInstance().getUserInfo().optString("displayname"));
        return appService.postContent(jsonObject.toString());
    }

    public static Call<ResponseBody> reportAppGuid() {
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        return appService.postAppGuid(jsonObject.toString());
    }

    public static Call<ResponseBody> reportAppPlatform() {
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        jsonObject.addProperty("platform", BaseApplication.getInstance().getString(ResManager.getStringInt("platform")));
        return appService.postAppPlatform(jsonObject.toString());
    }

    public static Call<ResponseBody> sendVerifyCode(String userguid, String verifyCode) {
        AppService appService = ServiceFactory.create(getServerUrl(), AppService.class, new SecurityParam());
        if (appService == null) {
            return null;
        }
        // Unlike the other requests, this payload uses camelCase keys such as deviceDetailInfo and
        // deviceId. Both deviceDetailInfo and deviceInfo are manufacturer plus model, without the
        // OS release that reportLogin adds.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", verifyCode);
        jsonObject.addProperty("userguid", userguid);
        jsonObject.addProperty("appversion", PackageUtil.getAppVersion(BaseApplication.getInstance()));
        jsonObject.addProperty("deviceDetailInfo", Build.MANUFACTURER + " " + Build.MODEL);
        jsonObject.addProperty("appguid", CommonInfo.getInstance().getAppGuid());
        jsonObject.addProperty("deviceId", DeviceUtil.getDeviceId(BaseApplication.getInstance()));
        jsonObject.addProperty("deviceInfo", Build.MANUFACTURER + " " + Build.MODEL);
        return appService.postVerifyCode(jsonObject.toString());
    }
}
