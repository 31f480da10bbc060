/*
 * Renders one recharge or withdrawal record row from a BaozjDomin. createView looks up the three
 * TextViews once, and bindView fills them again each time a row is reused. The record's type
 * string picks the amount label and which status table applies, and status text and color are
 * always set as a pair.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.BaozjDomin;
import com.beldenia.rwq.library.base.BaseModel;
import com.beldenia.rwq.library.base.BaseView;

/**
 * 充值/提现记录
 */
public class BaojzView extends BaseView<BaozjDomin> implements View.OnClickListener {

    public TextView time;
    public TextView status;
    public TextView money;
    private final static String TAG = "BaojzView";

    public BaojzView(Activity context, ViewGroup group) {
        super(context, R.layout.baozj_selected_item_view, group);
    }

    @Override
    public View createView() {
        money = (TextView) findView(R.id.money);
        status = (TextView) findView(R.id.status);
        time = (TextView) findView(R.id.time);
        return super.createView();
    }

    @Override
    public void bindView(BaozjDomin model) {
        // A null model is replaced by an empty BaozjDomin, so the lines below read from data, the
        // field the base class holds, and never from model.
        super.bindView(model == null ? new BaozjDomin() : model);

        time.setText("申请时间: " + data.getTime());
        // Only "recharge" and "cash" set the amount text; any other type leaves money showing
        // whatever this reused row last bound.
        switch (data.getType()) {
            case "recharge":
                money.setText("充值金额: " + data.getAmount() + "元");
                break;
            case "cash":
                money.setText("提现金额: " + data.getAmount() + "元");
                break;
        }
        if (data.getType().equals("cash")) {
            // For withdrawals, 0 is pending, 1 succeeded and 2 failed, each with its own color;
            // any other code keeps the previous status text and color.
            switch (data.getStatus()) {
                case 0:
                    status.setText("提现中");
                    status.setTextColor(getColor(R.color.gray_3));
                    break;
                case 1:
                    status.setText("提现成功");
                    status.setTextColor(getColor(R.color.green));
                    break;
                case 2:
                    status.setText("提现失败");
                    status.setTextColor(getColor(R.color.red));
                    break;
            }
        }
        // Recharge records show "充值成功" for status 1; other recharge statuses show no status, as
        // the layout does.
        if (data.getType().equals("recharge") && data.getStatus() == 1) {
            status.setText("充值成功");
            status.setTextColor(getColor(R.color.green));
        } else if (data.getType().equals("recharge")) {
            status.setText("");
            status.setTextColor(getColor(R.color.gray_3));
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks on a record that BaseModel.isCorrect rejects are ignored before the view id is
        // checked.
        if (!BaseModel.isCorrect(data))
            return;
        switch (v.getId()) {
            default:
                // Any click other than on the amount just rebinds the current data, redrawing the
                // whole row.
                bindView(data);
                break;
            case R.id.money:
                break;

        }
    }
}
