/*
 * Holds one child skill with the id and name of the parent service it sits under, plus its own
 * selection state. StickyGridHeadersSimpleArrayAdapter groups these by parentService, labels each
 * group with parentServiceName, and draws a cell as selected only when select equals 1.
 */
package com.beldenia.rwq.base.model;

import com.beldenia.rwq.library.base.BaseModel;

/**
 * 子技能. select: 1 已选; selectNum: 已选的下级个数
 */
public class SkillCenterChild extends BaseModel {

    private String serviceId;
    private String name;
    /**
     * This is the grouping key for the skill grid. The adapter hashes it into a header id, and a
     * null value maps to header id 0.
     */
    private String parentService;
    private String parentServiceName;
    private int select;
    private int selectNum;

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

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
