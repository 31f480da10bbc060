/*
 * Shows Enterprise items in EnterpriseCenterView rows; the base adapter calls createView whenever
 * it needs a new row view and supplies its stored context.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.Enterprise;
import com.beldenia.rwq.base.view.EnterpriseCenterView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class EnterpriseCenterAdapter extends BaseAdapter<Enterprise, EnterpriseCenterView> {
    private static final String TAG = "EnterpriseCenterAdapter";

    public EnterpriseCenterAdapter(Activity context) {
        super(context);
    }

    @Override
    public EnterpriseCenterView createView(int position, ViewGroup parent) {
        return new EnterpriseCenterView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Row ids follow each enterprise's own id, not its position.
        return getItem(position).getId();
    }
}
