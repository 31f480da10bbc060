/*
 * Holds the update info that /auth/android returns as data: a display version string, a download
 * url, release notes and an integer versionCode, with bean accessors so a JSON parser can fill
 * them.
 */
package com.beldenia.rwq.base.model;

/**
 * 版本更新信息 (data of /auth/android)
 */
public class AppUpdate {

    private String version;
    private String url;
    private String releaseNote;
    /**
     * An int, so a missing field reads as 0.
     */
    private int versionCode;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
