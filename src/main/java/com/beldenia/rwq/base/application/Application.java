/*
 * Keeps the running app as a static instance, set in onCreate, and starts the HTTP clients and
 * push service unless a saved flag says not to. The user methods hand off to the DataManager
 * singleton. The static currentUser field only mirrors the user last read, saved or cleared here.
 * getInstance returns null until onCreate has run.
 */
package com.beldenia.rwq.base.application;

import android.util.Log;

import cn.alien95.resthttp.request.RestHttp;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.beldenia.rwq.base.manager.DataManager;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.util.SaveUtil;
import com.beldenia.rwq.library.base.BaseApplication;

public class Application extends BaseApplication {

    private static final String TAG = "Application";

    private static User currentUser;

    private static Application context;

    public static Application getInstance() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is set before the setup block, so the context passed to JCollectionAuth.setAuth is
        // already non-null.
        context = this;

        // When SaveUtil.INSTANCE.getPrivate() returns true, none of these clients and neither push
        // call are set up in onCreate.
        if (!SaveUtil.INSTANCE.getPrivate()) {
            RestHttp.initialize(this);
            RestHttp.setDebug(true, "network");

            OkGo.getInstance().init(this);
            JCollectionAuth.setAuth(context, true);
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
    }

    public long getCurrentUserId() {
        // The user is read again from DataManager on every call, so an id of 0 means no user is
        // stored.
        currentUser = getCurrentUser();
        if (null == currentUser) {
            return 0;
        }
        Log.d(TAG, "getCurrentUserId  currentUserId = " + (null == currentUser ? "null" : currentUser.getId()));
        return currentUser != null ? currentUser.getId() : 0;
    }

    public String getCurrentUserPhone() {
        currentUser = getCurrentUser();
        return currentUser == null ? null : currentUser.getPhone();

    }

    public User getCurrentUser() {
        return DataManager.getInstance().getCurrentUser();
    }

    /**
     * A null user is logged and ignored, so calling this with null never clears the stored user;
     * logout does that.
     */
    public void saveCurrentUser(User currentUser) {
        if (null == currentUser) {
            Log.e(TAG, "saveCurrentUser  currentUser == null >> return;");
            return;
        }
        Application.currentUser = currentUser;
        DataManager.getInstance().saveCurrentUser(Application.currentUser);
    }

    public void logout() {
        currentUser = null;
        // Null is passed straight to DataManager here, outside the null guard in saveCurrentUser.
        DataManager.getInstance().saveCurrentUser(currentUser);
    }

    public boolean isCurrentUser(long userId) {
        return DataManager.getInstance().isCurrentUser(userId);
    }

    public boolean isLoggedIn() {
        // Only positive ids count, so a stored user with id 0 or below is treated as logged out.
        return getCurrentUserId() > 0;
    }

}
