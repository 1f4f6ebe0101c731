// Stand-in for the maker's framework: short toasts; a() is the other name of show().
package com.quaralia.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, String text) {
        show(context, text);
    }
}
