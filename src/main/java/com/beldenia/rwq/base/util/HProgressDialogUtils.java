/*
 * Manages one static horizontal progress dialog: show replaces any dialog already open,
 * setProgress updates it, and cancel closes it. setProgress and cancel do nothing when no dialog
 * is open.
 */
package com.beldenia.rwq.base.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 水平进度框 (下载安装包时显示进度, 0-100)
 */
public class HProgressDialogUtils {
    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Context context, String msg, boolean isShowSize) {
        cancel();
        sHorizontalProgressDialog = new ProgressDialog(context);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        // With a maximum of 100, setProgress takes a percentage, so passing 45 fills 45% of the
        // bar.
        sHorizontalProgressDialog.setMax(100);
        if (!isShowSize) {
            // An empty number format hides the "current/max" text beside the bar, leaving only the
            // percentage.
            sHorizontalProgressDialog.setProgressNumberFormat("");
        }
        sHorizontalProgressDialog.setMessage(msg);
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int current) {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.dismiss();
            sHorizontalProgressDialog = null;
        }
    }
}
