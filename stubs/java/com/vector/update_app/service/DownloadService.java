/*
 * Stand-in for the app-update library: the service that downloads and installs the new version.
 * Only code the app never starts calls it (MainTabActivity.showDiyDialog), which uses its
 * DownloadCallback alone.
 */
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void setMax(long total);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
