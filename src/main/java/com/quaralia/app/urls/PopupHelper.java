/*
 * Runs an update check for one page and drives the dialogs around it. checkUpdate sends the
 * version request and stores the parsed answer. hasNewVersion compares that answer with the app's
 * own version, and showUpdateDialog either toasts that nothing is new or offers the update.
 * download streams the package to storage on an OkHttp thread, and finishDownload moves back to
 * the main thread to start the installer. The setters affect only dialogs built after they are
 * called. release clears pageControl, which the check callbacks and finishDownload test, so
 * answers arriving after the page is gone reach no one.
 */
package com.quaralia.app.urls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.oa.api.OaRequests;
import com.quaralia.core.net.ApiCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.FilePathUtil;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 检查版本更新，并弹出更新对话框：下载安装包后请求系统安装
 */
public class PopupHelper
{
    /**
     * Not final because release sets it to null; a null value is the sign that the page is gone.
     */
    private PageControl pageControl;
    private final String appVersion;
    /**
     * Bound to the main looper so that work from OkHttp's background thread can be posted to the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelable = true;
    private boolean outsideTouchable = true;
    private boolean showNoUpdateTip;
    private boolean showDownloadProgress;
    /**
     * Set when checkUpdate starts and cleared in both of its callbacks; isChecking reports it.
     */
    private boolean checking;
    /**
     * The last parsed answer. It stays null until a check succeeds, and hasNewVersion treats null
     * as no update.
     */
    private UpdateBean updateBean;
    /**
     * Both calls are kept only so release can cancel whichever is still running.
     */
    private Call<ResponseBody> checkCall;
    private okhttp3.Call downloadCall;
    private AlertDialog dialog;
    private ProgressDialog progressDialog;

    public PopupHelper(PageControl pageControl)
    {
        this.pageControl = pageControl;
        // The version that checkVersion sends.
        appVersion = pageControl.getContext().getString(R.string.oa_version).substring(0, 5);
    }

    public void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    public void setOutsideTouchable(boolean outsideTouchable)
    {
        this.outsideTouchable = outsideTouchable;
    }

    public void setShowNoUpdateTip(boolean showNoUpdateTip)
    {
        this.showNoUpdateTip = showNoUpdateTip;
    }

    public void setShowDownloadProgress(boolean showDownloadProgress)
    {
        this.showDownloadProgress = showDownloadProgress;
    }

    public boolean isChecking()
    {
        return checking;
    }

    /**
     * Compares two versions part by part as numbers, a missing part counting as 0: negative, zero
     * or positive as v1 is older than, the same as or newer than v2. "7.10" is newer than "7.2".
     */
    public static int compareVersion(String v1, String v2)
    {
        // split takes a regular expression, so the dot is escaped. A part that is not a number
        // makes parseInt throw NumberFormatException.
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        // Runs over the longer list. For "7.2" against "7.2.0", the third step compares a missing
        // 0 with 0, so the result is 0.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = Integer.compare(i < parts1.length ? Integer.parseInt(parts1[i]) : 0,
                    i < parts2.length ? Integer.parseInt(parts2[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    public boolean hasNewVersion()
    {
        // Only a strictly newer server version counts; an equal or older one gives false.
        return updateBean != null && compareVersion(updateBean.version, appVersion) > 0;
    }

    /**
     * Hands on the update server's answer, or the failure; nothing once released.
     */
    public void checkUpdate(final ApiCallback<UpdateBean> callback)
    {
        checking = true;
        checkCall = OaRequests.checkVersion(pageControl.getContext());
        new SimpleRequest<JsonObject>(checkCall, new ApiCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject value)
            {
                checking = false;
                // Missing JSON members leave their fields null. The answer is stored even after
                // release; only the handing on is skipped.
                updateBean = new Gson().fromJson(value, UpdateBean.class);
                // pageControl is null only after release, so a late answer updates state but no
                // longer reaches the caller.
                if (pageControl != null) {
                    callback.onResponse(updateBean);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject jsonObject)
            {
                checking = false;
                if (pageControl != null) {
                    callback.onFailure(errorNo, strMsg, jsonObject);
                }
            }
        }).call();
    }

    /**
     * Sends no request and works only from the last stored answer, so show or checkUpdate must run
     * first. Without a newer version it returns after the optional toast.
     */
    public void showUpdateDialog()
    {
        final Context context = pageControl.getContext();
        if (!hasNewVersion()) {
            if (showNoUpdateTip) {
                pageControl.toast(context.getString(R.string.update_none));
            }
            return;
        }
        // update_title takes the version as a format argument, giving "New version 7.4.0" in the
        // tests. The dialog has only a positive button, so whether it can be left is decided by
        // the two flags.
        dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_title, updateBean.version))
                .setMessage(updateBean.notes)
                .setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        download(context);
                    }
                })
                .setCancelable(cancelable)
                .create();
        // Set on the built dialog because the builder's setCancelable covers the back key but not
        // touches outside the window.
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.show();
    }

    /**
     * Chains a fresh check to the dialog and toasts the server's failure message. Both branches
     * run only while pageControl is set, because checkUpdate filters them.
     */
    public void show()
    {
        checkUpdate(new ApiCallback<UpdateBean>()
        {
            @Override
            public void onResponse(UpdateBean value)
            {
                showUpdateDialog();
            }

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject jsonObject)
            {
                pageControl.toast(strMsg);
            }
        });
    }

    private void download(final Context context)
    {
        // The name carries the version, so downloading the same version again overwrites the
        // earlier file.
        final File file = new File(FilePathUtil.getStoragePath(), "update_" + updateBean.version + ".apk");
        // Not cancelable, so the progress dialog stays up until finishDownload or release
        // dismisses it.
        if (showDownloadProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.update_downloading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // A new client is built for each download. enqueue runs the callbacks below on OkHttp's
        // thread, not on the main thread.
        downloadCall = new OkHttpClient().newCall(new Request.Builder().url(updateBean.downloadurl).build());
        downloadCall.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(okhttp3.Call call, IOException e)
            {
                finishDownload(context, null);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response)
            {
                // The file is opened, and so created or emptied, before the status is checked. A
                // non-success status is turned into an IOException so it takes the same route as a
                // network error. All three resources are closed on every path.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; every step then reports
                    // 0 percent.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Computed in long before the cast, so done * 100 cannot overflow an int.
                        // For example, 5000 of 20000 bytes gives 25.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // One runnable is posted per chunk, because the dialog is touched on the
                        // main thread. The null check covers the case where showDownloadProgress
                        // was false.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Returns so the success path below is not posted as well.
                    finishDownload(context, null);
                    return;
                }
                // Reached only after every byte has been written and the file closed.
                finishDownload(context, file);
            }
        });
    }

    /**
     * On the main thread: asks Android to install the package, or tells that the download failed.
     */
    private void finishDownload(final Context context, final File file)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Tested when the runnable runs, because release may have run between the post and
                // this point.
                if (pageControl == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null file is the failure signal from both onFailure and the catch block.
                if (file == null) {
                    Toaster.show(context, context.getString(R.string.update_download_fail));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the Android package MIME type makes ACTION_VIEW open a package
                // installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK lets the start succeed even when the context is not an activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    /**
     * Dismisses the dialogs and cancels the check and the download that still run.
     */
    public void release()
    {
        // Cleared before the cancels so that the failure callbacks they trigger find the page gone
        // and do nothing. The progress dialog is therefore dismissed here rather than by
        // finishDownload.
        pageControl = null;
        if (checkCall != null) {
            checkCall.cancel();
        }
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
