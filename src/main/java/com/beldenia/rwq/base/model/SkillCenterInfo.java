/*
 * Pairs a skill category's id and name with its list of SkillCenterChild entries.
 */
package com.beldenia.rwq.base.model;

import com.beldenia.rwq.library.base.BaseModel;
import java.util.List;

/**
 * 技能分类及其子技能
 */
public class SkillCenterInfo extends BaseModel {

    private String serviceId;
    private String name;
    /**
     * Stays null until setChild is called, so readers of getChild must handle null as well as an
     * empty list.
     */
    private List<SkillCenterChild> child;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SkillCenterChild> getChild() {
        return child;
    }

    public void setChild(List<SkillCenterChild> child) {
        this.child = child;
    }
}
