/*
 * Persists objects as fastjson strings in private SharedPreferences, keyed by id, with one file
 * per class named from CACHE_PATH plus the class's full name. The file is looked up on each call
 * through the application instance, so BaseApplication.onCreate must have run first.
 */
package com.beldenia.rwq.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.beldenia.rwq.library.base.BaseApplication;

/**
 * Describe:按类和 id 保存数据的缓存，每个类一个 SharedPreferences 文件，值为 JSON，应用重启后仍在
 */
public class CacheManager {

    private static final String CACHE_PATH = "CACHE_";

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences(Class<?> clazz) {
        return BaseApplication.getInstance().getSharedPreferences(CACHE_PATH + clazz.getName(), Context.MODE_PRIVATE);
    }

    /**
     * 保存，同一个 id 的旧值被替换
     * @param clazz
     * @param data
     * @param id
     */
    public <T> void save(Class<T> clazz, T data, String id) {
        // commit writes to disk before it returns, on the calling thread.
        getSharedPreferences(clazz).edit().putString(id, JSON.toJSONString(data)).commit();
    }

    /**
     * @param clazz
     * @param id
     * @return 没有保存过时为 null
     */
    public <T> T get(Class<T> clazz, String id) {
        String json = getSharedPreferences(clazz).getString(id, null);
        // The class picks the file as well as the parse target, so save and get must use the same
        // class for an id to be found.
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    /**
     * 删除这个类的全部数据
     * @param clazz
     */
    public void clear(Class<?> clazz) {
        getSharedPreferences(clazz).edit().clear().commit();
    }
}
