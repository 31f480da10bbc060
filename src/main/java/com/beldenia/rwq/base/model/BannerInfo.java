/*
 * Holds one home-page carousel entry, which has only its pic value.
 */
package com.beldenia.rwq.base.model;

/**
 * 首页轮播图
 */
public class BannerInfo {

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
