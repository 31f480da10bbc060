/*
 * Models one service-provider entry that extends BaseModel: provider id, nickname, avatar, and a
 * nested EnterpriseInfo carrying serviceTime and the apply state, all as strings.
 */
package com.beldenia.rwq.base.model;

import com.beldenia.rwq.library.base.BaseModel;

/**
 * 服务商 (企业中心列表). enterpriseInfo.apply: 0 未申请, 1 申请中, 2 已加入, 3 被拒绝, 4/5 已删除
 */
public class Enterprise extends BaseModel {

    private String providerId;
    private String nickName;
    private String avatar;
    /**
     * Null when the JSON has no enterpriseInfo object, so reading getApply needs a null check
     * first.
     */
    private EnterpriseInfo enterpriseInfo;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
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

    public EnterpriseInfo getEnterpriseInfo() {
        return enterpriseInfo;
    }

    public void setEnterpriseInfo(EnterpriseInfo enterpriseInfo) {
        this.enterpriseInfo = enterpriseInfo;
    }

    public static class EnterpriseInfo {

        private String serviceTime;
        /**
         * Held as a string, so the codes 0 to 5 from the class comment must be compared as text,
         * e.g. "2" rather than 2.
         */
        private String apply;

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public String getApply() {
            return apply;
        }

        public void setApply(String apply) {
            this.apply = apply;
        }
    }
}
