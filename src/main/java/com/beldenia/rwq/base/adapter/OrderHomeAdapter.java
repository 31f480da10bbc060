/*
 * Shows OrderInfo items in OrderHomeView rows, creating one view per new row through the base
 * adapter.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.base.view.OrderHomeView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class OrderHomeAdapter extends BaseAdapter<OrderInfo, OrderHomeView> {

    public OrderHomeAdapter(Activity context) {
        super(context);
    }
    @Override
    public OrderHomeView createView(int position, ViewGroup parent) {
        return new OrderHomeView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the order's own id rather than its position.
        return getItem(position).getId();
    }
}
