/*
 * Stand-in for the app-update library: downloads the new version's package and starts its install.
 * Not an Android Service here (no manifest entry): download() fetches the bean's apk URL through
 * the HttpManager into targetPath (the external cache folder when null) under the URL's last path
 * segment, then - unless the DownloadCallback's onFinish answers false or its
 * onInstallAppAndAppOnForeground answers true (it installs by itself) - starts the package
 * installer for result with request code 99 (FileProvider authority "<package>.fileprovider").
 * The HttpManager reports no progress, so onProgress/setMax are not called.
 */
package com.vector.update_app.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;

import java.io.File;

public class DownloadService {

    public static final int INSTALL_REQUEST_CODE = 99;

    public static void download(final Activity activity, HttpManager httpManager, UpdateAppBean updateApp,
                                String targetPath, final DownloadCallback callback) {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        String path = targetPath != null ? targetPath : activity.getExternalCacheDir().getAbsolutePath();
        httpManager.download(url, path, fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onResponse(File file) {
                if (callback != null && (!callback.onFinish(file) || callback.onInstallAppAndAppOnForeground(file))) {
                    return;
                }
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(install, INSTALL_REQUEST_CODE);
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void setMax(long total);

        /** The package is saved; false stops here (no install). */
        boolean onFinish(File file);

        void onError(String msg);

        /** Called before the install starts; true means the app installs it itself. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
