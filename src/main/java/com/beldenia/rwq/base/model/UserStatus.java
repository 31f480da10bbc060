/*
 * Holds provider information with every numeric code kept as a String, mirroring the provider
 * fields of User. Copying a code into User needs Integer.parseInt, which throws
 * NumberFormatException on null or non-numeric text.
 */
package com.beldenia.rwq.base.model;

/**
 * 服务商信息 (data of getProviderInfo), numbers as strings
 */
public class UserStatus {

    private String providerType;
    /**
     * Any of these codes may be null if never set, so check for null before comparing or parsing.
     */
    private String authStatus;
    private String accountGuarantee;
    private String alipay;
    private String alipayName;

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAccountGuarantee() {
        return accountGuarantee;
    }

    public void setAccountGuarantee(String accountGuarantee) {
        this.accountGuarantee = accountGuarantee;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }
}
