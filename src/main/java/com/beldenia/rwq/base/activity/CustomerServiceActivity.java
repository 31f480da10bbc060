package com.beldenia.rwq.base.activity;

import android.os.Bundle;
import android.view.View;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.base.BaseActivity;

/**
 * 联系我们
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CustomerServiceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 文字写在布局里（res/values/screens.xml）
        setContentView(R.layout.customer_service_activity);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {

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
