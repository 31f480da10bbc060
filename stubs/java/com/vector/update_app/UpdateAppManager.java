/*
 * Stand-in for the app-update library: checks for a new version, shows the update dialog and
 * downloads the package. Only code the app never starts calls it (MainTabActivity.updateDiy,
 * diyUpdate, showDiyDialog), so it does nothing.
 */
package com.vector.update_app;

import android.app.Activity;

import com.lzy.okgo.model.HttpHeaders;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.service.DownloadService;

import java.util.Map;

public class UpdateAppManager {

    /**
     * Does nothing and never calls the callback, whereas the library fetches the update URL
     * through the HttpManager and answers through the callback's parseJson and then hasNewApp or
     * noNewApp.
     */
    public void checkNewApp(UpdateCallback callback) {
    }

    public void showDialogFragment() {
    }

    public void download() {
    }

    public void download(DownloadService.DownloadCallback callback) {
    }

    public static class Builder {

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            return this;
        }

        public Builder setHeaders(HttpHeaders headers) {
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            return this;
        }

        public Builder setPost(boolean post) {
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            return this;
        }

        public Builder setTopPic(int topPic) {
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager();
        }
    }
}
