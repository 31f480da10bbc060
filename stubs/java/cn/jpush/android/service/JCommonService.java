/*
 * Stand-in for the JPush push SDK: the base class of the app's push service. With no push server
 * there is nothing to run in it, so it is a plain Service that accepts no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
