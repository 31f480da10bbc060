/*
 * Delivers signing results to IDActivity on the main thread. A what of 1 starts face verification
 * with msg.obj as a string; a what of 2 hides the loading view and shows msg.obj in a toast.
 */
package com.beldenia.rwq.base.constant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.beldenia.rwq.base.activity.IDActivity;

import java.lang.ref.WeakReference;

/**
 * 刷脸签名结果回到 IDActivity: 成功时拉起刷脸, 失败时关闭加载框并提示
 */
public class AppHandler extends Handler {
    public static final int DATA_MODE_SIGN_SUCCESS = 1;
    public static final int DATA_MODE_SIGN_FAIL = 2;

    private final WeakReference<IDActivity> activityRef;

    public AppHandler(IDActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // creates or posts to it.
        super(Looper.getMainLooper());
        // The weak reference lets a finished activity be collected while messages are pending;
        // such messages are then dropped.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        IDActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case DATA_MODE_SIGN_SUCCESS:
                // For a success message, msg.obj must be a String.
                activity.openCloudFaceService((String) msg.obj);
                break;
            case DATA_MODE_SIGN_FAIL:
                activity.hideLoading();
                Toast.makeText(activity, "获取签名失败: " + msg.obj, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
