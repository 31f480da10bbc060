/*
 * Shows BaozjDomin items in BaojzView rows; the base adapter calls createView for each new row and
 * passes its stored context.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.BaozjDomin;
import com.beldenia.rwq.base.view.BaojzView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class BaozjSelectedAdapter extends BaseAdapter<BaozjDomin, BaojzView> {
    private static final String TAG = "WithdrawSelectedAdapter";

    public BaozjSelectedAdapter(Activity context) {
        super(context);
    }

    @Override
    public BaojzView createView(int position, ViewGroup parent) {
        return new BaojzView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each item's own id rather than from its position.
        return getItem(position).getId();
    }
}
