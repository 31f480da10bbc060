/*
 * Renders one selected skill row, showing the parent service name next to the skill's own name.
 * bindView fills both from a SkillCenterChild and replaces a null model with an empty one. onClick
 * ignores taps when BaseModel.isCorrect rejects the bound data.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.library.base.BaseModel;
import com.beldenia.rwq.library.base.BaseView;

/**
 * 技能中心
 */
public class SkillCenterSelectView extends BaseView<SkillCenterChild> implements View.OnClickListener {
    // 技能父名
    public TextView skillPname;
    // 技能子名
    public TextView skillName;
    private final static String TAG = "SkillCenterSelectView";
    public SkillCenterSelectView(Activity context, ViewGroup group) {
        super(context, R.layout.skill_center_list_selected_item_view, group);
    }

    @Override
    public View createView() {
        skillPname = (TextView) findView(R.id.skillPname);
        skillName = (TextView) findView(R.id.skillName);
        return super.createView();
    }

    @Override
    public void bindView(SkillCenterChild model) {
        super.bindView(model == null ? new SkillCenterChild() : model);

        // Both names come from data, which the base class set in the line above, so they are empty
        // fields rather than a crash when the model was null.
        skillPname.setText(data.getParentServiceName());
        skillName.setText(data.getName());
    }

    @Override
    public void onClick(View v) {
        if (!BaseModel.isCorrect(data))
            return;
        // For accepted data, a tap on skillName does nothing and any other view id rebinds the
        // row.
        switch (v.getId()) {
            default:
                bindView(data);
                break;
            case R.id.skillName:
                break;

        }
    }
}
