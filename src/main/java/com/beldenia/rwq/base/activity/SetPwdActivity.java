/*
 * Shows the password-setting layout, sets its title through autoSetTitle and opens a loading
 * dialog on create. No listeners or requests are attached, so nothing in this class dismisses that
 * dialog.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.base.BaseActivity;

public class SetPwdActivity extends BaseActivity {

    private final static String TAG = "SetPwdActivity";

    // Intent
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpwd_activity);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        autoSetTitle();
    }

    @Override
    public void initData() {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initEvent() {

    }
}
