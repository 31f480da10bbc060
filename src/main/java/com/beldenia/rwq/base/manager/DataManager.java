/*
 * Keeps the logged-in user as one fastjson string under a single key in a private
 * SharedPreferences file, reached through a singleton. getCurrentUser parses the stored string on
 * every call, so each call returns a new User object. saveCurrentUser writes or removes the key
 * with commit, which writes synchronously, and isCurrentUser compares the stored id.
 */
package com.beldenia.rwq.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.model.User;

/**
 * 数据管理类: 当前用户保存在 SharedPreferences 中, 重启后仍在
 */
public class DataManager {
    private static final String TAG = "DataManager";

    private static final String PATH_USER = "PATH_USER";
    private static final String KEY_CURRENT_USER = "KEY_CURRENT_USER";

    private static final DataManager instance = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return Application.getInstance().getSharedPreferences(PATH_USER, Context.MODE_PRIVATE);
    }

    /**
     * 获取当前用户, 没有登录时为 null
     */
    public User getCurrentUser() {
        String json = getPreferences().getString(KEY_CURRENT_USER, null);
        // A missing key yields null, and no parse is attempted.
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    /**
     * 保存当前用户, user 为 null 时清除 (退出登录)
     */
    public void saveCurrentUser(User user) {
        if (user == null) {
            // Removing the key, rather than storing something, keeps a missing key as the
            // logged-out state that getCurrentUser maps to null.
            getPreferences().edit().remove(KEY_CURRENT_USER).commit();
        } else {
            getPreferences().edit().putString(KEY_CURRENT_USER, JSON.toJSONString(user)).commit();
        }
    }

    /**
     * 是否为当前用户
     */
    public boolean isCurrentUser(long userId) {
        User user = getCurrentUser();
        // When no user is logged in, this returns false for any id.
        return user != null && user.getId() == userId;
    }
}
