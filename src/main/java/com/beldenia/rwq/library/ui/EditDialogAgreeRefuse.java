package com.beldenia.rwq.library.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.beldenia.rwq.R;

/**
 * 审核对话框：标题、理由输入框，取消、拒绝、同意三个按钮
 * A button closes the dialog and then hands the listener the request code, which button was
 * pressed (同意 2, 拒绝 1, 取消 0), whether it was 同意 or 拒绝, and the reason text.
 */
public class EditDialogAgreeRefuse extends AppCompatDialog implements View.OnClickListener {

    /**
     * 对话框按钮点击回调
     */
    public interface OnDialogButtonClickListener {
        /**
         * @param requestCode 构造时传入的请求码
         * @param which       同意 2，拒绝 1，取消 0
         * @param isValid     点击的是同意或拒绝
         * @param content     输入框的内容
         */
        void onDialogButtonClick(int requestCode, int which, boolean isValid, String content);
    }

    private static final int WHICH_CANCEL = 0;
    private static final int WHICH_REFUSE = 1;
    private static final int WHICH_AGREE = 2;

    private final int requestCode;
    private final OnDialogButtonClickListener listener;
    private final TextView tvContent;

    /**
     * @param context
     * @param title              标题
     * @param content            输入框默认内容，可为 null
     * @param hint               输入框提示
     * @param showNegativeButton 是否显示取消按钮
     * @param requestCode        请求码，原样回传
     * @param listener
     */
    public EditDialogAgreeRefuse(Context context, String title, String content, String hint,
                                 boolean showNegativeButton, int requestCode, OnDialogButtonClickListener listener) {
        super(context, R.style.library_Dialog);
        this.requestCode = requestCode;
        this.listener = listener;
        setContentView(R.layout.library_edit_dialog_agree_refuse);

        TextView tvTitle = findViewById(R.id.library_dialog_title);
        tvTitle.setText(title);
        tvContent = findViewById(R.id.library_dialog_content);
        tvContent.setText(content);
        tvContent.setHint(hint);

        View negative = findViewById(R.id.library_dialog_negative);
        negative.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(this);
        findViewById(R.id.library_dialog_refuse).setOnClickListener(this);
        findViewById(R.id.library_dialog_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int which = WHICH_CANCEL;
        if (v.getId() == R.id.library_dialog_agree) {
            which = WHICH_AGREE;
        } else if (v.getId() == R.id.library_dialog_refuse) {
            which = WHICH_REFUSE;
        }
        listener.onDialogButtonClick(requestCode, which, which != WHICH_CANCEL, tvContent.getText().toString());
    }
}
