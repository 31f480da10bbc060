/*
 * A bare screen: it inflates region_activity, stores the "INTENT_TYPE" extra in type, and finishes
 * on a bottom drag, while its click and long-click handlers do nothing.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;

public class demoActivity extends BaseActivity implements
        View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {

    private static final String TAG = "SkillCenterActivity";
    private String type;

    /**
     * Writes the extra under the same key that initData reads back.
     */
    public static Intent createIntent(Context context, String intentExtra) {
        Intent intent = new Intent(context, demoActivity.class).putExtra("INTENT_TYPE", intentExtra);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_activity, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // This is null when the activity was started without the extra.
        type = getIntent().getStringExtra("INTENT_TYPE");
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        return false;
    }
}
