/*
 * Stand-in for the JPush push SDK: there is no push server here, so this records what the app sets
 * (that init ran, and the alias with its sequence) in the app's SharedPreferences file
 * "jpush_stand_in", and logs each call while debug mode is on. No push message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
        if (debugMode) {
            Log.d(TAG, "init");
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).putInt("aliasSequence", sequence).apply();
        if (debugMode) {
            Log.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
        }
    }
}
