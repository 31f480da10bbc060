/*
 * Renders one order in the worker's order list: service name, address, consumer, order type and
 * status, plus two action buttons, clearOrder and goService. Their visibility, labels, tags and
 * placement change with the order status. bindView first resets the buttons to the layout state,
 * and then the matching status block overrides that state. Each button's tag carries the status
 * index, so the onViewClickListener reached through onClick can tell which action a tap means;
 * orderTag carries the whole OrderInfo instead.
 */
package com.beldenia.rwq.base.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.constant.OrderTypeEnum;
import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.library.base.BaseView;

/**
 * 订单列表
 */
public class OrderView extends BaseView<OrderInfo> implements View.OnClickListener {
    public TextView tvOrderType;
    public TextView orderTypeTag;
    public TextView serviceAddress;
    public TextView addressDetail;
    public TextView ordertypeName;
    // 下单者
    public ImageView consumerAvatar;
    public TextView name;
    public TextView tvOrderStatusInfo;
    public ImageView ivOrderViewHead;
    private TextView goService;
    private TextView clearOrder;
    private TextView orderTag;
    private final static String TAG = "OrderView";

    public OrderView(Activity context, ViewGroup group) {
        super(context, R.layout.order_item_view, group);
    }

    @Override
    public View createView() {
        // The header image, clearOrder, goService and orderTag are the views that report clicks to
        // this row.
        ivOrderViewHead = (ImageView) findView(R.id.ivOrderViewHead, this);
        serviceAddress = (TextView) findView(R.id.serviceAddress);
        addressDetail = (TextView) findView(R.id.addressDetail);
        ordertypeName = (TextView) findView(R.id.ordertypeName);
        tvOrderStatusInfo = (TextView) findView(R.id.tvOrderStatusInfo);
        tvOrderType = (TextView) findView(R.id.tvOrderType);
        orderTypeTag = (TextView) findView(R.id.orderTypeTag);
        name = (TextView) findView(R.id.name);
        consumerAvatar = (ImageView) findView(R.id.consumerAvatar);
        clearOrder = (TextView) findView(R.id.clearOrder, this);
        goService = (TextView) findView(R.id.goService, this);
        orderTag = (TextView) findView(R.id.orderTag, this);
        return super.createView();
    }

    @Override
    public void bindView(OrderInfo model) {
        super.bindView(model == null ? new OrderInfo() : model);
        // The selected flag from the base class chooses a shaded or a plain background.
        itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);
        String status = data.getStatus();
        // Both status and order type are strings in the model. parseInt throws
        // NumberFormatException on null or non-numeric values before any of the status views are
        // filled.
        int orderType = Integer.parseInt(data.getOrderType());


        // The numeric status is looked up in OrderTypeEnum to get the label shown in
        // ordertypeName.
        ordertypeName.setText(OrderTypeEnum.getName(Integer.parseInt(status)));
        // Order types other than 1 and 2 leave orderTypeTag with whatever this reused row last
        // showed.
        if (orderType == 2)
            orderTypeTag.setText("报价单");
        else if (orderType == 1)
            orderTypeTag.setText("一口价单");

        // A reused row first goes back to the layout: no status text, both buttons hidden and
        // clearOrder left of goService. A status with no block below keeps that.
        tvOrderStatusInfo.setText("");
        // Without this reset, a row reused from a state that showed a button or a right-aligned
        // clearOrder would keep it in a state that sets neither.
        goService.setVisibility(View.INVISIBLE);
        clearOrder.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams clearOrderParams = (RelativeLayout.LayoutParams) clearOrder.getLayoutParams();
        // removeRule undoes the ALIGN_PARENT_RIGHT rule that some of the states below add.
        clearOrderParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearOrder.setLayoutParams(clearOrderParams);

