/*
 * Shows SkillCenterChild items in SkillCenterSelectView rows; the base adapter calls createView
 * for every new row view and passes the context it keeps.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.base.view.SkillCenterSelectView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class SkillCenterSelectedAdapter extends BaseAdapter<SkillCenterChild, SkillCenterSelectView> {
    private static final String TAG = "SkillCenterSelectedAdapter";

    public SkillCenterSelectedAdapter(Activity context) {
        super(context);
    }
    @Override
    public SkillCenterSelectView createView(int position, ViewGroup parent) {
        return new SkillCenterSelectView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // The row id is each child item's own id rather than its position in the list.
        return getItem(position).getId();
    }
}
