/*
 * Stand-in for the app-update library: told when the user turns the update dialog down. Only code
 * the app never starts calls it (MainTabActivity.updateDiy).
 */
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {

    void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean);
}
