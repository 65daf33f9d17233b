/*
 * Offers an app update and installs it: doNewVersionUpdate shows the prompt, and its update button
 * calls downloadApk, which opens a progress dialog and fetches the package on a new thread into
 * the cache directory. That thread posts progress events, then goes back to the main thread
 * through mainHandler to open the installer, or, on an IOException, to close the dialog and show a
 * toast. One shared instance owns the dialog, so setProgressValue and hideProgressDialog act on
 * whichever download started last.
 */
package com.quabetor.ycgj.component.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：提示新版本，下载安装包并显示进度，下载完成后打开安装
 *
 * Download progress is posted as EventBusUpdateProgressBean (index 1 with the percentage, index
 * 2 when done); the screen that shows the update prompt passes it back through setProgressValue
 * and hideProgressDialog.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";
    /**
     * 安装包在缓存目录下的子目录（FileProvider 的 cache-path "apk/"）
     */
    private static final String APK_DIR = "apk";

    /**
     * Created eagerly, so every caller shares this instance and its one progressDialog field.
     */
    private static AppUtil appUtil = new AppUtil();

    private ProgressDialog progressDialog;
    /**
     * Lets the download thread run the install and the failure toast on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppUtil getAppUpdateUtil() {
        return appUtil;
    }

    /**
     * 提示新版本
     *
     * With isForce 1 the prompt cannot be dismissed and has no "later" button.
     */
    public void doNewVersionUpdate(GetVerResponse getVerResponse, final Activity activity) {
        if (getVerResponse.body == null || getVerResponse.body.response == null) {
            return;
        }
        final GetVerResponse.BodyBean.ResponseBean version = getVerResponse.body.response;
        // With no url there is nothing to download, and a finishing activity should not get a new
        // dialog.
        if (TextUtils.isEmpty(version.downloadUrl) || activity.isFinishing()) {
            return;
        }
        // Any value other than 1, such as 0 or 2, makes the update optional.
        boolean isForce = version.isForce == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + (version.appVersion == null ? "" : version.appVersion))
                .setMessage(version.updateContent == null ? "" : version.updateContent)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(activity, version.downloadUrl);
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * 更新下载进度（百分比）
     */
    public void setProgressValue(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * 关闭下载进度框
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later setProgressValue does nothing.
        progressDialog = null;
    }

    private void downloadApk(Activity activity, final String downloadUrl) {
        // Closes any dialog from an earlier download before the field is replaced.
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Matches the 0 to 100 percentages that download posts.
        progressDialog.setMax(100);
        // The user cannot close it; only hideProgressDialog does, on failure here or when the
        // screen handles the index 2 event.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The thread keeps only the application context, which is enough for the cache directory
        // and the installer.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apkFile = download(context, downloadUrl);
                    EventBus.getDefault().post(new EventBusUpdateProgressBean(2, 100));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            installApk(context, apkFile);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure path posts no index 2 event, so the dialog is closed
                            // here.
                            hideProgressDialog();
                            ToastUtils.show("下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs off the main thread; posts a progress event each time the whole percentage changes.
     */
    private File download(Context context, String downloadUrl) throws IOException {
        File dir = new File(context.getCacheDir(), APK_DIR);
        // A directory that is missing and cannot be created fails the download with the usual
        // toast.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A fixed name, so each download overwrites the previous package.
        File apkFile = new File(dir, "update.apk");
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; then no index 1 events are
            // posted, only the final index 2.
            long total = body.contentLength();
            InputStream inputStream = body.byteStream();
            OutputStream outputStream = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long sum = 0;
                int lastProgress = -1;
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    sum += len;
                    if (total > 0) {
                        // The multiplication is done in long, so large files cannot overflow; e.g.
                        // sum 5,242,880 of total 10,485,760 gives 50.
                        int progress = (int) (sum * 100 / total);
                        // Posts once per whole percent: a 10 MB file read in 8 KB pieces takes
                        // about 1280 reads but posts at most 101 events.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            EventBus.getDefault().post(new EventBusUpdateProgressBean(1, progress));
                        }
                    }
                }
                outputStream.flush();
            } finally {
                // The file is closed even when a read or write fails.
                outputStream.close();
            }
        } finally {
            // The response is closed even when it was unsuccessful or the copy threw.
            response.close();
        }
        LogUtil.i(TAG, ",download: " + apkFile.getPath() + " " + apkFile.length());
        return apkFile;
    }

    /**
     * 打开系统安装界面
     *
     * The file is shared through the app's FileProvider (authority "<package>.fileprovider").
     */
    private void installApk(Context context, File apkFile) {
        try {
            // The file lies under the cache directory's "apk" folder, which the provider's
            // cache-path "apk/" covers.
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the start comes from the application context, and the
            // read grant lets the installer open the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // No provider declared for that authority, or no installer to open the package.
            LogUtil.i(TAG, ",installApk: " + e);
            ToastUtils.show("无法打开安装包：" + apkFile.getPath());
        }
    }
}
