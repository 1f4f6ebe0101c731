/*
 * Binds OA_ShareActivity's WebView field and wires the close and share buttons to close and
 * shareApp through debounced click listeners. unbind undoes this by clearing the field and both
 * listeners. A second call to unbind throws IllegalStateException, because target is already null
 * by then.
 */
package com.quaralia.app.oa.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class OA_ShareActivity_ViewBinding implements Unbinder {

  private OA_ShareActivity target;

  /**
   * Both button views are kept so that unbind can detach their listeners.
   */
  private View viewClose;

  private View viewShare;

  @UiThread
  public OA_ShareActivity_ViewBinding(final OA_ShareActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or has the wrong type, the lookup fails with a message naming the field
    // 'wb'.
    target.wb = Utils.findRequiredViewAsType(source, R.id.webview, "field 'wb'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareApp'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OA_ShareActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, wb is null in the activity, so any later use of it throws.
    target.wb = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
