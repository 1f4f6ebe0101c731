/*
 * Receives a plain capture; success is false whenever the bitmap is null.
 */
package com.quaralia.app.widget.screenshot.capture.listener;

import android.graphics.Bitmap;

public interface CaptureCallback {
    void onCaptured(Bitmap bitmap, boolean success);
}
