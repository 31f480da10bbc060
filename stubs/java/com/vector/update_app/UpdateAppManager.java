/*
 * Stand-in for the app-update library: asks the update URL (POST or GET with the params, through the
 * app's HttpManager; the headers go along as OkGo common headers, as OkGo is what sends them),
 * lets the UpdateCallback read the answer, shows a plain update dialog and downloads the package
 * (service.DownloadService). Errors thrown while reading the answer go to the ExceptionHandler.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private final Builder builder;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public void checkNewApp(final UpdateCallback callback) {
        if (builder.headers != null) {
            OkGo.getInstance().addCommonHeaders(builder.headers);
        }
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean bean;
                try {
                    bean = callback.parseJson(result);
                } catch (Exception e) {
                    if (builder.exceptionHandler != null) {
                        builder.exceptionHandler.onException(e);
                    }
                    callback.noNewApp(String.valueOf(e));
                    return;
                }
                if (bean != null && bean.isUpdate()) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (builder.post) {
            builder.httpManager.asyncPost(builder.updateUrl, builder.params, answer);
        } else {
            builder.httpManager.asyncGet(builder.updateUrl, builder.params, answer);
        }
    }

    /**
     * Asks whether to update: "升级" downloads the package; "暂不升级" (not offered for a forced
     * update) tells the IUpdateDialogFragmentListener.
     */
    public void showDialogFragment() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.activity)
                .setTitle("发现新版本 " + updateApp.getNewVersion())
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        download();
                    }
                });
        if (builder.topPic != 0) {
            dialog.setIcon(builder.topPic);
        }
        if (!updateApp.isConstraint()) {
            dialog.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (builder.dialogListener != null) {
                        builder.dialogListener.onUpdateNotifyDialogCancel(updateApp);
                    }
                }
            });
        }
        AlertDialog shown = dialog.show();
        if (builder.themeColor != 0) {
            shown.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.themeColor);
        }
    }

    public void download() {
        download(null);
    }

    public void download(DownloadService.DownloadCallback callback) {
        DownloadService.download(builder.activity, builder.httpManager, updateApp, builder.targetPath, callback);
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private HttpHeaders headers;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private Map<String, String> params = new HashMap<>();
        private int topPic;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setHeaders(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** A picture shown at the top of the update dialog. */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /** The colour of the dialog's update button. */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        /** The folder the package is saved in. */
        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
