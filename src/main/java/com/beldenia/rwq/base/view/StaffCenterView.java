/*
 * Fills a staff list row from a Staff record. Glide loads the avatar into a circular image, the
 * name and skill are shown, and agreeTv's text and style follow the record's status. createView
 * must run before bindView, because bindView writes to the views it looks up. A click on agreeTv
 * goes to the registered view-click listener, and a click on any other view rebinds the current
 * record.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.Staff;
import com.beldenia.rwq.library.base.BaseView;
import com.beldenia.rwq.library.ui.CircleImageView;

public class StaffCenterView extends BaseView<Staff> implements View.OnClickListener{
    private static final String TAG = "EnterpriseCenterView";
    private CircleImageView logo;
    public TextView name;
    private TextView skillTv;
    public TextView agreeTv, refuseTv;

    public StaffCenterView(Activity context, ViewGroup parent) {
        super(context, R.layout.staff_center_list_item_view, parent);
    }

    @Override
    public View createView() {
        logo = findView(R.id.logo);
        name = findView(R.id.name);
        skillTv = findView(R.id.skillTv);
        agreeTv=findView(R.id.agreeTv,this);
        refuseTv=findView(R.id.refuseTv,this);
        return super.createView();
    }

    @Override
    public void bindView(Staff domin) {
        // A null record is replaced by an empty Staff, and the lines below read the bound record
        // through data, not the argument.
        super.bindView(domin != null ? domin : new Staff());
        name.setText(data.getInfo().getName());
        skillTv.setText("技能: "+data.getInfo().getSkill());
        Glide.with(context).load(data.getInfo().getAvatar()).into(logo);
        // 1: awaiting review, 2: approved, 3: rejected, 4/5: deleted
        int s=Integer.parseInt(data.getStatus());
        // Status arrives as a string, so a null or non-numeric value makes parseInt throw
        // NumberFormatException. A value outside 1 to 5 leaves agreeTv's text and style from the
        // previous bind.
        switch (s) {
            case 1:
                agreeTv.setText("审核");
                agreeTv.setBackground(getDrawable(R.drawable.round_enterprise_green));
                agreeTv.setTextColor(getColor(R.color.shengqing));
                break;
            case 2:
                agreeTv.setText("已同意");
                agreeTv.setBackground(getDrawable(R.drawable.round_enterprise_grey));
                agreeTv.setTextColor(getColor(R.color.alpha_3));
                break;
            case 3:
                agreeTv.setBackground(getDrawable(R.drawable.round_enterprise_grey));
                agreeTv.setText("已拒绝");
                agreeTv.setTextColor(getColor(R.color.alpha_3));
                break;
            case 4:
            case 5:
                agreeTv.setBackground(getDrawable(R.drawable.round_enterprise_grey));
                agreeTv.setText("已删除");
                agreeTv.setTextColor(getColor(R.color.alpha_3));
                break;

        }
        // The bound record is kept on agreeTv as its tag, so code handling that view's click can
        // read the record back from the view.
        agreeTv.setTag(data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()!=R.id.agreeTv){
            bindView(data);
        }else if (onViewClickListener!=null){
            onViewClickListener.onViewClick(this,v);
        }
    }
}
