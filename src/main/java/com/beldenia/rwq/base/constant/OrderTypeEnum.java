/*
 * Maps numeric order status codes to display labels, in both directions, by scanning every
 * constant in order. Labels repeat: 20 and 21 share one label, as do 39 and 40. A label lookup
 * therefore returns the first code, 20 or 39.
 */
package com.beldenia.rwq.base.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单类型
 */
public enum OrderTypeEnum {
    type10("新一口价单", 10),
    type15("新报价单", 15),
    type16("报价已确认", 16),
    type20("已付款" ,20),
    type21("已付款" ,21),
    type24("待支付", 24),
    type25("已接单", 25),
    type30("服务中", 30),
    type35("服务中断(用户)", 35),
    type36("服务中断(服务者)", 36),
    type39("已完成", 39),
    type40("已完成", 40),
    type41("已评价", 41),
    type90("用户投诉", 90),
    type91("服务者投诉", 91),
    type98("超时自动取消", 98),
    type99("已取消", 99);

    private String name;
    private int index;
    private static List<String> list = null;


    OrderTypeEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns null for a code with no constant, e.g. 17.
     */
    public static String getName(int index) {
        for (OrderTypeEnum order : OrderTypeEnum.values()) {
            if (order.getIndex() == index) {
                return order.name;
            }
        }
        return null;
    }

    /**
     * Returns 0 when no label matches, including for a null argument, and 0 is not a code used by
     * any constant.
     */
    public static int getIndex(String actionName) {
        for (OrderTypeEnum order : OrderTypeEnum.values()) {
            if (order.getName().equals(actionName)) {
                return order.index;
            }
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds the list once, on first call, with 17 entries in declaration order, repeated labels
     * included. Later calls return the same cached list, so a setName made after that point does
     * not show up in it.
     */
    public static List<String> toListName() {
        if (list == null) {
            list = new ArrayList<>();
            for (OrderTypeEnum order : OrderTypeEnum.values()) {
                list.add(order.getName());
            }
        }
        return list;
    }
}
