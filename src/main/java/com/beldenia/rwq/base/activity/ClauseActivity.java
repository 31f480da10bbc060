/*
 * Shows the user agreement on PrivateActivity's text screen, supplying only its own title and text
 * resources.
 */
package com.beldenia.rwq.base.activity;

import com.beldenia.rwq.R;

/**
 * 用户协议
 */
public class ClauseActivity extends PrivateActivity {

    @Override
    protected int getTitleRes() {
        return R.string.clause_title;
    }

    @Override
    protected int getTextRes() {
        return R.string.clause_text;
    }
}
