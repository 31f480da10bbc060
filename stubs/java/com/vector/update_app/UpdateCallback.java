/*
 * Stand-in for the app-update library: the app's side of UpdateAppManager.checkNewApp. onBefore
 * runs before the request and onAfter when it returns; parseJson turns the reply into an
 * UpdateAppBean, then hasNewApp (bean.isUpdate()) or noNewApp follows. A failed request goes to
 * noNewApp with the error text.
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
