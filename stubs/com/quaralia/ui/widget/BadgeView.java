// Stand-in for the maker's framework: a badge label.
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BadgeView extends TextView {
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
