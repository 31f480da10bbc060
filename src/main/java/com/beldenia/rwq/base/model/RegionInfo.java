/*
 * Holds one city open for service: a numeric cityId, a citycode string, a display name, and an int
 * select that stays 0 until it is set.
 */
package com.beldenia.rwq.base.model;

/**
 * 开城城市
 */
public class RegionInfo {

    /**
     * A long, so ids beyond the int range fit.
     */
    private long cityId;
    private String citycode;
    private String name;
    private int select;

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