        // These are separate ifs, not else-if. Each block sets both button tags to its own index
        // so the listener can tell the state.
        if (status.equals("" + OrderTypeEnum.type99.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            tvOrderStatusInfo.setText("用户主动关闭");
            goService.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clearOrder.getLayoutParams();
            // ALIGN_PARENT_RIGHT holds until the next bind removes it.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clearOrder.setLayoutParams(params);
            // clearOrder stays invisible here, so this state shows only the closed message and no
            // buttons.
            clearOrder.setVisibility(View.INVISIBLE);
            clearOrder.setTag(OrderTypeEnum.type99.getIndex());
            goService.setTag(OrderTypeEnum.type99.getIndex());
        }
        // 待支付

        if (status.equals("" + OrderTypeEnum.type15.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            // isNeedPay is a string. "true" shows the pending-payment text with both 取消报价 and 去支付,
            // while null or "false" means the user has not yet confirmed. Any other string matches
            // neither branch, so the row keeps the reset buttons under a visible but empty status
            // line.
            if(data.getIsNeedPay()!=null && data.getIsNeedPay().equals("true")) {
                tvOrderStatusInfo.setText("待支付");
                clearOrder.setVisibility(View.VISIBLE);
                clearOrder.setText("取消报价");
                clearOrder.setTag(OrderTypeEnum.type15.getIndex());
                goService.setTag(OrderTypeEnum.type15.getIndex());
                goService.setVisibility(View.VISIBLE);
                goService.setText("去支付");
            }else if(data.getIsNeedPay()==null ||data.getIsNeedPay().equals("false")){
                // For example, isNeedPay "false" gives the text 待用户确认, hides goService with GONE,
                // and makes a right-aligned, visible clearOrder labeled 取消报价 the only button.
                tvOrderStatusInfo.setText("待用户确认");
                goService.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clearOrder.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                clearOrder.setLayoutParams(params);
                clearOrder.setVisibility(View.VISIBLE);
                clearOrder.setText("取消报价");
                clearOrder.setTag(OrderTypeEnum.type15.getIndex());
                goService.setTag(OrderTypeEnum.type15.getIndex());
            }
        }
        // 用户已确认,待付款
        if (status.equals("" + OrderTypeEnum.type16.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            tvOrderStatusInfo.setText("用户已确认,待付款");
            goService.setVisibility(View.INVISIBLE);

            clearOrder.setVisibility(View.INVISIBLE);
            clearOrder.setText("取消订单");
            clearOrder.setTag(OrderTypeEnum.type16.getIndex());
            goService.setTag(OrderTypeEnum.type16.getIndex());
        }


        // This state sets no status text, so it shows none.
        if (status.equals("" + OrderTypeEnum.type20.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            goService.setVisibility(View.INVISIBLE);
            clearOrder.setVisibility(View.INVISIBLE);
            goService.setTag(OrderTypeEnum.type20.getIndex());
            clearOrder.setTag(OrderTypeEnum.type20.getIndex());
        }

        if (status.equals("" + OrderTypeEnum.type21.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            tvOrderStatusInfo.setText("等待去服务");
            goService.setVisibility(View.VISIBLE);
            goService.setText("去服务");
            clearOrder.setVisibility(View.VISIBLE);
            clearOrder.setText("取消订单");
            clearOrder.setTag(OrderTypeEnum.type21.getIndex());
            goService.setTag(OrderTypeEnum.type21.getIndex());
        }
        // 请在5分钟内之支付
        if (status.equals("" + OrderTypeEnum.type24.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            tvOrderStatusInfo.setText("请在5分钟之内支付");
            goService.setVisibility(View.VISIBLE);
            goService.setText("待支付");

            // GONE takes clearOrder out of the layout, leaving goService, labeled 待支付, as the only
            // action.
            clearOrder.setVisibility(View.GONE);
            clearOrder.setText("取消订单");
            clearOrder.setTag(OrderTypeEnum.type24.getIndex());
            goService.setTag(OrderTypeEnum.type24.getIndex());
        }

        // 一口价已接单
        if (status.equals("" + OrderTypeEnum.type25.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            tvOrderStatusInfo.setText("一口价已接单");
            goService.setVisibility(View.VISIBLE);
            goService.setText("去服务");

            clearOrder.setVisibility(View.VISIBLE);
            clearOrder.setText("取消订单");
            clearOrder.setTag(OrderTypeEnum.type25.getIndex());
            goService.setTag(OrderTypeEnum.type25.getIndex());
        }
        //正在服务中
        if (status.equals("" + OrderTypeEnum.type30.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            tvOrderStatusInfo.setText("正在服务中");
            goService.setVisibility(View.VISIBLE);
            goService.setText("提交完成");
            // clearOrder is right-aligned and then hidden with GONE, so only goService, labeled
            // 提交完成, is offered while the service runs.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clearOrder.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clearOrder.setLayoutParams(params);
            clearOrder.setVisibility(View.GONE);
            clearOrder.setTag(OrderTypeEnum.type30.getIndex());
            goService.setTag(OrderTypeEnum.type30.getIndex());
        }
        // 已提交凭证
        if (status.equals("" + OrderTypeEnum.type39.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);

            // After proof is submitted neither button shows; only the status text remains.
            clearOrder.setVisibility(View.GONE);
            tvOrderStatusInfo.setText("已提交凭证");
            goService.setVisibility(View.INVISIBLE);
            clearOrder.setTag(OrderTypeEnum.type39.getIndex());
            goService.setTag(OrderTypeEnum.type39.getIndex());
        }
        // 用户已确认完成
        if (status.equals("" + OrderTypeEnum.type40.getIndex())) {
            tvOrderStatusInfo.setVisibility(View.VISIBLE);
            clearOrder.setVisibility(View.GONE);

            tvOrderStatusInfo.setText("用户已确认完成");
            // Once the user confirms completion, goService becomes the review action 去评价.
            goService.setVisibility(View.VISIBLE);
            goService.setText("去评价");
            clearOrder.setTag(OrderTypeEnum.type40.getIndex());
            goService.setTag(OrderTypeEnum.type40.getIndex());
        }

        // Glide loads the service logo and the consumer's avatar from the values in the model into
        // the two image views.
        Glide.with(context).load(data.getLogo()).into(ivOrderViewHead);
        Glide.with(context).load(data.getConsumerAvatar()).into(consumerAvatar);


        tvOrderType.setText(data.getServiceName());
        serviceAddress.setText(data.getAddress());
        addressDetail.setText("楼层: " + data.getDetail());
        name.setText("下单者: " + data.getConsumerName());
        // orderTag's tag is the whole order, unlike the two buttons, whose tags are status
        // indexes.
        orderTag.setTag(data);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                // Clicks on the header image land here and only rebind the current data.
                bindView(data);
                break;

            case R.id.clearOrder:
            case R.id.goService:
            // All three action views are forwarded together with this row, so the outer listener
            // can tell them apart by v.getId() and the tag.
            case R.id.orderTag:
                if (onViewClickListener != null)
                    onViewClickListener.onViewClick(this, v);

                break;
        }
    }
}
