/*
 * Captures a WebView into a bitmap, in one of two modes chosen through the builder. The plain mode
 * draws the view's current height and hands the bitmap to the capture callback. The long mode
 * draws the whole scaled page, writes it as a JPEG to cachePath and reports start, progress and
 * result to the long-capture callback. A failed draw or write is reported as a null bitmap with
 * success false instead of being thrown. stop nulls the view and callbacks, so start must not be
 * called after it.
 */
package com.quaralia.app.widget.screenshot.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.quaralia.app.widget.screenshot.capture.listener.CaptureCallback;
import com.quaralia.app.widget.screenshot.capture.listener.LongCaptureCallback;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取 WebView：普通截图为可见区域，长截图为整个页面，并写入缓存文件
 */
public class WebViewCapturer {
    private WebView webView;
    private CaptureCallback captureCallback;
    private LongCaptureCallback longCaptureCallback;
    private boolean longCapture;
    private String cachePath;

    public void start() {
        // The plain mode uses only captureCallback and never writes cachePath, so the long-mode
        // fields may be left unset for it.
        if (!longCapture) {
            Bitmap bitmap = draw(webView.getHeight());
            captureCallback.onCaptured(bitmap, bitmap != null);
            return;
        }
        longCaptureCallback.onStart();
        // 整个页面的高度，至少为控件本身的高度
        int height = Math.max((int) (webView.getContentHeight() * webView.getScale()), webView.getHeight());
        Bitmap bitmap = draw(height);
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(cachePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Reported once, with the full height, after the file has been written. A write
                // failure skips it and ends in a failed capture.
                longCaptureCallback.onProgress(height, cachePath);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        longCaptureCallback.onCaptured(bitmap, bitmap != null);
    }

    /**
     * 释放 start 持有的控件和回调
     */
    public void stop() {
        webView = null;
        captureCallback = null;
        longCaptureCallback = null;
    }

    private Bitmap draw(int height) {
        try {
            // A zero width or height, for example, makes createBitmap throw the exception caught
            // below.
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.ARGB_8888);
            webView.draw(new Canvas(bitmap));
            return bitmap;
        } catch (IllegalArgumentException e) {
            // 控件尚未布局，没有尺寸
            return null;
        }
    }

    /**
     * Every setter writes straight into one capturer, and build returns that same instance, so
     * setters called after build still change it.
     */
    public static class Builder {
        private final WebViewCapturer capturer = new WebViewCapturer();

        public Builder(Context context) {
        }

        public Builder setWebView(WebView webView) {
            capturer.webView = webView;
            return this;
        }

        public Builder setCaptureCallback(CaptureCallback callback) {
            capturer.captureCallback = callback;
            return this;
        }

        public Builder setLongCapture(boolean longCapture) {
            capturer.longCapture = longCapture;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            capturer.cachePath = cachePath;
            return this;
        }

        public Builder setLongCaptureCallback(LongCaptureCallback callback) {
            capturer.longCaptureCallback = callback;
            return this;
        }

        public WebViewCapturer build() {
            return capturer;
        }
    }
}
