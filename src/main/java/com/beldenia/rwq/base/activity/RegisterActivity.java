/*
 * Runs the countdown on the registration screen's verification-code button. Tapping tvCode
 * disables it and registers this activity with the shared TimeRefresher under TAG at a 1000 ms
 * period. Each tick lowers a counter from 10 and shows the seconds left. When the count reaches
 * zero or the screen is destroyed, the listener is removed under the same TAG, so adding and
 * removing must use an identical key.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.manager.TimeRefresher;

public class RegisterActivity  extends BaseActivity implements View.OnClickListener, TimeRefresher.OnTimeRefreshListener {

    private final static String TAG = "RegisterActivity";

    private TextView tvCode;
    /**
     * Seconds left in the countdown; set to 10 on each tap and lowered once per tick.
     */
    private int count;

    // Intent
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters by TAG in case the screen closes before the count reaches zero.
        TimeRefresher.getInstance().removeTimeRefreshListener(TAG);
    }

    @Override
    public void initView() {
        autoSetTitle();
        tvCode = findView(R.id.tvCode);
        tvCode.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCode:
                count = 10;
                // Disabling the view stops a second tap from resetting the count and adding the
                // listener again while the countdown runs.
                tvCode.setClickable(false);
                // 添加定时效果
                TimeRefresher.getInstance().addTimeRefreshListener(TAG, 1000, this);
                break;
        }
    }

    @Override
    public void onTimerStart() {

    }

    @Override
    public void onTimerRefresh() {
        // Decrementing before display means the first tick shows 9s and the tenth shows 0s, which
        // clear() overwrites at once.
        count--;
        tvCode.setText(String.valueOf(count) + "s");
        if (count == 0) {
            clear();
        }
    }

    @Override
    public void onTimerStop() {

    }

    /**
     * Puts back the original label, re-enables the button and removes the tick listener; reached
     * only when the count hits zero.
     */
    private void clear() {
        tvCode.setText("获取验证码");
        tvCode.setClickable(true);
        TimeRefresher.getInstance().removeTimeRefreshListener(TAG);
    }
}
