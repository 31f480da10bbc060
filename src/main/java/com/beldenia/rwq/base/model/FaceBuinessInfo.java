/*
 * Holds a business-license recognition result: the int flag is_business_license and a nested
 * BusinessLicenseContent with enterpriseName and creditCode. The snake_case field names match the
 * JSON keys, which is why the accessors are named getIs_business_license and
 * getBusiness_license_content.
 */
package com.beldenia.rwq.base.model;

/**
 * 营业执照识别结果 (cardpp business_license). is_business_license: 1 是营业执照, 0 不是
 */
public class FaceBuinessInfo {

    /**
     * An int, so a missing flag reads as 0, the same value as "not a license".
     */
    private int is_business_license;
    /**
     * Null when the JSON lacks this object.
     */
    private BusinessLicenseContent business_license_content;

    public int getIs_business_license() {
        return is_business_license;
    }

    public void setIs_business_license(int is_business_license) {
        this.is_business_license = is_business_license;
    }

    public BusinessLicenseContent getBusiness_license_content() {
        return business_license_content;
    }

    public void setBusiness_license_content(BusinessLicenseContent business_license_content) {
        this.business_license_content = business_license_content;
    }

    public static class BusinessLicenseContent {

        private String enterpriseName;
        private String creditCode;

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public void setCreditCode(String creditCode) {
            this.creditCode = creditCode;
        }
    }
}
