/*
 * Stores the privacy-policy flag in the "save_util" SharedPreferences, reached through the
 * singleton INSTANCE.
 */
package com.beldenia.rwq.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldenia.rwq.base.application.Application;

/**
 * 本地保存的设置. private: 隐私政策标记, 用户同意前为 true
 */
public final class SaveUtil {

    public static final SaveUtil INSTANCE = new SaveUtil();

    private static final String NAME = "save_util";
    private static final String KEY_PRIVATE = "private";

    private SaveUtil() {
    }

    private SharedPreferences getPreferences() {
        return Application.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getPrivate() {
        // Defaults to true when nothing has been stored, so a fresh install reads as not yet
        // agreed.
        return getPreferences().getBoolean(KEY_PRIVATE, true);
    }

    public void setPrivate(boolean value) {
        // commit writes synchronously on the calling thread, so the value is saved when this
        // returns.
        getPreferences().edit().putBoolean(KEY_PRIVATE, value).commit();
    }
}
