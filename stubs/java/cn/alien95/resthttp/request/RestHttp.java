/*
 * Stand-in for the RestHttp library: the app only sets it up (initialize, setDebug) and sends no
 * request through it, so this keeps the application context and the debug settings.
 */
package cn.alien95.resthttp.request;

import android.content.Context;

public class RestHttp {

    private static Context context;
    private static boolean debug;
    private static String logTag;

    public static void initialize(Context context) {
        RestHttp.context = context.getApplicationContext();
    }

    public static void setDebug(boolean debug, String logTag) {
        RestHttp.debug = debug;
        RestHttp.logTag = logTag;
    }
}
