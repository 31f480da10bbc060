/*
 * Holds one order and extends BaseModel. Every field is a String, including codes and flags:
 * orderType, status and isNeedPay keep the text forms the class comment describes. price and
 * distance are also left unparsed.
 */
package com.beldenia.rwq.base.model;

import com.beldenia.rwq.library.base.BaseModel;

/**
 * 订单. orderType: 1 一口价, 2 报价; status: OrderTypeEnum index as a string; isNeedPay: "true"/"false"
 */
public class OrderInfo extends BaseModel {

    private String orderId;
    /**
     * Compared as text, e.g. "1" for 一口价 and "2" for 报价.
     */
    private String orderType;
    /**
     * Holds an OrderTypeEnum index as text, e.g. "3" for the fourth constant, so it must be parsed
     * before use as an index.
     */
    private String status;
    private String serviceName;
    private String address;
    private String detail;
    private String time;
    private String distance;
    /**
     * Kept as text; any arithmetic must parse it first.
     */
    private String price;
    private String logo;
    /**
     * A string, not a boolean: "false" and null are distinct values here, and Boolean.parseBoolean
     * maps both to false.
     */
    private String isNeedPay;
    private String consumerName;
    private String consumerAvatar;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsNeedPay() {
        return isNeedPay;
    }

    public void setIsNeedPay(String isNeedPay) {
        this.isNeedPay = isNeedPay;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerAvatar() {
        return consumerAvatar;
    }

    public void setConsumerAvatar(String consumerAvatar) {
        this.consumerAvatar = consumerAvatar;
    }
}
