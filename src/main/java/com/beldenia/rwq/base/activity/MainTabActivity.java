/*
 * Hosts the bottom-tab home screen, with order, home and person fragments created by index through
 * BaseBottomTabActivity hooks. It keeps references to those fragments so other code can reach the
 * order and home fragments. The activity pushes itself onto ActivityStackManager on create, exits
 * on a second back press within 2 seconds, and shows a toast for a cancelled result with request
 * code 99. Two update checks post to HomeHttpRequest.baseAndroid with headers signed from agent,
 * timestamp and nonce. Both parse the BaseInfo envelope into the shared appUpdate field and
 * compare its versionCode with the installed one; one hands the result to the update library's
 * dialog and the other shows its own AlertDialog. showDiyDialog offers a download through a given
 * UpdateAppManager, with a progress dialog when isShowDownloadProgress is set.
 */
package com.beldenia.rwq.base.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpHeaders;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.HomeHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.fragment.HomeFragment;
import com.beldenia.rwq.base.fragment.OrderFragment;
import com.beldenia.rwq.base.fragment.PersonFragment;
import com.beldenia.rwq.base.http.OkGoUpdateHttpUtil;
import com.beldenia.rwq.base.model.AppUpdate;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.util.CProgressDialogUtils;
import com.beldenia.rwq.base.util.HProgressDialogUtils;
import com.beldenia.rwq.library.base.BaseBottomTabActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.MD5Util;
import com.beldenia.rwq.library.util.StringUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;

import rx.functions.Action1;

/**
 * Fragment fields are filled only when the base class asks getFragment for that index, so they are
 * null until then; updateAuth and selectTab check for this.
 */
public class MainTabActivity extends BaseBottomTabActivity implements OnBottomDragListener {
    private static final String TAG = "MainTabActivity";
    private OrderFragment orderFragment;
    private HomeFragment homeFragment;
    private PersonFragment personFragment;
    /**
     * Time in ms of the last back press that showed the exit prompt; starting at 0 makes the first
     * press always prompt.
     */
    private long firstTime = 0;
    /**
     * Chooses in showDiyDialog between a download with a horizontal progress dialog and the
     * manager's plain download.
     */
    private boolean isShowDownloadProgress;

