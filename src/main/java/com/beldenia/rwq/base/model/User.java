/*
 * Holds the logged-in user's profile and provider state, with the authentication, provider type
 * and guarantee codes kept as ints. UserStatus carries the same provider fields as Strings.
 */
package com.beldenia.rwq.base.model;

/**
 * 当前登录用户. authStatus: 0 未认证, 1 待审核, 2 通过, 3 不通过; providerType: 0 未选, 1 个人, 2 公司;
 * accountGuarantee: 0/2 待缴纳诚信保证金, 1 已缴纳, 3 退诚信保证金审核中
 */
public class User {

    /**
     * A primitive long, so it reads 0 when never set; it is separate from the String userId.
     */
    private long id;
    private String userId;
    private String phone;
    private String nickName;
    private String avatar;
    private String gender;
    /**
     * Kept as free text; nothing here checks its format.
     */
    private String birthDay;
    /**
     * These three ints default to 0 when unset. By the class comment, that reads as not
     * authenticated, no provider type chosen and guarantee still to be paid, so an unfilled User
     * looks like a brand-new provider.
     */
    private int authStatus;
    private int providerType;
    private int accountGuarantee;
    /**
     * alipay and alipayName mirror the same-named String fields of UserStatus.
     */
    private String alipay;
    private String alipayName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public int getAccountGuarantee() {
        return accountGuarantee;
    }

    public void setAccountGuarantee(int accountGuarantee) {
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
