/*
 * Carries one authentication application as plain string fields with getters and setters and no
 * validation. The fields cover a type code, personal name, ID number and three ID image fields,
 * plus company name, license image and license number; any field that is not set stays null.
 */
package com.beldenia.rwq.base.model;

/**
 * 认证申请 / 认证审核信息. authType: 1--个人实名; 2--企业实名
 */
public class AuthApply {

    /**
     * Stored as text, so code checking it must compare with the string forms "1" and "2", not
     * ints.
     */
    private String authType;
    private String name;
    private String idNumber;
    private String idFront;
    private String idReverse;
    private String idPic;
    private String companyName;
    private String companyLicensePic;
    private String companyLicenseNumber;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdFront() {
        return idFront;
    }

    public void setIdFront(String idFront) {
        this.idFront = idFront;
    }

    public String getIdReverse() {
        return idReverse;
    }

    public void setIdReverse(String idReverse) {
        this.idReverse = idReverse;
    }

    public String getIdPic() {
        return idPic;
    }

    public void setIdPic(String idPic) {
        this.idPic = idPic;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLicensePic() {
        return companyLicensePic;
    }

    public void setCompanyLicensePic(String companyLicensePic) {
        this.companyLicensePic = companyLicensePic;
    }

    public String getCompanyLicenseNumber() {
        return companyLicenseNumber;
    }

    public void setCompanyLicenseNumber(String companyLicenseNumber) {
        this.companyLicenseNumber = companyLicenseNumber;
    }
}
