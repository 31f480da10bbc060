/*
 * Carries the four identifying fields of a child skill. They match SkillCenterChild, but this
 * class has no select or selectNum and does not extend BaseModel.
 */
package com.beldenia.rwq.base.model;

/**
 * 保存技能时提交的子技能
 */
public class SkillCenterChildRequst {

    private String serviceId;
    private String name;
    /**
     * parentService and parentServiceName are set separately, and nothing here keeps them
     * consistent with each other.
     */
    private String parentService;
    private String parentServiceName;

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

    public String getParentService() {
        return parentService;
    }

    public void setParentService(String parentService) {
        this.parentService = parentService;
    }

    public String getParentServiceName() {
        return parentServiceName;
    }

    public void setParentServiceName(String parentServiceName) {
        this.parentServiceName = parentServiceName;
    }
}
