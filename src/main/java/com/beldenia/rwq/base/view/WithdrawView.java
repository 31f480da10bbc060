/*
 * Shows one withdrawal record as a row: the amount in yuan, the request time and a colored status
 * label. createView looks up the three text views that bindView then fills, so it must run first.
 * Clicks do nothing unless BaseModel.isCorrect accepts the bound record.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.WithdrawDomin;
import com.beldenia.rwq.library.base.BaseModel;
import com.beldenia.rwq.library.base.BaseView;

public class WithdrawView extends BaseView<WithdrawDomin> implements View.OnClickListener{
    private static final String TAG = "SkillCenterSelectView";
    public TextView money;
    public TextView time;
    public TextView status;

    public WithdrawView(Activity context, ViewGroup parent) {
        super(context, R.layout.withdraw_selected_item_view, parent);
    }

    @Override
    public View createView() {
        money =findView(R.id.money);
        status =findView(R.id.status);
        time=findView(R.id.time);
        return super.createView();
    }

    @Override
    public void bindView(WithdrawDomin domin) {
        super.bindView(domin != null ? domin : new WithdrawDomin());
        money.setText("金额: "+data.getAmount()+"元");
        time.setText("申请时间: "+data.getTime());
        // Status 0 is pending (gray), 1 succeeded (green) and 2 failed (red). Any other value
        // keeps the label text and color from the earlier bind.
        int s=data.getStatus();
        switch (s){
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

    @Override
    public void onClick(View v) {
        if (!BaseModel.isCorrect(data)) {
            return;
        }
        // A click on any view but money rebinds the same record, which redraws the row from data.
        if (v.getId() != R.id.money) {
            bindView(data);
        }
    }
}
