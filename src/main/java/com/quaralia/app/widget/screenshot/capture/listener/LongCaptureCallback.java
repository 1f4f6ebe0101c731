/*
 * WebViewCapturer calls onStart, then onProgress after the file is written, then onCaptured.
 */
package com.quaralia.app.widget.screenshot.capture.listener;

import android.graphics.Bitmap;

public interface LongCaptureCallback {
    void onStart();

    void onProgress(int templateHeight, String filePath);

    void onCaptured(Bitmap bitmap, boolean success);
}
