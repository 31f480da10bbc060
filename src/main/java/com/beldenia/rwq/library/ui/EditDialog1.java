package com.beldenia.rwq.library.ui;

import android.content.Context;

import com.beldenia.rwq.R;

/**
 * 提示对话框：内容只显示、不可编辑（如缴纳保证金的说明），按钮和回调同 EditDialog，
 * 回调的 content 为显示的内容
 */
public class EditDialog1 extends EditDialog {

    /**
     * @param content 显示的提示内容
     * @param hint    内容为空时显示的提示
     * @see EditDialog#EditDialog(Context, String, String, String, boolean, int, OnDialogButtonClickListener)
     */
    public EditDialog1(Context context, String title, String content, String hint,
                       boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
        super(context, R.layout.library_edit_dialog1, title, content, hint, showNegativeButton, requestCode, listener);
    }
}
