/*
 * Holds the face-verification signing data that /member/FRsign returns as data: faceid, orderno,
 * appid, nonce, userid and sign, all strings with bean accessors so fastjson can fill them. Of
 * these fields, SignUseCase reads only sign.
 */
package com.beldenia.rwq.base.model;

/**
 * 刷脸签名信息 (data of /member/FRsign)
 */
public class FRsign {

    private String faceid;
    private String orderno;
    private String appid;
    private String nonce;
    private String userid;
    private String sign;

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
