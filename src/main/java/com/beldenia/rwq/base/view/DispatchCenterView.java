/*
 * Renders one staff row awaiting dispatch from the info of a Staff model: name, skill and an
 * avatar loaded through Glide. agreeTv is the only view wired to onClick, which passes the tap to
 * the list's onViewClickListener together with this row.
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

/**
 * 待派单
 */
public class DispatchCenterView extends BaseView<Staff> implements View.OnClickListener {

    private CircleImageView logo;
    public TextView name;
    private TextView skillTv;
    public TextView agreeTv;

    public TextView refuseTv;
    private final static String TAG = "EnterpriseCenterView";

    public DispatchCenterView(Activity context, ViewGroup group) {
        super(context, R.layout.dispatch_list_item_view, group);
    }

    @Override
    public View createView() {

        logo = (CircleImageView) findView(R.id.logo);
        name = (TextView) findView(R.id.name);
        skillTv = (TextView) findView(R.id.skillTv);


        // Passing this registers the row as the click listener for agreeTv, so its taps reach
        // onClick below.
        agreeTv = (TextView) findView(R.id.agreeTv, this);
        return super.createView();
    }

    @Override
    public void bindView(Staff model) {
        // A null model becomes an empty Staff, so the name, skill and avatar below all come from
        // data.
        super.bindView(model == null ? new Staff() : model);

        name.setText(data.getInfo().getName());
        skillTv.setText("技能: " + data.getInfo().getSkill());
        Glide.with(context).load(data.getInfo().getAvatar()).into(logo);
        // The whole Staff is stored on the button so the outer listener can read which staff was
        // tapped from v.getTag().
        agreeTv.setTag(data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                bindView(data);
                break;
            case R.id.agreeTv:
                // If no listener was set from outside, the tap is dropped.
                if (onViewClickListener != null)
                    onViewClickListener.onViewClick(this, v);

                break;

        }
    }
}
