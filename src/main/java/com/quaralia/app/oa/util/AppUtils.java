/*
 * Collects UI and sharing helpers: a fixed list of logo drawables, alpha and visibility
 * animations, a sized left icon for an EditText, and detection of the navigation-bar height. For
 * sharing, showShareDialog configures a ShareSDK OnekeyShare dialog. It gets its image from
 * getShareImagePath, which writes the launcher icon as a JPEG once per app version, using
 * getVersionName for the file name. All methods are static and keep no state; the cached share
 * image on storage is the only thing that carries over between calls.
 */
package com.quaralia.app.oa.util;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.quaralia.app.R;
import com.quaralia.app.urls.PopupHelper;
import com.quaralia.core.util.common.FilePathUtil;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.toast.Toaster;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppUtils
{

	/**
	 * Returns a new array on each call, so callers may change it. Index 0 holds logo_1 and index
	 * 24 holds logo_25.
	 */
	public static int[] getLogoResIds()
	{
		int[] logoResIds = {
				R.drawable.logo_1,
				R.drawable.logo_2,
				R.drawable.logo_3,
				R.drawable.logo_4,
				R.drawable.logo_5,
				R.drawable.logo_6,
				R.drawable.logo_7,
				R.drawable.logo_8,
				R.drawable.logo_9,
				R.drawable.logo_10,
				R.drawable.logo_11,
				R.drawable.logo_12,
				R.drawable.logo_13,
				R.drawable.logo_14,
				R.drawable.logo_15,
				R.drawable.logo_16,
				R.drawable.logo_17,
				R.drawable.logo_18,
				R.drawable.logo_19,
				R.drawable.logo_20,
				R.drawable.logo_21,
				R.drawable.logo_22,
				R.drawable.logo_23,
				R.drawable.logo_24,
				R.drawable.logo_25
		};
		return logoResIds;
	}

	/**
	 * 渐入渐出动画
	 */
	public static void fadeView(View view, boolean fadeIn, long duration, AnimatorListenerAdapter al)
	{
		// Fading in runs alpha from 0 to 1 and fading out from 1 to 0, starting from those values
		// whatever the view's current alpha is.
		ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f);
		animation.setDuration(duration);
		if (null != al)
		{
			animation.addListener(al);
		}
		animation.start();
	}

	/**
	 * 可见性切换动画
	 */
	public static void animateVisibility(View animView)
	{
		// Animates visibility from View.VISIBLE to View.GONE over one second. IntEvaluator steps
		// through the whole numbers in between.
		ValueAnimator valueAnimator = android.animation.ObjectAnimator.ofInt(animView, "visibility", View.VISIBLE, View.GONE);
		valueAnimator.setDuration(1000);
		valueAnimator.setEvaluator(new IntEvaluator());
		valueAnimator.start();
	}

	/**
	 * 画上一个图片
	 */
	public static void setLeftDrawable(Context context, EditText editText, int id)
	{
		Drawable drawable = context.getResources().getDrawable(id);
		// setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
		// have empty bounds and not show. It is always 80x80 pixels, whatever the icon's intrinsic
		// size.
		drawable.setBounds(0, 0, 80, 80);
		editText.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 获得虚拟按键的高度
	 */
	public static int getNavigationBarHeight(Activity act)
	{
		boolean hasNavigationBar = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			Display display = act.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			// On API 17 and later, a real display height larger than the usable height means space
			// is taken by a navigation bar; for example 1920 against 1794 counts as having one.
			// Only heights are compared.
			hasNavigationBar = realSize.y != size.y;
		} else
		{
			boolean menu = ViewConfiguration.get(act).hasPermanentMenuKey();
			boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			// On older versions a device with neither a permanent menu key nor a hardware back key
			// is assumed to show on-screen buttons.
			hasNavigationBar = !(menu || back);
		}
		if (hasNavigationBar)
		{
			Resources res = act.getResources();
			// The height comes from the framework's own "navigation_bar_height" dimension, looked
			// up by name in the android package.
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			//获取NavigationBar的高度
			return res.getDimensionPixelSize(resourceId);
		} else
		{
			return 0;
		}
	}

	private static String getShareImagePath(Context c)
	{
		File dir = new File(FilePathUtil.getStoragePath());
		// A failed mkdirs only shows a toast. The write below then fails and ends in the catch
		// block.
		if (dir.exists() == false)
		{
			if (dir.mkdirs() == false)
			{
				Toaster.show(c, c.getString(R.string.file_create_fail));
			}
		}
		// The file name includes the version name, so each app version writes its image once and
		// later calls reuse it; for example version "2.1.0" uses "2.1.0_share.jpg".
		String fileName = getVersionName(c) + "_share.jpg";
		File file = new File(dir, fileName);
		if (file.exists())
		{
			// This path is built by string concatenation, while a new file returns getAbsolutePath
			// below, so both forms depend on getStoragePath ending with a separator.
			return FilePathUtil.getStoragePath() + fileName;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher);
		if (bitmap != null)
		{
			try
			{
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				// JPEG has no alpha channel, so the icon is drawn over white to make transparent
				// areas white in the saved image.
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(bitmap, 0, 0, null);
				OutputStream outputStream = new FileOutputStream(file);
				boolean written = output.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
				if (!written)
				{
					// A failed compress is turned into an IOException so it goes through the same
					// cleanup as a stream error.
					throw new IOException("The JPEG was not written");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				file.delete();
				return null;
			}
			return file.getAbsolutePath();
		}
		// Null when the launcher icon cannot be decoded or the image cannot be written (a partial
		// file is deleted); the share is then shown without a local image.
		return null;
	}

	public static void showShareDialog(Context context, String platform, String title, String text, String url, PlatformActionListener platformActionListener)
	{
		OnekeyShare oks = new OnekeyShare();
		// A null platform leaves the target platform unset in OnekeyShare.
		if (platform != null)
		{
			oks.setPlatform(platform);
		}

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(title);

		oks.setTitleUrl(url);
		// 设置分享文件的本地路径
		oks.setImagePath(AppUtils.getShareImagePath(context));
		// 新浪微博将链接拼接到分享文本后
		if (!SinaWeibo.NAME.equals(platform))
		{
			oks.setUrl(url);
			oks.setText(text);
		} else
		{
			oks.setText(text + url);
		}

		// 设置回调并启动分享GUI
		oks.setCallback(platformActionListener);

		oks.show(context);
	}

	public static void showOptionPopup(PageControl control)
	{
		PopupHelper popupHelper=new PopupHelper(control);
		popupHelper.setCancelable(true);

		popupHelper.setOutsideTouchable(false);

		popupHelper.show();
	}

	/**
	 * Returns an empty string when the package lookup fails, which getShareImagePath would then
	 * use as the file-name prefix.
	 */
	public static String getVersionName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";

		try
		{
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionName;
	}

}
