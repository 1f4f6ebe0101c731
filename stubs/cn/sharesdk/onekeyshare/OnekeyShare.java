// Stand-in for the ShareSDK social share SDK: shares through Android's own share chooser (ACTION_SEND),
// then reports the chosen platform to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** No single sign-on here: nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform chosen = new Platform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        // The link goes after the text, unless the text holds it already.
        String link = url != null ? url : titleUrl;
        params.setText(text == null || TextUtils.isEmpty(link) || text.contains(link) ? text : text + "\n" + link);
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(chosen, params);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType(TextUtils.isEmpty(params.imagePath) ? "text/plain" : "image/jpeg");
        send.putExtra(Intent.EXTRA_SUBJECT, params.title).putExtra(Intent.EXTRA_TEXT, params.text);
        if (!TextUtils.isEmpty(params.imagePath)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
        }
        try {
            context.startActivity(Intent.createChooser(send, platform));
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(chosen, ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            // onComplete is called on the calling thread as soon as the chooser has started, with
            // an empty result map, whereas ShareSDK reports completion only once the platform has
            // answered.
            callback.onComplete(chosen, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
