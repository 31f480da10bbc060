/*
 * Renders one top-level skill row, showing its name and showing the skill1 marker only while the
 * base class marks the row selected. bindView decides that visibility on each call, so rebinding
 * after a selection change updates the row. onClick ignores data that BaseModel.isCorrect rejects.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.library.base.BaseModel;
import com.beldenia.rwq.library.base.BaseView;

/**
 *  技能中心
 */
public class SkillCenterView extends BaseView<SkillCenterInfo> implements View.OnClickListener {
    // 技能名
    public TextView skillName;
    // 选中时显示
    public TextView skill1;
    private LinearLayout ll;
    private final static String TAG = "UserView";
    public SkillCenterView(Activity context, ViewGroup group) {
        super(context, R.layout.skill_center_list_item_view, group);
    }

    @Override
    public View createView() {
        ll = (LinearLayout) findView(R.id.ll);
        skillName = (TextView) findView(R.id.skillName);
        skill1 = (TextView) findView(R.id.skill1);

        return super.createView();
    }

    @Override
    public void bindView(SkillCenterInfo model) {
        // A null model becomes an empty SkillCenterInfo, so data.getName() below is read from
        // that.
        super.bindView(model == null ? new SkillCenterInfo() : model);
        if(selected){
            skill1.setVisibility(View.VISIBLE);
        }
        else {

            // GONE rather than INVISIBLE means the unselected marker takes no space in the row.
            skill1.setVisibility(View.GONE);
        }
        skillName.setText(data.getName());
    }

    @Override
    public void onClick(View v) {
        if (!BaseModel.isCorrect(data))
            return;
        switch (v.getId()) {
            default:
                // A tap on any view other than skillName redraws the row, which picks up a changed
                // selected flag.
                bindView(data);
                break;
            case R.id.skillName:
                break;

        }
    }
}
