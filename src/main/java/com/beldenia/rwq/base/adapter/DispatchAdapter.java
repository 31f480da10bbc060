/*
 * Shows Staff items in DispatchCenterView rows; the base adapter asks createView for each new row
 * view using its stored context.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.Staff;
import com.beldenia.rwq.base.view.DispatchCenterView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class DispatchAdapter extends BaseAdapter<Staff, DispatchCenterView> {
    private static final String TAG = "StaffManagementAdapter";

    public DispatchAdapter(Activity context) {
        super(context);
    }

    @Override
    public DispatchCenterView createView(int position, ViewGroup parent) {
        return new DispatchCenterView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the staff item's own id, not the list position.
        return getItem(position).getId();
    }
}
