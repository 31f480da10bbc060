/*
 * Shows SkillCenterInfo items in SkillCenterView rows; the base adapter calls createView for each
 * new row view with its stored context.
 */
package com.beldenia.rwq.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.base.view.SkillCenterView;
import com.beldenia.rwq.library.base.BaseAdapter;

public class SkillCenterAdapter extends BaseAdapter<SkillCenterInfo, SkillCenterView> {
    private static final String TAG = "SkillCenterAdapter";
    public SkillCenterAdapter(Activity context) {
        super(context);
    }
    @Override
    public SkillCenterView createView(int position, ViewGroup parent) {
        return new SkillCenterView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each item's own id, not its list position.
        return getItem(position).getId();
    }
}