    /**
     * Last parsed update info, written inside parseJson by both update checks and read right after
     * in the same callback.
     */
    private AppUpdate appUpdate;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The second argument is this activity, which implements OnBottomDragListener.
        setContentView(R.layout.main_tab_activity, this);
        ActivityStackManager.getInstance().pushActivity(this);
        initView();
        initData();
        initEvent();
        // updateDiy3 runs 1000 ms after creation, on a Handler bound to the looper of the thread
        // running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDiy3();
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        exitAnim = R.anim.bottom_push_out;
    }

    @Override
    protected int[] getTabClickIds() {
        // Tab order is order, home, person. It must match the indexes in getFragment and selectTab
        // and the column order in getTabSelectIds.
        return new int[]{R.id.OrderBottomTab, R.id.homeBottomTab, R.id.personBottomTab};
    }

    @Override
    protected int[][] getTabSelectIds() {
        // Row 0 lists the tab icons and row 1 the tab labels, each in the same order as
        // getTabClickIds.
        return new int[][]{{R.id.OrderIvBottomTab, R.id.homeIvBottomTab, R.id.personIvBottomTab}, {R.id.OrderTvBottomTab, R.id.homeTvBottomTab, R.id.personTvBottomTab}};
    }

    @Override
    protected Fragment getFragment(int index) {
        // Each call creates a new fragment and overwrites the stored reference; any index other
        // than 0, 1 or 2 falls back to a new OrderFragment.
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = orderFragment = OrderFragment.createInstance();
                break;

            case 1:
                fragment = homeFragment = HomeFragment.createInstance();
                break;
            case 2:
                fragment = personFragment = PersonFragment.createInstance();
                break;
            default:
                fragment = orderFragment = OrderFragment.createInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getFragmentContainerResId() {
        // Container view in which the base class places the selected tab's fragment.
        return R.id.flMainTabFragmentContainer;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {

    }

    @Override
    protected void selectTab(int index) {
        // Every index is logged, but only index 1, the home tab, does anything: it asks an
        // existing HomeFragment to reload.
        Log.i(TAG, "点击了" + index);
        switch (index) {
            case 1:
                if (homeFragment != null) {
                    homeFragment.onRefreshLoad();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Forwards to the home fragment when one exists; before that fragment is created the call does
     * nothing.
     */
    public void updateAuth() {
        if (homeFragment != null)
            homeFragment.updateAuth();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    // 点击两次退出程序
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release. A press more than 2000 ms after the last prompt shows
        // the prompt again and records the time. A press within 2000 ms moves the task back and
        // ends the process with System.exit(0). For example, presses at t=10000 and t=11500 exit,
        // while at 10000 and 12500 the second press only prompts again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                showShortToast("再按一次退出");
                firstTime = secondTime;
            } else {
                moveTaskToBack(false);
                System.exit(0);
            }
            // Returning true consumes the back key, so super.onKeyUp never sees it.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returns the last OrderFragment created by getFragment, or null if tab 0 has not been built
     * yet.
     */
    public OrderFragment getOrderFragment() {
        return orderFragment;
    }

    public void getPermission() {
        // Requests external storage write permission through RxPermissions, which delivers the
        // grant result to call().
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {

                        } else {

                        }
                    }
                });
    }

    public void updateDiy() {
        HashMap<String, String> params = new HashMap<>();
        // The signature is the MD5 of "android|<timestamp>|<nonce>", using a 32-character random
        // nonce. The same three values are sent as headers next to it, so the receiver has
        // everything the signature was built from.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = StringUtil.getRandomString(32);
        String agent = "android";
        String signature = MD5Util.MD5(agent + "|" + timestamp + "|" + nonce);
        HttpHeaders headers = new HttpHeaders();
        headers.put("signature", signature);
        headers.put("nonce", nonce);
        headers.put("timestamp", timestamp);
        headers.put("agent", agent);
        headers.put("Content-Type", "application/json");
        // The update library posts the empty params with these headers to baseAndroid and passes
        // the body to parseJson. It then calls hasNewApp or noNewApp depending on the returned
        // bean, with onBefore and onAfter wrapping the request in a progress dialog.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setHeaders(headers)
                //更新地址
                .setUpdateUrl(HomeHttpRequest.baseAndroid)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // Request exceptions are only printed; the user sees nothing for them.
                        e.printStackTrace();
                    }
                })
                .setPost(true)
                .setParams(params)
                .setTopPic(R.drawable.top_8)
                .setThemeColor(0xffffac5d)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                        //用户点击了取消按钮
                    }
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // A code other than the string "200" returns a bean marked "No" at once,
                        // so noNewApp runs and appUpdate keeps its previous value.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                        if (baseInfo.getCode().equals("200")) {
                            appUpdate = JSONObject.parseObject(baseInfo.getData().toString(), AppUpdate.class);
                        } else {
                            return updateAppBean.setUpdate("No");
                        }
                        // If the package lookup fails, the installed version stays 0, so any
                        // positive server versionCode counts as newer.
                        int appVersionCode = 0;
                        try {
                            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Update is "Yes" only when the server versionCode is strictly greater,
                        // for example 12 against an installed 11; equal values give "No".
                        // setConstraint(true) marks every offered update as forced.
                        updateAppBean
                                //（必须）是否更新Yes,No
                                .setUpdate(appUpdate.getVersionCode() > appVersionCode ? "Yes" : "No")
                                //（必须）新版本号，
                                .setNewVersion(appUpdate.getVersion())
                                //（必须）下载地址
                                .setApkFileUrl(appUpdate.getUrl())
                                //（必须）更新内容
                                .setUpdateLog(appUpdate.getReleaseNote())
                                //是否强制更新
                                .setConstraint(true);
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the library's update dialog, styled with the top picture and theme
                        // colour set on the builder.
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    public void onBefore() {
                        CProgressDialogUtils.showProgressDialog(MainTabActivity.this);
                    }

                    @Override
                    public void onAfter() {
                        CProgressDialogUtils.cancelProgressDialog(MainTabActivity.this);
                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {
                        // Shown for any result the library treats as no update, including a
                        // non-200 response.
                        Toast.makeText(MainTabActivity.this, "没有新版本", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cancel toast appears only for request code 99 with RESULT_CANCELED; all other
        // results go to super alone.
        if (resultCode == RESULT_CANCELED && requestCode == 99) {
            Toast.makeText(MainTabActivity.this, "用户取消了安装包的更新", Toast.LENGTH_LONG).show();
        }
    }

    public void updateDiy3() {

    }

    /**
     * Sends the same signed request as updateDiy, but also sets the external storage root as the
     * APK target path and has no exception handler or theming. The decision is made inside
     * parseJson, which shows an AlertDialog when the server version is newer and returns a bean
     * with no fields set.
     */
    private void diyUpdate() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = StringUtil.getRandomString(32);
        String agent = "android";
        String signature = MD5Util.MD5(agent + "|" + timestamp + "|" + nonce);
        HttpHeaders headers = new HttpHeaders();
        headers.put("signature", signature);
        headers.put("nonce", nonce);
        headers.put("timestamp", timestamp);
        headers.put("agent", agent);
        headers.put("Content-Type", "application/json");
        new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(this)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl(HomeHttpRequest.baseAndroid)
                .setPost(true)
                //添加自定义参数
                .setHeaders(headers)
                .setParams(params)
                //设置APK文件存储根路径
                .setTargetPath(path)
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                        // A non-200 code does not return early here, so the comparison below uses
                        // whatever appUpdate a previous check stored.
                        if (baseInfo.getCode().equals("200")) {
                            appUpdate = JSONObject.parseObject(baseInfo.getData().toString(), AppUpdate.class);
                        }
                        try {
                            //获取当前app version code
                            int appVersionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;

                            //后台返回的版本号
                            int newVersionCode = appUpdate.getVersionCode();
                            // The dialog appears only for a strictly higher server versionCode, as
                            // in updateDiy.
                            if (newVersionCode > appVersionCode) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("提示");
                                String str = appUpdate.getReleaseNote().toString();
                                // Turns literal backslash-n pairs in the release note into real
                                // line breaks, so the four characters a\nb become two lines.
                                str = str.replace("\\n", "\n");
                                builder.setMessage("新版本: " + appUpdate.getVersion() + "\n" + str);
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A failed package lookup skips the dialog entirely and still returns
                            // the empty bean.
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {

                    }

                    @Override
                    public void noNewApp(String error) {

                    }

                    @Override
                    public void onBefore() {
                        CProgressDialogUtils.showProgressDialog(MainTabActivity.this);
                    }

                    @Override
                    public void onAfter() {
                        CProgressDialogUtils.cancelProgressDialog(MainTabActivity.this);
                    }
                });
    }

    /**
     * Builds a message from the target size and the update log, either of which may be empty, and
     * offers to upgrade or to postpone.
     */
    private void showDiyDialog(UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
        String targetSize = updateApp.getTargetSize();
        String updateLog = updateApp.getUpdateLog();

        String msg = "";

        if (!TextUtils.isEmpty(targetSize)) {
            msg = "新版本大小：" + targetSize + "\n\n";
        }

        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog;
            // Spaces are removed and line breaks become semicolons across the whole message, size
            // prefix included. With size "5M" and log "fix a\nfix b", the text after the size
            // label becomes "5M;;fixa;fixb".
            msg = msg.replaceAll(" ", "").replaceAll("\n", ";");
        }

        new AlertDialog.Builder(this)
                .setTitle(String.format("是否升级到%s版本？", updateApp.getNewVersion()))
                .setMessage(msg)
                .setPositiveButton("升级", (dialog, which) -> {
                    // With the flag set, download progress from 0 to 1 is shown as a whole
                    // percentage in a horizontal dialog; 0.456 becomes 46.
                    if (isShowDownloadProgress) {
                        updateAppManager.download(new DownloadService.DownloadCallback() {
                            @Override
                            public void onStart() {
                                HProgressDialogUtils.showHorizontalProgressDialog(MainTabActivity.this, "下载进度", false);
                            }

                            @Override
                            public void onProgress(float progress, long total) {
                                HProgressDialogUtils.setProgress(Math.round(progress * 100));
                            }

                            @Override
                            public void setMax(long total) {
                            }

                            @Override
                            public boolean onFinish(File file) {
                                // Closes the progress dialog once the downloaded file is ready.
                                HProgressDialogUtils.cancel();
                                return true;
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(MainTabActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Errors show the library's message and close the progress dialog
                                // so it does not stay on screen.
                                HProgressDialogUtils.cancel();
                            }

                            @Override
                            public boolean onInstallAppAndAppOnForeground(File file) {
                                return false;
                            }

                        });
                    } else {
                        // Without the flag, the manager downloads using its own default handling.
                        updateAppManager.download();
                    }
                    // The choice dialog closes right after the download starts; the download
                    // itself continues through the manager.
                    dialog.dismiss();
                })
                .setNegativeButton("暂不升级", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
