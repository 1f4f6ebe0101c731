/*
 * Dispatches page calls by the method parameter. savePhotosAlbum and screenCaptureToShare both
 * start a ScreenshotCapture run and differ only in whether a share dialog follows a successful
 * save. share opens ShareHelper's dialog with page-supplied title, content, url and image. Unknown
 * methods are ignored and the callback is never called.
 */
package com.quaralia.app.widget.screenshot;

import android.content.Context;
import android.util.Log;

import com.quaralia.core.net.ApiCallback;
import com.quaralia.plugin.BasePlugin;
import com.google.gson.JsonObject;

import java.util.Map;

public class ScreenshotPlugin extends BasePlugin {

    private Context context;

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        this.context = context;
        // Dispatch runs only when BasePlugin's checkNotNull returns true for the params and
        // callback.
        if (checkNotNull(params, callback)) {
            switch (params.get("method")) {
                case "savePhotosAlbum":
                    savePhotosAlbum(params, callback);
                    break;
                case "screenCaptureToShare":
                    screenCaptureToShare(params, callback);
                    break;
                case "share":
                    share(params, callback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Responds with an empty object right after the dialog is shown, not when the user finishes
     * sharing; customImage is false, so every platform gets all fields.
     */
    private void share(Map<String, String> params, ApiCallback<JsonObject> apiCallback) {
        Log.e("ScreenCaptureToShareAct", "share: ");

        String title = params.get("title");
        String content = params.get("content");
        String url = params.get("url");
        String img = params.get("img");
        ShareHelper.getInstance()
                .setData(title, content, url, img, false, context)
                .showShareDialog();
        apiCallback.onResponse(new JsonObject());
    }


    private void screenCaptureToShare(Map<String, String> params, ApiCallback<JsonObject> callback) {
        Log.e("ScreenCaptureToShareAct", "screenCaptureToShare: ");
        String isLong = params.get("islong");
        // longheight must be a decimal integer string, or parseInt throws before capture starts;
        // the parsed value is only logged, while islong becomes the capture mode, where "0" means
        // a single frame.
        int longHeight = Integer.parseInt(params.get("longheight"));

        Log.e("ScreenCaptureToShareAct",
                "screenCaptureToShare: isLong ="+isLong+"longHeight ="+longHeight);
        ScreenshotCapture.getInstance().init(true, isLong, context, callback).capture();

    }


    private void savePhotosAlbum(Map<String, String> params, ApiCallback<JsonObject> callback) {

        String isLong = params.get("islong");
        int longHeight = Integer.parseInt(params.get("longheight"));

        Log.e("ScreenCaptureToShareAct",
                "screenCaptureToShare: isLong ="+isLong+"longHeight ="+longHeight);
        // Passing false means the callback receives the save result and no share dialog opens.
        ScreenshotCapture.getInstance().init(false, isLong, context, callback).capture();

    }

}
