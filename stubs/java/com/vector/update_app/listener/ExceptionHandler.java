/*
 * Stand-in for the app-update library: receives what goes wrong while checking for an update. Only
 * code the app never starts calls it (MainTabActivity.updateDiy).
 */
package com.vector.update_app.listener;

public interface ExceptionHandler {

    void onException(Exception e);
}
