// Stand-in for the maker's framework: the web view of the web page host.
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.webkit.WebView;

public class EJSWebView extends WebView {
    public EJSWebView(Context context) {
        super(context);
    }
}
