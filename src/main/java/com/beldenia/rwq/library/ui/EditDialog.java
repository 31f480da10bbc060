package com.beldenia.rwq.library.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.beldenia.rwq.R;

/**
 * 输入对话框：标题、输入框（默认内容和提示）、取消和确定按钮
 * A button closes the dialog and then hands the listener the request code, whether it was the
 * positive button, and the text in the content field.
 */
public class EditDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * 对话框按钮点击回调
     */
    public interface OnDialogButtonClickListener {
        /**
         * @param requestCode 构造时传入的请求码
         * @param isPositive  点击的是确定按钮
         * @param content     输入框的内容
         */
        void onDialogButtonClick(int requestCode, boolean isPositive, String content);
    }

    private final int requestCode;
    private final OnDialogButtonClickListener listener;
    protected TextView tvContent;

    /**
     * @param context
     * @param title              标题
     * @param content            输入框默认内容，可为 null
     * @param hint               输入框提示
     * @param showNegativeButton 是否显示取消按钮
     * @param requestCode        请求码，原样回传
     * @param listener
     */
    public EditDialog(Context context, String title, String content, String hint,
                      boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
        this(context, R.layout.library_edit_dialog, title, content, hint, showNegativeButton, requestCode, listener);
    }

    /**
     * @param layoutResId 含 library_dialog_title、library_dialog_content、library_dialog_negative、
     *                    library_dialog_positive 的布局
     */
    protected EditDialog(Context context, int layoutResId, String title, String content, String hint,
                         boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
        super(context, R.style.library_Dialog);
        this.requestCode = requestCode;
        this.listener = listener;
        setContentView(layoutResId);

        TextView tvTitle = findViewById(R.id.library_dialog_title);
        tvTitle.setText(title);
        tvContent = findViewById(R.id.library_dialog_content);
        tvContent.setText(content);
        tvContent.setHint(hint);

        View negative = findViewById(R.id.library_dialog_negative);
        negative.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(this);
        findViewById(R.id.library_dialog_positive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        listener.onDialogButtonClick(requestCode, v.getId() == R.id.library_dialog_positive,
                tvContent.getText().toString());
    }
}
