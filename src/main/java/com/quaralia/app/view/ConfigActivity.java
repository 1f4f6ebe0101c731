/*
 * Builds one TextView in code, with no layout file, and makes it the whole content. It holds a
 * "name: value" line each for the app and update server URLs, the message REST URL and channel id
 * from UrlBuilder, the app GUID and the installed version. go starts it from a given context.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.config.UrlBuilder;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.PackageUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 调试页面：列出当前生效的配置，在关于页面连续点击图标10次打开
 */
public class ConfigActivity extends FrmBaseActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.config_title));
    CommonInfo info = CommonInfo.getInstance();
    TextView tvConfig = new TextView(this);
    // The values are read once in onCreate, so the page shows the configuration as it stood when
    // opened.
    tvConfig.setText("app-server-url: " + info.getAppServerUrl()
        + "\nupdate-server-url: " + info.getUpdateServerUrl()
        + "\nmessage-rest-url: " + UrlBuilder.getValue("message-rest-url")
        + "\nmessage-channel-id: " + UrlBuilder.getValue("message-channel-id")
        + "\nappguid: " + info.getAppGuid()
        + "\nversion: " + PackageUtil.getAppVersion(this));
    setContentView(tvConfig);
  }

  public static void go(Context ctx) {
    ctx.startActivity(new Intent(ctx, ConfigActivity.class));
  }
}
