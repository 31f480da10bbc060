/*
 * Holds one dictionary entry of order_offer_type: the dictCode and dictLabel strings, and an int
 * select that stays 0 until it is set.
 */
package com.beldenia.rwq.base.model;

/**
 * 接单类型 (字典数据 order_offer_type)
 */
public class ServiceTypeInfo {

    private String dictCode;
    private String dictLabel;
    private int select;

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
