/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context,
 * such as CacheManager, can reach one.
 */
package com.beldenia.rwq.library.base;

import android.app.Application;

/**
 * Describe:应用的基类，保存应用实例，供 CacheManager 等取得 Context
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * onCreate 之前为 null
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
