/*
 * Renders one enterprise row with a status button whose label, text color and background follow
 * the join-application code. bindView parses that code from the model's enterprise info and tags
 * statusTv with the Enterprise. statusTv is the only view wired to onClick, which hands its taps
 * to onViewClickListener together with this row.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.Enterprise;
import com.beldenia.rwq.library.base.BaseView;
import com.beldenia.rwq.library.ui.CircleImageView;

/**
 * 企业列表
 */
public class EnterpriseCenterView extends BaseView<Enterprise> implements View.OnClickListener {

    private CircleImageView logo;
    public TextView name;
    public TextView evaluationTv;

    public TextView servicesNumTv;
    private TextView statusTv;
    private final static String TAG = "EnterpriseCenterView";

    public EnterpriseCenterView(Activity context, ViewGroup group) {
        super(context, R.layout.enterprise_center_list_item_view, group);
    }

    @Override
    public View createView() {

        logo = (CircleImageView) findView(R.id.logo);
        name = (TextView) findView(R.id.name);
        evaluationTv = (TextView) findView(R.id.evaluationTv);
        servicesNumTv = (TextView) findView(R.id.servicesNumTv);
        // Passing this makes the row the click listener for statusTv alone.
        statusTv = (TextView) findView(R.id.statusTv, this);

        return super.createView();
    }

    @Override
    public void bindView(Enterprise model) {
        // A null model becomes an empty Enterprise, so the fields below are read from data.
        super.bindView(model == null ? new Enterprise() : model);

        name.setText(data.getNickName());
        evaluationTv.setText(data.getNickName());
        servicesNumTv.setText("服务次数:" + data.getEnterpriseInfo().getServiceTime() + "次");
        Glide.with(context).load(data.getAvatar()).into(logo);

        // The code is held as a string. parseInt throws NumberFormatException when it is null or
        // not a decimal integer; for example, "2" gives 2 and shows 已加入 on a grey background.
        int status = Integer.parseInt(data.getEnterpriseInfo().getApply());

        // Codes outside 0 to 5 match no case, so statusTv keeps the label and colors this reused
        // row last showed.
        switch (status) {
            case 0: // 未申请

                statusTv.setText("申请");
                statusTv.setTextColor(getColor(R.color.shengqing));
                statusTv.setBackground(getDrawable(R.drawable.round_enterprise_green));

                break;
            case 1: // 申请中

                statusTv.setText("审核中");
                statusTv.setTextColor(getColor(R.color.alpha_3));
                statusTv.setBackground(getDrawable(R.drawable.round_enterprise_grey));

                break;
            case 2:

                statusTv.setText("已加入");
                statusTv.setTextColor(getColor(R.color.alpha_3));
                statusTv.setBackground(getDrawable(R.drawable.round_enterprise_grey));

                break;
            case 3:

                statusTv.setBackground(getDrawable(R.drawable.round_enterprise_red));
                statusTv.setTextColor(getColor(R.color.white));
                statusTv.setText("已拒绝");
                break;
            // Code 4 falls through to 5, and both look the same as 0: a green 申请 button.
            case 4:

            case 5:

                statusTv.setTextColor(getColor(R.color.shengqing));
                statusTv.setBackground(getDrawable(R.drawable.round_enterprise_green));
                statusTv.setText("申请");
                break;

        }
        // Tagging the button with the model lets the outer listener know which enterprise the
        // status button belongs to.
        statusTv.setTag(data);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                bindView(data);
                break;
            case R.id.statusTv:
                if (onViewClickListener != null)
                    onViewClickListener.onViewClick(this, v);

                break;

        }
    }
}
