/*
 * Stand-in for the app-update library: the app's side of UpdateAppManager.checkNewApp. Only code
 * the app never starts calls it (MainTabActivity.updateDiy, diyUpdate).
 */
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    public void noNewApp(String error) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }
}
