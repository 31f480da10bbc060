/*
 * Runs the same verification-code countdown for the password-reset screen. A tap on tvCode
 * disables it, sets the counter to 10 and adds this activity to TimeRefresher under TAG with a
 * 1000 ms period. Each tick shows the remaining seconds, and at zero the button is restored and
 * the listener removed. onDestroy also removes it by TAG, so that key must match the one used when
 * adding.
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

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener,TimeRefresher.OnTimeRefreshListener{

    private final static String TAG = "ResetPwdActivity";

    private TextView tvCode;
    /**
     * Remaining seconds; reset to 10 on tap and lowered by one per tick.
     */
    private int count;

    // Intent
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpwd_activity);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener by TAG when the screen closes mid-countdown.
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

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCode:
                count = 10;
                // Keeps the button from being tapped again, which would re-add the listener and
                // restart the count, until clear() runs.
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
        // The count drops before it is shown, so the display goes 9s down to 0s, and 0s is
        // replaced by clear() on the same tick.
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
     * Restores the label and clickability and stops ticking once the count is zero.
     */
    private void clear() {
        tvCode.setText("获取验证码");
        tvCode.setClickable(true);
        TimeRefresher.getInstance().removeTimeRefreshListener(TAG);
    }

}
