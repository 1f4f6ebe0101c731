/*
 * Captures what the web view in the current activity shows, as one frame or as a stitched long
 * capture. It saves the result to external storage as a JPEG, adds it to the gallery and reports
 * the outcome to the page callback. init must run before capture, because it resolves the
 * activity, window and web view that capture and saveScreenshot use. All state sits on one shared
 * instance, so a new init overwrites the settings of a capture that is still running. capture
 * builds a WebViewCapturer whose callback stores the bitmap and calls saveScreenshot, which posts
 * the JSON result and, when asked, opens ShareHelper's dialog.
 */
package com.quaralia.app.widget.screenshot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.app.R;
import com.quaralia.app.widget.screenshot.capture.WebViewCapturer;
import com.quaralia.app.widget.screenshot.capture.listener.CaptureCallback;
import com.quaralia.app.widget.screenshot.capture.listener.LongCaptureCallback;
import com.quaralia.core.application.AppContext;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.util.common.AppUtil;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotCapture {
    private static ScreenshotCapture instance;
    private Window window;
    private Activity activity;
    private Context context;
    private EJSWebView webView;
    private Bitmap screenshot;
    private String savedPath = "";
    private boolean shareAfterSave = false;
    private boolean saved = false;
    private ApiCallback<JsonObject> callback;
    private String captureMode;
    private WebViewCapturer capturer = null;
    private ProgressDialog progressDialog = null;

    /**
     * Creates the shared instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ScreenshotCapture getInstance() {
        if (instance == null) {
            synchronized (ScreenshotCapture.class) {
                if (instance == null) {
                    instance = new ScreenshotCapture();
                }
            }
        }
        return instance;
    }

    /**
     * Resets saved so a previous save's result cannot be reported for this one, and takes the
     * activity from AppContext rather than from the passed context for the window and web view
     * lookup; returns this so capture can be chained.
     */
    public ScreenshotCapture init(boolean shareAfterSave, String captureMode, Context context,
            ApiCallback<JsonObject> callback) {
        this.saved = false;
        this.shareAfterSave = shareAfterSave;
        this.context = context;
        this.captureMode = captureMode;
        this.activity = AppContext.getInstance().getCurrentActivity();
        this.window = activity.getWindow();
        // The web view is looked up by the id wv in the decor view; if the current activity has no
        // such view this is null and goes to the capturer unchanged.
        this.webView = window.getDecorView().findViewById(R.id.wv);
        this.callback = callback;
        return this;
    }

    /**
     * Covers the screen with a full-size white layer for 300 ms to give a camera-flash look; only
     * single-frame mode calls it.
     */
    private void showFlashEffect() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParam);
        relativeLayout.setBackgroundColor(Color.WHITE);
        activity.addContentView(relativeLayout, layoutParam);
        // The parent is read after addContentView because only then is the layer attached; posting
        // the removal on it runs it on the UI thread.
        final ViewGroup parent = (ViewGroup) relativeLayout.getParent();
        parent.postDelayed(new Runnable() {

            @Override
            public void run() {
                parent.removeView(relativeLayout);
            }
        }, 300);
    }

    /**
     * DCIM/Camera is tried first, then a screenshot folder under the app folder; if neither can be
     * created only a toast is shown, the file open below then throws, and saved stays false.
     * Nothing is written or reported when no bitmap was captured.
     */
    public void saveScreenshot() {
        if (captureMode.equals("0")) {
            showFlashEffect();
        }
        String filePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File path = new File(filePath);
        if (!path.exists() && !path.mkdirs()) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + AppUtil.getAppFolderName(AppContext.getInstance()) + "/screenshot/";
            path = new File(filePath);
            if (!path.exists() && !path.mkdirs()) {
                Toaster.show(context, context.getString(R.string.file_create_fail));
            }
        }
        // Fixed file name, so each save replaces the previous screenshot at the same path.
        File file = new File(path, "epointoa.jpg");
        if (screenshot != null) {
            try {
                // The capture is drawn over white in a new bitmap so transparent areas come out
                // white in the JPEG, which has no alpha channel.
                Bitmap bitmap = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawColor(Color.WHITE);
                bitmapCanvas.drawBitmap(screenshot, 0, 0, null);
                FileOutputStream out = new FileOutputStream(file);
                // 将bitmap结构保存为jpg文件
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // A false compress result is turned into an IOException so it takes the same toast
                // path as a failed write and leaves saved false.
                if (!written) {
                    throw new IOException("The JPEG was not written");
                }
                // saved is set as soon as the file is on disk, so a gallery-registration error
                // below shows a toast but the page is still told the save succeeded.
                this.saved = true;
                try {
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                                "epointoa.jpg", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // After the media store entry is added, the scan broadcast asks the media
                    // scanner to index the file at its own path too.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    Toaster.show(context, context.getString(R.string.file_create_fail));
                }
            } catch (IOException e) {
                Toaster.show(context, context.getString(R.string.file_create_fail));
            }
            this.savedPath = file.getAbsolutePath();
            // The result is posted 300 ms later on the decor view, in step with the flash removal,
            // so the callback and share dialog run on the UI thread.
            window.getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Example: a successful save sends a = "1" with the success text, a failed
                        // one a = "0" with the failure text, converted to a JsonObject by Gson.
                        ResponseResult res = new ResponseResult();
                        if (saved) {
                            res.a = "1";
                            res.b = "保存成功!";
                        } else {
                            res.a = "0";
                            res.b = "保存失败!";
                        }
                        JsonObject jo = new Gson().toJsonTree(res, ResponseResult.class).getAsJsonObject();
                        callback.onResponse(jo);
                    }
                    // Sharing is offered only for a saved file, with empty title, content and url
                    // and customImage true, so QQ and QZone receive the image alone.
                    if (shareAfterSave && saved) {
                        ShareHelper.getInstance()
                                .setData("", "", "", savedPath, true, context)
                                .showShareDialog();
                    }
                }
            }, 300);

        }
    }

    /**
     * Single-frame mode saves first and stops the capturer after; long mode caches pieces in
     * screenCache.jpg in the cache directory and stops the capturer and dismisses the dialog
     * before saving.
     */
    public void capture() {
        // "0" 为普通截图，其他为长截图
        if (captureMode.equals("0")) {
            capturer = new WebViewCapturer.Builder(context).setWebView(webView)
                    .setCaptureCallback(new CaptureCallback() {
                        @Override
                        public void onCaptured(Bitmap bm, boolean success) {
                            screenshot = bm;
                            saveScreenshot();
                            capturer.stop();
                        }
                    })
                    .build();
        } else {
            capturer = new WebViewCapturer.Builder(context).setWebView(webView).setLongCapture(true)
                    .setCachePath(new File(context.getCacheDir(), "screenCache.jpg").getAbsolutePath())
                    .setLongCaptureCallback(new LongCaptureCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(int templateHeight, String filePath) {
                        }

                        @Override
                        public void onCaptured(Bitmap paintBmp, boolean success) {
                            screenshot = paintBmp;
                            capturer.stop();
                            progressDialog.dismiss();
                            saveScreenshot();
                        }
                    })
                    .build();
            // The non-cancelable dialog is shown before start and stays up until the long-capture
            // callback dismisses it, blocking interaction meanwhile.
            progressDialog = new ProgressDialog(activity, R.style.AlertDialogCustom);
            progressDialog.setMessage("正在截图，请稍等...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        if (capturer != null) {
            capturer.start();
        }
    }


    // 字段名即为返回给页面的 JSON 键名
    class ResponseResult {
        public String a = "";
        public String b = "";
    }
}
