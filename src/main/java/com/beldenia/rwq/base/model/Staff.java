/*
 * Represents one staff entry: the provider id, a status code kept as a String, and a nested Info
 * with the name, skill and avatar to display.
 */
package com.beldenia.rwq.base.model;

import com.beldenia.rwq.library.base.BaseModel;

/**
 * 员工 / 申请加入的服务人员. status: 1 待审核, 2 已同意, 3 已拒绝, 4/5 已删除
 */
public class Staff extends BaseModel {

    private String providerId;
    /**
     * Held as a String, so the codes in the class comment must be compared as text (for example
     * "1") or parsed before any numeric use.
     */
    private String status;
    private Info info;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Static nested, so an Info can be created on its own and attached through setInfo; info stays
     * null until then.
     */
    public static class Info {

        private String name;
        private String skill;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
