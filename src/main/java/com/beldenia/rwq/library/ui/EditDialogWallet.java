/*
 * An EditDialog whose content field takes only a number with a decimal point; layout, buttons and
 * callback are those of EditDialog.
 */
package com.beldenia.rwq.library.ui;

import android.content.Context;
import android.text.InputType;

/**
 * 金额输入对话框（提现、报价）：输入框只收数字和小数点，回调同 EditDialog
 */
public class EditDialogWallet extends EditDialog {

    /**
     * @param content 默认金额，如可提现余额
     * @see EditDialog#EditDialog(Context, String, String, String, boolean, int, OnDialogButtonClickListener)
     */
    public EditDialogWallet(Context context, String title, String content, String hint,
                            boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
        super(context, title, content, hint, showNegativeButton, requestCode, listener);
        // Must follow super(), which sets tvContent; TYPE_CLASS_NUMBER alone would refuse the
        // decimal point, so the decimal flag is added.
        tvContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
