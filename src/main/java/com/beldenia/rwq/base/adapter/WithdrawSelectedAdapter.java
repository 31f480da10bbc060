/*
 * Shows WithdrawDomin records in WithdrawView rows; the base adapter calls createView for each new
 * row view with its stored context.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.WithdrawDomin;
import com.beldenia.rwq.base.view.WithdrawView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class WithdrawSelectedAdapter extends BaseAdapter<WithdrawDomin, WithdrawView> {
    private static final String TAG = "WithdrawSelectedAdapter";

    public WithdrawSelectedAdapter(Activity context) {
        super(context);
    }
    @Override
    public WithdrawView createView(int position, ViewGroup parent) {
        return new WithdrawView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's own id rather than its position in the list.
        return getItem(position).getId();
    }
}
