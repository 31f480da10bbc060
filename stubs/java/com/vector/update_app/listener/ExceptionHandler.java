/*
 * Stand-in for the app-update library: receives what goes wrong while checking for an update or
 * downloading one.
 */
package com.vector.update_app.listener;

public interface ExceptionHandler {

    void onException(Exception e);
}
