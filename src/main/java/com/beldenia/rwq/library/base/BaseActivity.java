/*
 * Gives every screen a shared base. It keeps itself as context, offers progress dialog and short
 * toast helpers that can be called from any thread, starts activities with a fade animation and
 * applies exitAnim on finish. Runtime permissions go through requestPermissions, which either
 * answers at once or holds one callback until onRequestPermissionsResult delivers the system's
 * answer. When a bottom-drag listener is set through setContentView, dispatchTouchEvent watches
 * each down and up pair and reports wide horizontal swipes that start in the lower quarter of the
 * window. Every event is still passed on to the normal dispatch.
 */
package com.beldenia.rwq.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.util.StringUtil;

/**
 * Describe:Activity 的基类
 * 子类在 onCreate 中 setContentView 后依次调用 initView、initData、initEvent
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 当前 Activity，供内部类使用
     */
    protected BaseActivity context = null;

    /**
     * 启动时的 Intent，由子类赋值
     */
    protected Intent intent = null;

    /**
     * finish 时的退出动画，0 为默认动画
     */
    protected int exitAnim = 0;

    /**
     * Created on the UI thread by the first showProgressDialog and reused afterwards, so repeated
     * calls change the message of one dialog instead of stacking new ones.
     */
    private ProgressDialog progressDialog = null;

    private OnBottomDragListener onBottomDragListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so the Runnables below and any anonymous classes in
        // subclasses can use context as the Activity.
        context = this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * @param layoutResID
     * @param listener 在屏幕底部横向拖动时回调
     */
    public void setContentView(int layoutResID, OnBottomDragListener listener) {
        setContentView(layoutResID);
        // Stored after the layout is set. While it stays null, dispatchTouchEvent does no swipe
        // tracking.
        onBottomDragListener = listener;
    }

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // Unchecked cast to whatever type the caller assigns to. A wrong type fails with
        // ClassCastException at the assignment, and a missing id gives null.
        return (V) findViewById(id);
    }

    /**
     * 用 Intent 中的 INTENT_TITLE 设置布局中 tvBaseTitle 的文字，须在 setContentView 之后调用
     */
    public void autoSetTitle() {
        TextView tvBaseTitle = findView(R.id.tvBaseTitle);
        if (tvBaseTitle == null) {
            // Layouts without a tvBaseTitle view are allowed and left untouched.
            return;
        }
        String title = getIntent().getStringExtra("INTENT_TITLE");
        // A missing or empty extra keeps whatever text the layout already has.
        if (!StringUtil.isEmpty(title)) {
            tvBaseTitle.setText(title);
        }
    }

    /**
     * 显示进度框，可在任意线程调用
     * @param stringResId
     */
    public void showProgressDialog(int stringResId) {
        showProgressDialog(getString(stringResId));
    }

    /**
     * 显示进度框，已显示时只换文字，可在任意线程调用
     * @param message
     */
    public void showProgressDialog(final String message) {
        // Creating and showing both go through runOnUiThread, so the dialog field is only touched
        // on the main thread. When called from the main thread, the Runnable runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                }
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 隐藏进度框，可在任意线程调用
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when no dialog was ever shown or it is already hidden.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示短 Toast，可在任意线程调用
     * @param text
     */
    public void showShortToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开新界面，带动画
     * @param intent
     */
    public void toActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void finish() {
        super.finish();
        // With the default 0 the system's own finish animation is kept. A positive id plays as the
        // exit animation, with no enter animation for the screen underneath.
        if (exitAnim > 0) {
            overridePendingTransition(0, exitAnim);
        }
    }

    /**
     * One request code is shared by every request made here, and onRequestPermissionsResult
     * ignores results with any other code.
     */
    private static final int REQUEST_PERMISSIONS = 10001;

    private RequestPermissionCallBack requestPermissionCallBack;

    /**
     * 请求权限，都已授予时直接回调 granted，否则弹出系统权限框，结果在 onRequestPermissionsResult 中回调
     * @param activity
     * @param permissions
     * @param callBack
     */
    public void requestPermissions(Activity activity, String[] permissions, RequestPermissionCallBack callBack) {
        // The first permission not yet granted triggers a system request for the whole array. An
        // empty array, or one that is all granted, calls granted() synchronously.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only one callback is held, so a new request made before the answer replaces the
                // earlier pending callback.
                requestPermissionCallBack = callBack;
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        callBack.granted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || requestPermissionCallBack == null) {
            return;
        }
        RequestPermissionCallBack callBack = requestPermissionCallBack;
        // The field is cleared before calling out, so the callback runs once and may start a new
        // request of its own.
        requestPermissionCallBack = null;
        // 请求被中断时 grantResults 为空，按拒绝处理
        boolean granted = grantResults.length > 0;
        // All results must be granted. One denial anywhere, for example results {GRANTED, DENIED},
        // leads to denied().
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callBack.granted();
        } else {
            callBack.denied();
        }
    }

    /**
     * 权限请求的结果
     */
    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

    /**
     * Position of the last ACTION_DOWN in window coordinates, read back on the matching ACTION_UP.
     */
    private float touchDownX, touchDownY;

    /**
     * 在窗口下四分之一处按下、横向移动超过窗口宽度四分之一后抬起，回调 onBottomDragListener
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onBottomDragListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    View decorView = getWindow().getDecorView();
                    float dx = ev.getX() - touchDownX;
                    // Example: for a 1080 by 1920 window, the down point must be below y 1440 and
                    // the horizontal move must be longer than 270 pixels and longer than the
                    // vertical move. A move from x 900 to x 500 gives dx -400 and reports
                    // rightToLeft true.
                    if (touchDownY > decorView.getHeight() * 3 / 4f
                            && Math.abs(dx) > decorView.getWidth() / 4f
                            && Math.abs(dx) > Math.abs(ev.getY() - touchDownY)) {
                        onBottomDragListener.onDragBottom(dx < 0);
                    }
                    break;
                default:
                    break;
            }
        }
        // Swipe detection never consumes the event, so views underneath still receive the same
        // touches.
        return super.dispatchTouchEvent(ev);
    }
}
