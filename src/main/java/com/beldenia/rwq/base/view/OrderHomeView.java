/*
 * Renders one open order on the call-a-worker screen: service, address, floor, time, distance,
 * logo and an action button whose label depends on whether the order is fixed-price or quoted.
 * bindView fills the views and tints the row when the base class marks it selected. Taps on the
 * action button go to onViewClickListener, and the order id is stored as the button's tag.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.library.base.BaseView;

/**
 * 呼叫师傅界面
 */
public class OrderHomeView extends BaseView<OrderInfo> implements View.OnClickListener {

    public TextView serviceName;
    public TextView distance;
    public TextView serviceNameTag;
    public ImageView logo;
    public TextView price;
    public TextView address;
    public TextView addressDetail;
    public TextView time;
    public TextView tvOrderStatusInfo;
    /**
     * Holds the Activity passed to the constructor; bindView uses it when loading the logo through
     * Glide.
     */
    private Activity context;
    private final static String TAG = "OrderHomeView";

    public OrderHomeView(Activity context, ViewGroup group) {
        super(context, R.layout.order_home_item_view, group);
        this.context=context;
    }

    @Override
    public View createView() {
        serviceName = (TextView) findView(R.id.serviceName);
        address = (TextView) findView(R.id.address);
        addressDetail = (TextView) findView(R.id.addressDetail);
        time = (TextView) findView(R.id.time);
        distance = (TextView) findView(R.id.distance);
        serviceNameTag = (TextView) findView(R.id.serviceNameTag);
        logo = (ImageView) findView(R.id.logo);
        price = (TextView) findView(R.id.price);
        tvOrderStatusInfo = (TextView) findView(R.id.tvOrderStatusInfo, this);
        return super.createView();
    }

    @Override
    public void bindView(OrderInfo model) {
        super.bindView(model == null ? new OrderInfo() : model);
        // The selected flag from the base class picks the highlighted or the plain background, so
        // rebinding after a selection change refreshes the tint.
        itemView.setBackgroundResource(selected ? R.drawable.btn_blue_sky_bg : R.drawable.white_to_alpha);
        serviceName.setText(data.getServiceName());
        address.setText(data.getAddress());

        addressDetail.setText("楼层: " + data.getDetail());
        time.setText("时间: " + data.getTime());
        distance.setText("距您直线约" + data.getDistance());
        // Only the order id travels with the button, not the whole OrderInfo.
        tvOrderStatusInfo.setTag(data.getOrderId());
        // Order type "1" is a fixed-price order that can be grabbed at its shown price; any other
        // value is treated as a quote request. A null order type throws here.
        if (data.getOrderType().equals("1")) {
            serviceNameTag.setText("一口价");
            tvOrderStatusInfo.setText("去抢单");
            price.setText("￥" + data.getPrice());
            price.setVisibility(View.VISIBLE);
        } else {
            serviceNameTag.setText("报价");
            tvOrderStatusInfo.setText("去报价");
            // INVISIBLE rather than GONE keeps the price's space, so the row layout stays the same
            // in both cases.
            price.setVisibility(View.INVISIBLE);
        }
        Glide.with(context).load(data.getLogo()).into(logo);

    }

    @Override
    public void onClick(View v) {
        // A row that was never bound has no data, so its clicks are ignored.
        if (data==null) {
            return;
        }
        switch (v.getId()) {
            default:
                bindView(data);
                break;
            case R.id.tvOrderStatusInfo:
                if(onViewClickListener!=null)
                onViewClickListener.onViewClick(this,v);
                break;

        }
    }
}
