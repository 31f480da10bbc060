/*
 * Stand-in for the JPush push SDK: the privacy consent switch. It records the consent the app
 * gives (key "auth") in the SharedPreferences file "jpush_stand_in" (see JPushInterface).
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static final String PREFS = "jpush_stand_in";

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
