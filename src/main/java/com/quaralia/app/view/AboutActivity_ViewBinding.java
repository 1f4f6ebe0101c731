/*
 * Binds AboutActivity's seven view fields and wires five clickable views to its handlers with
 * debounced click listeners. rlUpdateLogs and rlSecret are looked up once and serve both as fields
 * and as click targets. unbind clears every field and detaches every listener. A second call to
 * unbind throws IllegalStateException, because target is already null.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public class AboutActivity_ViewBinding implements Unbinder {

  private AboutActivity target;

  /**
   * Each clickable view is kept so that unbind can detach its listener, which holds a reference to
   * target.
   */
  private View viewUpdateLogs;

  private View viewSecret;

  private View viewUpdate;

  private View viewIcon;

  private View viewShare;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or has the
    // wrong type.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvBadge'", BadgeView.class);
    target.tvNoupdate = Utils.findRequiredViewAsType(source, R.id.tv_noupdate, "field 'tvNoupdate'", TextView.class);
    target.tvProvision = Utils.findRequiredViewAsType(source, R.id.tv_provision, "field 'tvProvision'", TextView.class);
    // A single lookup supplies the click target, and castView then checks that it is a
    // RelativeLayout before assigning the field.
    view = Utils.findRequiredView(source, R.id.rl_updateLogs, "field 'rlUpdateLogs' and method 'goShowUpdateLogs'");
    target.rlUpdateLogs = Utils.castView(view, R.id.rl_updateLogs, "field 'rlUpdateLogs'", RelativeLayout.class);
    viewUpdateLogs = view;
    // Debounced listeners drop clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goShowUpdateLogs();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_secret, "field 'rlSecret' and method 'onViewClicked'");
    target.rlSecret = Utils.castView(view, R.id.rl_secret, "field 'rlSecret'", RelativeLayout.class);
    viewSecret = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon, "method 'showDebug'");
    viewIcon = view;
    // Because these taps are debounced, only the taps that get through count toward showDebug's
    // ten.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDebug();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'goShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null, so using them after unbind throws.
    target.tvVersion = null;
    target.tvBadge = null;
    target.tvNoupdate = null;
    target.tvProvision = null;
    target.rlUpdateLogs = null;
    target.rlSecret = null;
    target.tvCopyright = null;

    // Each listener is detached before its reference is dropped, so the views no longer reach the
    // activity through this binding.
    viewUpdateLogs.setOnClickListener(null);
    viewUpdateLogs = null;
    viewSecret.setOnClickListener(null);
    viewSecret = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewIcon.setOnClickListener(null);
    viewIcon = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
