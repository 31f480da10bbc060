/*
 * Holds the detail of one service provider for display: identity, avatar, skill, city and a list
 * of evaluation lines. It has no behaviour beyond getters and setters.
 */
package com.beldenia.rwq.base.model;

import java.util.List;

/**
 * 入驻服务人员详情
 */
public class StaffInfo {

    private String providerId;
    private String name;
    private String avatar;
    private String skill;
    private String city;
    /** 评价, 每条一行 */
    private List<String> evaluations;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the stored list reference itself, which is null until setEvaluations is called.
     */
    public List<String> getEvaluations() {
        return evaluations;
    }

    public void setEvaluations(List<String> evaluations) {
        this.evaluations = evaluations;
    }
}
