package com.quaralia.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.bjm.util.PageUrlConfig;
import com.quaralia.app.oa.view.OA_ShareActivity;
import com.quaralia.app.urls.PageUrls;
import com.quaralia.app.urls.PopupHelper;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.url.UrlBuilder;
import com.quaralia.core.util.app.AppVersionProvider;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.BadgeView;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends FrmBaseActivity {
  /**
   * Counts icon taps; the handler resets it to 0 once a second passes with no new tap.
   */
  private int   debugClickCount = 0;
  /**
   * Every message resets the counter, whatever its content.
   */
  private Handler   handler = new Handler(){
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      debugClickCount = 0;
      
    }
  };
  
  
  @BindView(R.id.tv_version) TextView tvVersion;
  @BindView(R.id.tv_tips) BadgeView tvBadge;
  @BindView(R.id.tv_noupdate) TextView tvNoupdate;
  @BindView(R.id.tv_provision) TextView tvProvision;
  @BindView(R.id.rl_updateLogs) RelativeLayout rlUpdateLogs;
  @BindView(R.id.rl_secret) RelativeLayout rlSecret;
  @BindView(R.id.tv_copyright) TextView tvCopyright;

  private PopupHelper updateChecker;
  
  @SuppressLint("StringFormatInvalid")
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.wpl_about_activity);
    setTitle(getString(R.string.about_title));
    // Compared part by part as numbers: "7.3", "7.10" and "8.0" show the row.
    if (PopupHelper.compareVersion(AppVersionProvider.getInstance().getVersion(), "7.2") >= 0) {
      rlUpdateLogs.setVisibility(View.VISIBLE);
    }

    tvVersion.setText("V" + AppVersionProvider.getInstance().getVersion());
    tvProvision.setText( getProvisionText());
    //清除提示
    tvBadge.hide();
    checkForUpdate(true);

    // The year comes from the device clock when the screen is created.
    String strCopyright = String.format(getString(R.string.about_copyright), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    tvCopyright.setText(strCopyright);
  }

  @OnClick(R.id.rl_update)
  public void checkUpdate()
  {
    checkForUpdate(false);
  }
  
  @OnClick(R.id.iv_icon)
  public void showDebug()
  {
    // Removing and re-posting restarts the one-second timer on every tap, so only a pause of a
    // full second resets the count.
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, DateUtils.SECOND_IN_MILLIS);
    // Checked before the increment, so a count of 9 means this is the tenth tap. Taps 11, 12 and
    // so on do not reopen the screen until the count resets.
    if (debugClickCount == 9) {
      //点击10次
      ConfigActivity.go(getContext());
    }
    debugClickCount++;
  }
  @OnClick(R.id.rl_share)
  public void goShare(){
    startActivity(new Intent(this,OA_ShareActivity.class));
    
  }
  
  @OnClick(R.id.rl_updateLogs)
  public void goShowUpdateLogs() {
    //更新日志
    Map<String, Object> urlParams = new HashMap<String, Object>();
    String weburlpre = pageControl.getContext().getString(R.string.platform_url);
    // Uses the same "EMP7" truncation as the share page, then appends the update-log path.
    String versionUpdateURL = weburlpre.substring(0, weburlpre.indexOf("EMP7") + 4) + PageUrls.versionUpdateUrl;
    urlParams.put("pageurl", versionUpdateURL);
    PluginRouter.getInstance().route(pageControl.getContext(), "ejs.provider.openNewPage", urlParams, new ApiCallback<JsonObject>() {
      @Override
      public void onResponse(JsonObject jsonObjectApiResult) {
      }
      @Override
      public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject jsonObject) {
        // pageControl is null after onDestroy, so a failure that arrives late skips the toast.
        if (pageControl != null) {
          pageControl.toast(strMsg);
        }
      }
    });
  }

  /**
   * Replaces each %name% in about_provision with the string resource called name; a name that does
   * not resolve becomes empty text.
   */
  private String getProvisionText() {

    String provisionText = getString(R.string.about_provision);
    // An empty provision resource gives an empty result.
    if (TextUtils.isEmpty(provisionText)) {
      return "";
    }

    StringBuilder builder = new StringBuilder(provisionText);
    try {
      int idx1 = builder.indexOf("%");
      int idx2 = builder.indexOf("%", idx1 + 1);

      // 将 %资源名% 替换为对应的字符串资源
      while (idx1 > -1 && idx2 > idx1) {
        String resName = builder.substring(idx1 + 1, idx2);
        int resId = ResManager.getStringInt(resName);
        String replStr = "";
        if (resId != 0) {
          replStr = getString(resId);
        }
        builder.replace(idx1, idx2 + 1, replStr);
        idx1 = builder.indexOf("%");
        // When no % is left, idx1 is -1 and the loop ends; a single stray % also ends it, because
        // idx2 comes back -1.
        idx2 = builder.indexOf("%", idx1 + 1);
      }
    }
    catch (Exception e) {}

    return builder.toString();
  }
  
  
  private void checkForUpdate(final boolean silent){
    // The helper is created once, on the first call made while pageControl exists, and later calls
    // reuse it.
    if(pageControl != null && updateChecker == null){
      updateChecker = new PopupHelper(pageControl);
      updateChecker.setShowDownloadProgress(true);
      updateChecker.setCancelable(true);
    }
    // Set on every call because the same helper serves both modes: the no-update tip appears only
    // for manual checks.
    updateChecker.setShowNoUpdateTip(!silent);
    // While a check is running, a repeated call returns before showing loading or starting a
    // second check.
    if(updateChecker.isChecking()){return;}//正在检查更新中
    if(!silent){
      showLoading(getString(R.string.about_checkupdate));
    }
    updateChecker.checkUpdate(new ApiCallback<UpdateBean>() {

      @Override
      public void onResponse(UpdateBean value)
      {
        handleUpdate(value);
      }

      @Override
      public void onFailure(int errorNo, @Nullable String strMsg, @Nullable JsonObject jsonObject) {
        if (pageControl != null) {
          hideLoading();
          pageControl.toast(strMsg);
        }
      }
      public void handleUpdate(UpdateBean value) {
        hideLoading();
        
        // The badge follows the helper's own hasNewVersion rather than the UpdateBean passed in.
        if(updateChecker.hasNewVersion()){//有新版本
          tvBadge.setVisibility(View.VISIBLE);
          tvNoupdate.setVisibility(View.GONE);
        }else{//版本没有更新
          tvBadge.setVisibility(View.GONE);
          tvNoupdate.setVisibility(View.VISIBLE);
        }
        
        // The silent check at startup only updates the badge; the dialog appears only for manual
        // checks.
        if(!silent){
          updateChecker.showUpdateDialog();
        }
      }
    });
  }
  
  @Override
  protected void onDestroy() {
    if(handler != null)
    {
      // The null token removes every pending message, so the reset does not fire after the
      // activity is destroyed.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    
    if (null != updateChecker) {
      updateChecker.release();
      updateChecker = null;
    }
    
    if(null != pageControl) {
      // Cleared before super.onDestroy; the callbacks check pageControl for null so they skip UI
      // work when they arrive late.
      pageControl = null;
    }
    
    super.onDestroy();
  }
  
  public static void go(Context ctx){
    Intent inte = new Intent(ctx, AboutActivity.class);
    
    ctx.startActivity(inte);
  }

  @OnClick(R.id.rl_secret)
  public void onViewClicked() {
    EJSWebLoader.go(getActivity(), UrlBuilder.build(PageUrlConfig.secret_url));
  }
}
