/*
 * Holds the current location entirely as strings: administrative code, address, city, city code,
 * district, latitude and longitude, each with a plain getter and setter.
 */
package com.beldenia.rwq.base.model;

/**
 * 当前位置信息, cached under "localtion"
 */
public class LocationInfo {

    private String adCode;
    private String address;
    private String city;
    private String cityCode;
    private String district;
    /**
     * Coordinates are strings, so any distance math must parse them first, and a missing value
     * stays null.
     */
    private String latitude;
    private String longitude;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
