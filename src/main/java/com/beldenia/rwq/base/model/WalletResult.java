/*
 * Holds a wallet summary: balance, active, frozen, deposit and guarantee amounts, each kept as a
 * String.
 */
package com.beldenia.rwq.base.model;

/**
 * 钱包概览
 */
public class WalletResult {

    /**
     * The amounts are text, so any arithmetic or comparison needs parsing first, for example with
     * new BigDecimal(balance), which fails on null or non-numeric input. Nothing here ties the
     * five amounts to each other.
     */
    private String balance;
    private String activeAmount;
    private String frozenAmount;
    private String depositAmount;
    private String guaranteeAmount;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getActiveAmount() {
        return activeAmount;
    }

    public void setActiveAmount(String activeAmount) {
        this.activeAmount = activeAmount;
    }

    public String getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getGuaranteeAmount() {
        return guaranteeAmount;
    }

    public void setGuaranteeAmount(String guaranteeAmount) {
        this.guaranteeAmount = guaranteeAmount;
    }
}
