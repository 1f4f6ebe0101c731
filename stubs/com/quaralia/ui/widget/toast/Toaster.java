// Stand-in for the maker's framework: short toasts.
package com.quaralia.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
