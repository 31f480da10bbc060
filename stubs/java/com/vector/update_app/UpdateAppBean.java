/*
 * Stand-in for the app-update library: what the update server says about the newest version. Only
 * code the app never starts calls it (MainTabActivity.updateDiy, diyUpdate, showDiyDialog), so it
 * keeps nothing.
 */
package com.vector.update_app;

public class UpdateAppBean {

    public UpdateAppBean setUpdate(String update) {
        return this;
    }

    public String getNewVersion() {
        return null;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        return this;
    }

    public String getUpdateLog() {
        return null;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        return this;
    }

    public String getTargetSize() {
        return null;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        return this;
    }
}
