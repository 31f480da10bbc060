/*
 * Uses EditDialog's default layout, buttons and callback unchanged and adds nothing of its own.
 */
package com.beldenia.rwq.library.ui;

import android.content.Context;

/**
 * 申请加入服务商的理由输入对话框，回调同 EditDialog
 */
public class EditDialogEnterprise extends EditDialog {

    /**
     * @see EditDialog#EditDialog(Context, String, String, String, boolean, int, OnDialogButtonClickListener)
     */
    public EditDialogEnterprise(Context context, String title, String content, String hint,
                                boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
        // Goes through the public EditDialog constructor, so the default library_edit_dialog
        // layout is used.
        super(context, title, content, hint, showNegativeButton, requestCode, listener);
    }
}
