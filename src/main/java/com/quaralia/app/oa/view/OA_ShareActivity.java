/*
 * Shows a web page built from the platform URL and lets the user share a link to it through a
 * bottom dialog of social platforms. The share button opens ShareDialog, whose listener records
 * which platform was picked and passes it to share, which hands title, content and shareUrl to
 * AppUtils. The fields wechatPending and shareIdle carry state between the share callbacks and
 * onStart. For Wechat, success is assumed when the activity starts again after the share. For the
 * other platforms it comes from onComplete. onShareSuccess shows a toast, sends a share-type
 * request whose result is ignored, and sets shareIdle back to true.
 */
package com.quaralia.app.oa.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import retrofit2.Call;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.quaralia.app.R;
import com.quaralia.app.oa.api.OaRequests;
import com.quaralia.app.oa.util.AppUtils;
import com.quaralia.app.oa.weight.ShareDialog;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class OA_ShareActivity extends FrmBaseActivity
{
    @BindView(R.id.webview)
    WebView wb;//Web控件
    private String              shareUrl;
    private ShareDialog         shareDialog;
    /**
     * Set to true only when Wechat is picked, and cleared only when another platform is picked;
     * nothing else resets it.
     */
    private boolean             wechatPending = false;
    /**
     * False while a Wechat share is in flight; onError, onCancel, onShareSuccess or picking a
     * non-Wechat platform set it back to true.
     */
    private boolean             shareIdle     = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_share);
        pageControl.getNavBar().hide();
        initWebView();
    }
    
    private void initWebView()
    {
        //分享链接
        shareUrl = getString(R.string.platform_url);
        // Keeps the platform URL up to and including "EMP7" (indexOf plus the marker's 4
        // characters), so "a/EMP7/x" becomes "a/EMP7" before the share parameter and app key are
        // appended; without the marker indexOf is -1 and only the first 3 characters are kept.
        shareUrl = shareUrl.substring(0, shareUrl.indexOf("EMP7") + 4) + getString(R.string.share_param) + getString(R.string.app_key);
        // Only the displayed page gets share_btn_hide appended; shareUrl, which is what gets
        // shared, does not include it.
        wb.loadUrl(shareUrl + getString(R.string.share_btn_hide));
        wb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Each navigated link is loaded inside this WebView, and returning true tells
                // WebView the navigation is already handled.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even a stale one; the network is used only on
        // a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    @OnClick(R.id.btn_close)
    public void close()
    {
        finish();
    }
    @OnClick(R.id.btn_share)
    public void shareApp()
    {
        // The dialog and its listener are created once and reused on later clicks.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(OA_ShareActivity.this);
            shareDialog.setShareListener(new ShareDialog.ShareListener(){
                @Override
                public void onPlatformSelected(String platformName)
                {
                    // The flags are set before share runs, so they are already in place when
                    // onStart fires on return from WeChat.
                    if (Wechat.NAME.equals(platformName)) {
                        //微信分享的结果在onStart中处理
                        wechatPending = true;
                        shareIdle = false;
                    }
                    else {
                        wechatPending = false;
                        shareIdle = true;
                    }
                    OA_ShareActivity.this.share(platformName);
                    shareDialog.dismiss();
                }
            });
        }
        shareDialog.show();
    }
    
    /**
     * 调起分享
     */
    private void share(String platformName)
    {
        // share_content is a format string that receives the app name.
        String content = String.format(getString(R.string.share_content), getString(R.string.app_name));
        AppUtils.showShareDialog(getActivity(),
                platformName,
                getString(R.string.share_title) + getString(R.string.app_name),
                content,
                shareUrl,
                new PlatformActionListener(){
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
                    {
                        //微信分享在onStart中处理
                        if (!Wechat.NAME.equals(platform.getName())) {
                            onShareSuccess();
                        }
                    }
                    
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable)
                    {
                        // Only shareIdle is reset; wechatPending stays set, but the check in
                        // onStart needs both flags, so no success is reported.
                        shareIdle = true;
                    }
                    
                    @Override
                    public void onCancel(Platform platform, int i)
                    {
                        shareIdle = true;
                    }
                });
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs 500 ms after every onStart, not only after returning from WeChat; the two flags
        // decide whether it counts as a success. An onError or onCancel that arrives before the
        // delay ends clears shareIdle first.
        wb.postDelayed(new Runnable(){
            @Override
            public void run()
            {
                // 从微信分享回来时认为分享成功，延迟执行
                if (wechatPending && !shareIdle) {
                    onShareSuccess();
                }
            }
        }, 500L);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    private void onShareSuccess()
    {
        Toaster.show(getActivity(), getString(R.string.share_success));
        // The response and any failure are both ignored; only the request being sent matters.
        Call<ResponseBody> call = OaRequests.sendShareType();
        new SimpleRequest<JsonObject>(call, new ApiCallback<JsonObject>(){
            @Override
            public void onResponse(JsonObject jsonObjectApiResult)
            {
                //无需处理
            }
            @Override
            public void onFailure(int errorNo, String strMsg, @Nullable JsonObject jsonObject)
            {
                
            }
        }).call();
        // Resetting shareIdle stops a later onStart from reporting the same Wechat share again.
        shareIdle = true;
    }
}
