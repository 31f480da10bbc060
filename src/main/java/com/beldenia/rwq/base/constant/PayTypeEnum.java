/*
 * Maps payment-type codes to display names; getName checks the declared constants in order.
 */
package com.beldenia.rwq.base.constant;

/**
 * 支付类型
 */
public enum PayTypeEnum {
    zhibaojin("诚信保证金", 100);

    private String name;
    private int index;

    PayTypeEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns null for a code not declared here.
     */
    public static String getName(int index) {
        // A linear scan; getName returns the first constant whose code equals index.
        for (PayTypeEnum type : PayTypeEnum.values()) {
            if (type.getIndex() == index) {
                return type.name;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }
}
