/*
 * Builds a dialog from support_service_dialog with an agree button and a cancel button. builder
 * must run before show, since show uses the dialog that builder creates. Listeners may be set
 * before or after builder, because the click handlers read the fields at click time. Either button
 * closes the dialog first and then calls its listener, if one is set.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beldenia.rwq.R;

/**
 * 首次启动的用户协议和隐私政策弹窗: 同意 / 不同意, 必须选择其一
 * new ServiceDialog(activity).builder().setOnClickItemListener(..).setOnCancelListener(..).show()
 */
public class ServiceDialog {

    public interface OnClickItemListener {
        /**
         * 点击了同意
         */
        void onItemClick();
    }

    public interface OnCancelClickListener {
        /**
         * 点击了不同意
         */
        void onCancelClick();
    }

    /**
     * Supplies both the dialog's context and the screen width used in show.
     */
    private final Activity activity;
    private Dialog dialog;
    private OnClickItemListener onClickItemListener;
    private OnCancelClickListener onCancelClickListener;

    public ServiceDialog(Activity activity) {
        this.activity = activity;
    }

    public ServiceDialog builder() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.support_service_dialog);
        // Back presses and outside taps are both ignored, so the dialog closes only through its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.serviceDialogAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickItemListener != null) {
                    onClickItemListener.onItemClick();
                }
            }
        });
        dialog.findViewById(R.id.serviceDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        return this;
    }

    public ServiceDialog setOnClickItemListener(OnClickItemListener listener) {
        this.onClickItemListener = listener;
        return this;
    }

    public ServiceDialog setOnCancelListener(OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
        // 宽度为屏幕的 85%
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px. The width is applied
        // after show, once the dialog window exists.
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setAttributes(params);
    }
}
