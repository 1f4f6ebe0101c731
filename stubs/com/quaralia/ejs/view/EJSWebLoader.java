// Stand-in for the maker's framework: the web page host, one EJSWebView (id wv) on the address that go() hands it.
package com.quaralia.ejs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.ejs.view.webview.EJSWebView;

public class EJSWebLoader extends Activity {
    public static void go(Context context, String url) {
        context.startActivity(new Intent(context, EJSWebLoader.class).putExtra("pageurl", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EJSWebView webView = new EJSWebView(this);
        webView.setId(R.id.wv);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("pageurl"));
    }
}
