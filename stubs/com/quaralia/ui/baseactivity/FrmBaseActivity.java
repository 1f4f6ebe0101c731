// Stand-in for the maker's framework: the base of the app's screens, its layout under the action bar as navigation bar.
package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.quaralia.ui.baseactivity.control.PageControl;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class FrmBaseActivity extends Activity {
    protected PageControl pageControl;
    private Unbinder unbinder;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl = new PageControl(this);
    }

    public void setLayout(int layoutId) {
        setContentView(layoutId);
        unbinder = ButterKnife.bind(this);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void showLoading(String text) {
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setMessage(text);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
