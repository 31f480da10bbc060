/*
 * Shows one order's details. It first draws the order passed in as JSON, then, if a login token is
 * cached, fetches that order from the server and redraws the same views with the reply.
 * setOrderView is the only place that writes to the views, and it can run twice per screen. Back
 * closes the screen.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.ProviderHttpRequest;
import com.beldenia.rwq.base.constant.OrderTypeEnum;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.StringUtil;

/**
 * 订单详情
 */
public class GrabDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GrabDetailActivity";

    private ImageView ivGrabLogo;
    private TextView tvGrabServiceName;
    private TextView tvGrabOrderType;
    private TextView tvGrabStatus;
    private TextView tvGrabPrice;
    private TextView tvGrabAddress;
    private TextView tvGrabDetail;
    private TextView tvGrabTime;
    private TextView tvGrabConsumer;
    private String type;
    private OrderInfo orderInfo;

    /**
     * @param type 来源，"1" 为首页抢单列表
     * @param data 订单 OrderInfo 的 JSON
     */
    public static Intent createIntent(Context context, String type, String data) {
        // The extra keys must match the ones read in onCreate and initData.
        return new Intent(context, GrabDetailActivity.class).putExtra("INTENT_TYPE", type)
                .putExtra("INTENT_DATA", data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_detail_activity);
        type = getIntent().getStringExtra("INTENT_TYPE");
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ivGrabLogo = findView(R.id.ivGrabLogo);
        tvGrabServiceName = findView(R.id.tvGrabServiceName);
        tvGrabOrderType = findView(R.id.tvGrabOrderType);
        tvGrabStatus = findView(R.id.tvGrabStatus);
        tvGrabPrice = findView(R.id.tvGrabPrice);
        tvGrabAddress = findView(R.id.tvGrabAddress);
        tvGrabDetail = findView(R.id.tvGrabDetail);
        tvGrabTime = findView(R.id.tvGrabTime);
        tvGrabConsumer = findView(R.id.tvGrabConsumer);
    }

    @Override
    public void initData() {
        // 先显示传进来的订单，再向服务器取最新的
        orderInfo = JSONObject.parseObject(getIntent().getStringExtra("INTENT_DATA"), OrderInfo.class);
        // When the data extra is missing or does not parse, nothing is shown and no request is
        // made.
        if (orderInfo == null) {
            return;
        }
        setOrderView(orderInfo);
        // The detail request uses the order id taken from the passed-in JSON.
        orderDetail(orderInfo.getOrderId());
    }

    @Override
    public void initEvent() {
        findView(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setOrderView(OrderInfo order) {
        // Glide loads the logo asynchronously into the image view.
        Glide.with(context).load(order.getLogo()).into(ivGrabLogo);
        tvGrabServiceName.setText(order.getServiceName());
        // 1 一口价, 2 报价
        if ("1".equals(order.getOrderType())) {
            tvGrabOrderType.setText("一口价");
        } else if ("2".equals(order.getOrderType())) {
            tvGrabOrderType.setText("报价");
        }
        if (!StringUtil.isEmpty(order.getStatus())) {
            // The status string is parsed as an int before the lookup; for example "20" looks up
            // 20. An empty status leaves the label as it was.
            tvGrabStatus.setText("状态: " + OrderTypeEnum.getName(Integer.parseInt(order.getStatus())));
        }
        // The text is always set; the visibility below decides whether it is seen. INVISIBLE still
        // keeps the row's space.
        tvGrabPrice.setText("价格: ￥" + order.getPrice());
        // 还没有价格的报价单不显示价格, 同首页列表
        tvGrabPrice.setVisibility(StringUtil.isEmpty(order.getPrice()) ? View.INVISIBLE : View.VISIBLE);
        tvGrabAddress.setText("地址: " + order.getAddress());
        tvGrabDetail.setText("楼层: " + order.getDetail());
        tvGrabTime.setText("时间: " + order.getTime());
        tvGrabConsumer.setText("下单者: " + order.getConsumerName());
    }

    /**
     * 订单详情
     */
    private void orderDetail(String orderId) {
        // 没有登录凭证不请求
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        // Without a token, the passed-in order stays on screen and no dialog is shown.
        if (token == null) {
            return;
        }
        showProgressDialog("加载中...");
        ProviderHttpRequest.orderDetail(orderId, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String json, Exception e) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    // A successful reply with no data keeps the order already drawn.
                    if (baseInfo.getData() == null) {
                        return;
                    }
                    // The data is turned back into JSON text and parsed again as an OrderInfo; it
                    // replaces the passed-in order.
                    orderInfo = JSONObject.parseObject(baseInfo.getData().toString(), OrderInfo.class);
                    setOrderView(orderInfo);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }
}
