// Stand-in for the maker's framework: what a screen offers its code: the navigation bar, the context and toasts.
package com.quaralia.ui.baseactivity.control;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;

import com.quaralia.ui.widget.toast.Toaster;

public class PageControl {
    private final Activity activity;

    public PageControl(Activity activity) {
        this.activity = activity;
    }

    public ActionBar getNavBar() {
        return activity.getActionBar();
    }

    public Context getContext() {
        return activity;
    }

    public void toast(String text) {
        Toaster.show(activity, text);
    }
}
