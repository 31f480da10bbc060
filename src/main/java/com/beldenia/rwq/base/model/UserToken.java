/*
 * Holds an access token together with its lifetime.
 */
package com.beldenia.rwq.base.model;

/**
 * 用户凭证, cached under "token"
 */
public class UserToken {

    private String accessToken;
    /**
     * A boxed Integer, so it is null when absent, and unboxing it into an int would then throw
     * NullPointerException.
     */
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }
}
