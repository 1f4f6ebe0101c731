/*
 * A bottom-anchored dialog with five platform buttons and a cancel label. Each platform button
 * reports a ShareSDK platform name to the single registered ShareListener, while cancel only
 * dismisses the dialog. Dialog runs onCreate on the first show, so the button fields are null
 * until then. show reapplies the window layout on every call so that the dialog spans the full
 * width at the bottom.
 */
package com.quaralia.app.oa.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaralia.app.R;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog implements View.OnClickListener
{
    /**
     * Must be set before any platform button is tapped, because onClick calls it without a null
     * check.
     */
    private ShareListener shareListener;//分享接口
    private ImageView     qqButton;
    private ImageView     qzoneButton;
    private ImageView     weiboButton;
    private ImageView     wechatButton;
    private ImageView     friendsButton;
    private TextView      cancelButton;
    
    public ShareDialog(Context context)
    {
        super(context, R.style.shareDialog);
    }
    
    public void setShareListener(ShareListener shareListener)
    {
        this.shareListener = shareListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ly_share);
        qqButton = findViewById(R.id.btn_qq);
        qzoneButton = findViewById(R.id.btn_qzon);
        weiboButton = findViewById(R.id.btn_weibo);
        wechatButton = findViewById(R.id.btn_wechat);
        friendsButton = findViewById(R.id.btn_friends);
        cancelButton = findViewById(R.id.cancel);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    @Override
    public void show()
    {
        // super.show() comes first so that onCreate has run and the window exists before its
        // attributes are edited.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //布局在底部显示，去掉边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The edited params only take effect once they are passed back to the window.
        getWindow().setAttributes(params);
    }
    @Override
    public void onClick(View view)
    {
        //QQ好友分享
        if (view == qqButton) {
            // Platform buttons do not dismiss the dialog themselves; the listener decides, and
            // OA_ShareActivity dismisses it after calling share.
            shareListener.onPlatformSelected(QQ.NAME);
        }
        //QQ空间分享
        if (view == qzoneButton) {
            shareListener.onPlatformSelected(QZone.NAME);
        }
        //微博分享
        if (view == weiboButton) {
            shareListener.onPlatformSelected(SinaWeibo.NAME);
        }
        //微信好友分享
        if (view == wechatButton) {

            shareListener.onPlatformSelected(Wechat.NAME);
        }
        //微信朋友圈分享
        if (view == friendsButton) {

            shareListener.onPlatformSelected(WechatMoments.NAME);
        }
        //取消
        if (view == cancelButton) {
            this.dismiss();
        }
    }
    
    /**
     * Single callback that receives the NAME constant of the chosen ShareSDK platform.
     */
    public interface ShareListener
    {
        void onPlatformSelected(String platformName);
    }
}
