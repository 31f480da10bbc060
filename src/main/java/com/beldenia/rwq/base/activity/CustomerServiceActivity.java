/*
 * Reuses PrivateActivity's text screen for the contact page, supplying only its own title and text
 * string resources.
 */
package com.beldenia.rwq.base.activity;

import com.beldenia.rwq.R;

/**
 * 联系我们
 */
public class CustomerServiceActivity extends PrivateActivity {

    @Override
    protected int getTitleRes() {
        return R.string.customer_service_title;
    }

    @Override
    protected int getTextRes() {
        return R.string.customer_service_text;
    }
}
