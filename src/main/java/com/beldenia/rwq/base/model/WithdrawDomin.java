/*
 * Holds one withdrawal record: the amount and time as Strings, and a numeric status code.
 */
package com.beldenia.rwq.base.model;

import com.beldenia.rwq.library.base.BaseModel;

/**
 * 提现记录. status: 0 提现中, 1 成功, 2 失败
 */
public class WithdrawDomin extends BaseModel {

    private String amount;
    private String time;
    /**
     * A primitive int, so an unset status reads as 0, which the class comment treats as still in
     * progress.
     */
    private int status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
