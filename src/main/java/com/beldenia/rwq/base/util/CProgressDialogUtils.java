/*
 * Shows one shared spinner dialog through static methods. The first show builds it for the given
 * activity, and later shows reuse it until cancelProgressDialog drops it.
 */
package com.beldenia.rwq.base.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 圆形进度框 (检查更新时显示)
 */
public class CProgressDialogUtils {
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Activity activity) {
        if (sProgressDialog == null) {
            sProgressDialog = new ProgressDialog(activity);
            sProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sProgressDialog.setMessage("加载中...");
            sProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!activity.isFinishing()) {
            sProgressDialog.show();
        }
    }

    public static void cancelProgressDialog(Activity activity) {
        if (sProgressDialog != null && sProgressDialog.isShowing() && !activity.isFinishing()) {
            sProgressDialog.dismiss();
        }
        // The reference is cleared even when nothing was dismissed, so the next showProgressDialog
        // builds a new dialog for its own activity.
        sProgressDialog = null;
    }
}
