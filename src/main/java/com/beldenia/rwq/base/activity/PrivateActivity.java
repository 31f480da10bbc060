/*
 * Shows one title and one block of text taken from string resources. initView reads both through
 * getTitleRes and getTextRes, so a subclass changes only those two methods and reuses the layout
 * and the back button.
 */
package com.beldenia.rwq.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.base.BaseActivity;

/**
 * 隐私政策；用户协议、联系我们同样显示一段资源里的文字（res/values/screens.xml）
 */
public class PrivateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PrivateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses share this layout, so it must contain titleTV, textTv and back.
        setContentView(R.layout.text_activity);
        initView();
        initData();
        initEvent();
    }

    /**
     * Default title and text; ClauseActivity and CustomerServiceActivity override both methods.
     */
    protected int getTitleRes() {
        return R.string.private_title;
    }

    protected int getTextRes() {
        return R.string.private_text;
    }

    @Override
    public void initView() {
        ((TextView) findView(R.id.titleTV)).setText(getTitleRes());
        ((TextView) findView(R.id.textTv)).setText(getTextRes());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        findView(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
