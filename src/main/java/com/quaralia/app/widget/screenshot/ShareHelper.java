/*
 * Holds one shared set of share content and shows a platform picker. Choosing a platform launches
 * a ShareSDK one-key share with that content. setData must run before showShareDialog, because
 * share reads the stored fields only when a platform is picked. A completed share to any platform
 * other than WeChat shows a success toast and reports the share to the server.
 */
package com.quaralia.app.widget.screenshot;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import retrofit2.Call;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.quaralia.app.R;
import com.quaralia.app.oa.api.OaRequests;
import com.quaralia.app.oa.weight.ShareDialog;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class ShareHelper {
    private static ShareHelper instance;
    private Context context;

    private ShareDialog shareDialog;

    private boolean wechatSelected = false;
    /**
     * readyToShare turns false when WeChat is picked and returns to true on share error, on
     * cancel, or after reportShare.
     */
    private boolean readyToShare = true;

    private String title="";
    private String content="";
    private String url="";
    private String imagePath="";
    private boolean customImage = false;

    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Replaces all content and the context used for dialogs and toasts; the instance is shared, so
     * the last caller's data is what gets shared.
     */
    public ShareHelper setData(String title, String content,String url,String imagePath, boolean customImage,Context context){
        this.title=title;
        this.content=content;
        this.url=url;
        this.imagePath=imagePath;
        this.customImage=customImage;
        this.context=context;
        return this;
    }

    /**
     * A new dialog is built on each call; a platform choice starts the share and then closes the
     * picker.
     */
    public void showShareDialog() {
        Log.e("ShareApi", "shareApp:");
        shareDialog = new ShareDialog(context);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onPlatformSelected(String platformName) {
                // For WeChat, readyToShare stays false through a completed share, because
                // completion is not reported for that platform; only error or cancel resets it.
                if (Wechat.NAME.equals(platformName)) {
                    wechatSelected = true;
                    readyToShare = false;
                } else {
                    wechatSelected = false;
                    readyToShare = true;
                }
                shareTo(platformName);
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }
    private void shareTo(String platformName) {
        share(context, platformName, new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (!Wechat.NAME.equals(platform.getName())) {
                    reportShare();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                readyToShare = true;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                readyToShare = true;
            }
        });
    }

                /**
                 * A null platform name leaves the platform unset so OnekeyShare offers its own
                 * platform list; a given name shares straight to that platform.
                 */
                public void share(Context context ,@Nullable String platformName, PlatformActionListener listener) {
                    OnekeyShare oks = new OnekeyShare();
                    if (platformName != null) {
                        oks.setPlatform(platformName);
                    }
                    Log.e("ShareApi", "share: " + platformName);
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle(title);
                    oks.setTitleUrl(url);
                    oks.setText(content);
                    oks.setImagePath(imagePath);
                    Log.e("ShareApi", "share: img =  " + imagePath);

                          // With customImage, QQ and QZone receive only the image path, with text,
                          // title and link cleared; other platforms keep the full content.
                          if(customImage){
                              oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                                  @Override
                                  public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                      if (platform.getName().equalsIgnoreCase(QQ.NAME) ||
                                              platform.getName().equalsIgnoreCase(QZone.NAME)) {
                                          paramsToShare.setText(null);
                                          paramsToShare.setTitle(null);
                                          paramsToShare.setTitleUrl(null);
                                          paramsToShare.setImagePath(imagePath);
                                      }
                                  }
                              });
                          }


                    oks.setCallback(listener);
                    oks.show(context);
                }
    /**
     * Sends OaRequests.sendShareType and ignores both response and failure; readyToShare becomes
     * true once request.call() returns, not when the response arrives.
     */
    private void reportShare() {
        Toaster.show(context, context.getString(R.string.share_success));
        Call<ResponseBody> call = OaRequests.sendShareType();
        SimpleRequest request = new SimpleRequest(call, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject responseBean) {
            }

            @Override
            public void onFailure(int code, String message, @Nullable JsonObject response) {
            }
        });
        request.call();
        readyToShare = true;
    }
}
