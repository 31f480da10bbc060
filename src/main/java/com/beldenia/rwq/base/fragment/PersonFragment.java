/*
 * Drives the profile and settings screen: it shows either a signed-out panel or the user's
 * nickname, phone, avatar and badge, shows the app version, and sends each row tap to another
 * screen. Login state is read from Application into the isLogin field, and the user comes from
 * DataManager; initData, onResume and onHiddenChanged recompute the staff-management row and the
 * enterprise label from provider type and auth status. onCreateView must inflate the layout before
 * initView looks up views, and every handler relies on those fields. Sign-out and account removal
 * share one path: a confirm dialog, a one-second delayed clearing of the cached token and user,
 * then a relaunch of the app's launch activity. The real-name flow stores the menu options it
 * offered so onActivityResult can map the picked index to a screen.
 */
package com.beldenia.rwq.base.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.activity.ClauseActivity;
import com.beldenia.rwq.base.activity.CustomerServiceActivity;
import com.beldenia.rwq.base.activity.EditUserInfoActivity;
import com.beldenia.rwq.base.activity.EnterpriseCenterActivity;
import com.beldenia.rwq.base.activity.IDActivity;
import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.activity.PrivateActivity;
import com.beldenia.rwq.base.activity.RegionActivity;
import com.beldenia.rwq.base.activity.ServiceProviderAuthActivity;
import com.beldenia.rwq.base.activity.ServiceTypeActivity;
import com.beldenia.rwq.base.activity.SkillCenterTabActivity;
import com.beldenia.rwq.base.activity.StaffActivity;
import com.beldenia.rwq.base.activity.WalletActivity;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.manager.DataManager;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.base.BaseFragment;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.ui.BottomMenuWindow;
import com.beldenia.rwq.library.ui.CircleImageView;
import com.beldenia.rwq.library.ui.EditDialog;
import com.beldenia.rwq.library.util.CommonUtil;
import com.beldenia.rwq.library.util.StringUtil;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

/**
 * Acts as its own click listener for every settings row registered in initEvent, and as the
 * EditDialog button listener.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, EditDialog.OnDialogButtonClickListener {

    private static final String TAG = "PersonFragment";
    /**
     * Request code for login screens whose result should refresh the panels; onActivityResult only
     * refreshes when the result is OK and carries data.
     */
    public static final int REQUEST_TO_LOGIN = 1;
    /**
     * Request code for the auth-type bottom menu; its result is read back against
     * TOPBAR_AUTH_TYPE_NAMES.
     */
    private static final int REQUEST_AUTH_TYPE_TO_BOTTOM_MENU = 2;

    /**
     * loginInfoLL and noLoginInfoLL are shown one at a time; changeLoginView always makes one
     * VISIBLE and the other GONE.
     */
    private LinearLayout loginInfoLL;
    private LinearLayout noLoginInfoLL;
    private CircleImageView userIcon;
    private ImageView vIv;
    private TextView userNiceName;
    private TextView userPhone;
    private Button noLogin;
    private TextView systemCodeTv;
    /**
     * Cached login flag that the click handlers test; it is refreshed in initData,
     * changeLoginView, onHiddenChanged and onResume, so a tap sees the state from the last
     * refresh.
     */
    private boolean isLogin = false;
    /**
     * Holds the option labels offered in the auth-type menu, so it must be set in onClick before
     * the menu result comes back to onActivityResult; its length (0, 1 or 2) picks the branch
     * there.
     */
    private String[] TOPBAR_AUTH_TYPE_NAMES;
    private TextView enterpriseTv;
    private RelativeLayout llstaffmanage;
    private View llstaffmanageView;
    private RelativeLayout zhuxiaoRl;

    /**
     * Creates the fragment with no arguments bundle, so all state comes from Application and
     * DataManager at runtime.
     */
    public static PersonFragment createInstance() {
        PersonFragment personFragment = new PersonFragment();
        return personFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout has to be set before initView, because findView looks views up in the
        // inflated content and the later init steps use the fields it fills.
        setContentView(R.layout.setting_fragment);

        // initData does not call changeLoginView, so the login and no-login panels keep their
        // layout visibility until onResume runs.
        initView();
        initData();
        initEvent();

        return view;
    }

    @Override
    public void initView() {
        loginInfoLL = findView(R.id.loginInfoLL);
        noLoginInfoLL = findView(R.id.noLoginInfoLL);

        userIcon = findView(R.id.userIcon);
        vIv = findView(R.id.vIv);
        userNiceName = findView(R.id.userNiceName);
        userPhone = findView(R.id.userPhone);
        noLogin = findView(R.id.noLogin);
        zhuxiaoRl = findView(R.id.zhuxiaoRl);
        systemCodeTv = findView(R.id.systemCodeTv);
        enterpriseTv = findView(R.id.enterpriseTv);// 企业中心
        llstaffmanage = findView(R.id.llstaffmanage);// 员工管理
        llstaffmanageView = findView(R.id.llstaffmanageView);// 员工管理下面的View
    }

    /**
     * Fills the header from the user; the avatar is only requested when its URL is non-empty, so
     * an empty URL leaves whatever bitmap userIcon already shows.
     */
    private void setUserInfo(User user) {
        userNiceName.setText(user.getNickName());
        userPhone.setText(user.getPhone());
        if (!StringUtil.isEmpty(user.getAvatar())){
            // Loads the avatar as a raw bitmap into a callback target instead of straight into the
            // view, so it can be reshaped before display.
            Glide.with(context)
                    .asBitmap()
                    .load(user.getAvatar())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The radius passed is half the bitmap width; for example, a
                            // 120-pixel-wide avatar gets a radius of 60.
                            userIcon.setImageBitmap(CommonUtil.toRoundCorner(resource,resource.getWidth()/2));
                        }
                    });
        }

        // This only ever turns the badge on; hiding it for other values is left to
        // changeLoginView.
        if (user.getAccountGuarantee() == 1) {
            vIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the two header states from the current login flag; in the logged-in branch
     * the user from DataManager is used directly, so it is expected to be present whenever
     * Application reports a login.
     */
    public void changeLoginView() {
        isLogin = Application.getInstance().isLoggedIn();
        if (isLogin) {
            User user = DataManager.getInstance().getCurrentUser();
            noLoginInfoLL.setVisibility(View.GONE);
            loginInfoLL.setVisibility(View.VISIBLE);
            noLogin.setVisibility(View.VISIBLE);
            zhuxiaoRl.setVisibility(View.VISIBLE);
            setUserInfo(user);
            // Values 0 and 1 set the badge explicitly; any other value keeps whatever visibility
            // setUserInfo left.
            if (user.getAccountGuarantee() == 0) {
                vIv.setVisibility(View.GONE);
            } else if (user.getAccountGuarantee() == 1) {
                vIv.setVisibility(View.VISIBLE);
            }
        } else {
            // The signed-out branch also hides the sign-out and account-removal rows and clears
            // both images, so a later login redraws them from scratch.
            noLoginInfoLL.setVisibility(View.VISIBLE);
            loginInfoLL.setVisibility(View.GONE);
            noLogin.setVisibility(View.GONE);
            zhuxiaoRl.setVisibility(View.GONE);
            // 将数据清除
            userIcon.setImageBitmap(null);
            vIv.setVisibility(View.GONE);
            vIv.setImageBitmap(null);
        }
    }

    @Override
    public void initData() {
        // Sets the flag early so taps made before the first onResume already see the right state.
        isLogin = Application.getInstance().isLoggedIn();
        // 获取应用版本号
        try {
            // Reads the installed package's versionName for the version label.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = packageInfo.versionName;
            systemCodeTv.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 判断用户信息
        User user = DataManager.getInstance().getCurrentUser();
        if (user != null) {
            // The staff-management row is hidden only when provider type and auth status are both
            // 0; for example, type 0 with auth status 1 still shows it. The same rule is repeated
            // in onHiddenChanged and onResume.
            if (user.getProviderType() == 0 && user.getAuthStatus() == 0) {
                llstaffmanage.setVisibility(View.GONE);
                llstaffmanageView.setVisibility(View.GONE);
            } else {
                llstaffmanage.setVisibility(View.VISIBLE);
                llstaffmanageView.setVisibility(View.VISIBLE);
            }
            // Only provider types 1 and 2 relabel the enterprise entry; any other type keeps the
            // layout text.
            if (user.getProviderType() == 1) {
                enterpriseTv.setText("申请加入服务商");
            } else if (user.getProviderType() == 2) {
                enterpriseTv.setText("员工管理");
            }
        }
    }

    /**
     * 关闭当前页面
     */
    private void logout() {
        // Finishes the host activity rather than clearing any stored login data.
        context.finish();
    }

    @Override
    public void initEvent() {
        // Each registered row is routed through onClick by its view id; a row left out here would
        // ignore taps.
        findView(R.id.realNameAuthentication).setOnClickListener(this);// 实名认证
        findView(R.id.walletRl).setOnClickListener(this);// 钱包
        findView(R.id.skillCenterRl).setOnClickListener(this);// 技能中心
        findView(R.id.reginRl).setOnClickListener(this);// 区域
        findView(R.id.llordertakingtype).setOnClickListener(this);// 接单技能
        findView(R.id.noLogin).setOnClickListener(this);// 退出登录
        findView(R.id.llresumedispatch).setOnClickListener(this);// 简历投递
        findView(R.id.llperformancesettlement).setOnClickListener(this);// 绩效结算
        findView(R.id.lltransactionrecord).setOnClickListener(this);// 交易记录
        findView(R.id.llmembershiprules).setOnClickListener(this);// 会员规则
        findView(R.id.llqrcode).setOnClickListener(this);// 二维码
        findView(R.id.llfeedback).setOnClickListener(this);// 意见反馈
        findView(R.id.llstaffmanage).setOnClickListener(this);// 员工管理
        findView(R.id.editUserInfo).setOnClickListener(this);// 编辑个人资料
        findView(R.id.login).setOnClickListener(this);// 登录
        findView(R.id.privateRelativeLayout).setOnClickListener(this);// 隐私政策
        findView(R.id.clauseRelativeLayout).setOnClickListener(this);// 用户协议
        findView(R.id.lianxiRl).setOnClickListener(this);// 联系我们
        findView(R.id.zhuxiaoRl).setOnClickListener(this);// 注销
    }

    /**
     * Passed as the origin code to the region, service type, skill centre and authentication screens.
     */
    public static final int FROMTOG = 100;

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive, String content) {
        // Only a positive answer with request code 0 finishes the host activity; a negative answer
        // or any other code does nothing.
        if (!isPositive) return;
        switch (requestCode) {
            case 0:
                logout();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Most rows open LoginActivity when isLogin is false, and only some pass REQUEST_TO_LOGIN;
        // the others rely on onResume to refresh the panels on return.
        switch (view.getId()) {

            case R.id.login:
                // Taps while logged in do nothing, and the login request uses REQUEST_TO_LOGIN so
                // a successful result refreshes the panels.
                if (!isLogin) {
                    Intent intent = LoginActivity.createIntent(context, 0);
                    toActivity(intent, REQUEST_TO_LOGIN);
                }
                break;
            case R.id.editUserInfo:// 编辑个人资料
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                } else {
                    toActivity(EditUserInfoActivity.createIntent(context));
                }
                break;
            case R.id.lltransactionrecord:
                // This row and the three after it only redirect to login; while logged in they
                // have no action.
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                }
                break;
            case R.id.llmembershiprules:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                }
                break;
            case R.id.llqrcode:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                }
                break;
            case R.id.llfeedback:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                }
                break;
            case R.id.noLogin:
                // Asks for confirmation first; declining closes the dialog without touching login
                // data.
                AlertDialog dialog1 = new AlertDialog.Builder(getContext())
                        .setTitle("提示")//设置对话框的标题
                        .setMessage("是否退出登录？")//设置对话框的内容
                        //设置确定按钮
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //显示等待框，1秒后退出登录
                                showProgressDialog("退出中...");
                                // Waits 1000 ms on the main thread's looper before clearing login
                                // data, keeping the progress dialog on screen for that second.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //清除登录信息
                                        noLogin();
                                        dismissProgressDialog();
                                        showShortToast("退出成功");
                                        // After noLogin has cleared the token and user, the app's
                                        // launch activity is started again.
                                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getApplication().getPackageName());
                                        // FLAG_ACTIVITY_CLEAR_TOP means that if the launch
                                        // activity is already in the task, the activities above it
                                        // are finished instead of a second copy being stacked.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                }, 1000);
                            }
                        })
                        //设置取消按钮
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            // Region, service type and skill centre all open with a null first argument and
            // FROMTOG as the origin code.
            case R.id.reginRl:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                } else {
                    toActivity(RegionActivity.createIntent(context, null, FROMTOG));
                }
                break;
            case R.id.llordertakingtype:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                } else {
                    toActivity(ServiceTypeActivity.createIntent(context, null, FROMTOG));
                }
                break;
            case R.id.skillCenterRl:
                if (!isLogin) {
                    // Unlike the region and service-type rows, the skill-centre and wallet rows
                    // request login with REQUEST_TO_LOGIN, so a successful login refreshes the
                    // panels through onActivityResult.
                    toActivity(LoginActivity.createIntent(context, 0), REQUEST_TO_LOGIN);
                } else {
                    toActivity(SkillCenterTabActivity.createIntent(context, null, FROMTOG));
                }
                break;
            case R.id.walletRl:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0), REQUEST_TO_LOGIN);
                } else {
                    toActivity(WalletActivity.createIntent(context));
                }
                break;
            case R.id.realNameAuthentication:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0), REQUEST_TO_LOGIN);
                } else {
                    User user = Application.getInstance().getCurrentUser();
                    // With no current user the array stays empty, and onActivityResult then
                    // matches neither its one-option nor its two-option branch.
                    TOPBAR_AUTH_TYPE_NAMES = new String[]{};
                    if (user != null) {
                        // Provider type 2 offers only company authentication, type 1 only
                        // personal, and any other type offers both, with company at index 0 and
                        // personal at index 1.
                        if (user.getProviderType() == 2) {

                            TOPBAR_AUTH_TYPE_NAMES = new String[1];
                            TOPBAR_AUTH_TYPE_NAMES[0] = "公司认证";
                        } else if (user.getProviderType() == 1) {

                            TOPBAR_AUTH_TYPE_NAMES = new String[1];
                            TOPBAR_AUTH_TYPE_NAMES[0] = "个人认证";
                        } else {

                            TOPBAR_AUTH_TYPE_NAMES = new String[2];
                            TOPBAR_AUTH_TYPE_NAMES[0] = "公司认证";
                            TOPBAR_AUTH_TYPE_NAMES[1] = "个人认证";
                        }
                    }
                    // Passes the option labels to the bottom menu and sets its title; the chosen
                    // index comes back as RESULT_ITEM_ID.
                    Intent intent = BottomMenuWindow.createIntent(context, TOPBAR_AUTH_TYPE_NAMES).putExtra(BottomMenuWindow.INTENT_TITLE, "认证类型");
                    // Started for a result under REQUEST_AUTH_TYPE_TO_BOTTOM_MENU so the choice
                    // reaches onActivityResult.
                    toActivity(intent, REQUEST_AUTH_TYPE_TO_BOTTOM_MENU, false);
                }
                break;
            case R.id.privateRelativeLayout:// 隐私政策
                startActivity(new Intent(context, PrivateActivity.class));
                break;
            case R.id.clauseRelativeLayout:// 用户协议
                startActivity(new Intent(context, ClauseActivity.class));
                break;
            case R.id.lianxiRl:// 联系我们
                startActivity(new Intent(context, CustomerServiceActivity.class));
                break;
            // This row is hidden for provider type 0 with auth status 0, but the tap handling
            // itself only acts on types 1 and 2.
            case R.id.llstaffmanage:
                if (!isLogin) {
                    toActivity(LoginActivity.createIntent(context, 0));
                } else {
                    User user = DataManager.getInstance().getCurrentUser();
                    // Type 1 opens the enterprise centre with arguments "1" and 1, and type 2
                    // opens staff management with "1" and 2; any other type does nothing.
                    if (user.getProviderType() == 1) {
                        // 个人
                        Intent intent = EnterpriseCenterActivity.createIntent(context, "1", 1);
                        toActivity(intent);
                    } else if (user.getProviderType() == 2) {
                        Intent intent = StaffActivity.createIntent(context, "1", 2);
                        toActivity(intent);
                    }
                }
                break;
            case R.id.zhuxiaoRl:// 注销
                // Account removal follows the same steps as sign-out: confirm, a one-second
                // progress dialog, noLogin, then relaunch; only the dialog and toast texts differ.
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle("提示")//设置对话框的标题
                        .setMessage("是否注销该用户？")//设置对话框的内容
                        //设置确定按钮
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //显示等待框，1秒后注销
                                showProgressDialog("注销中...");
                                // The same 1000 ms delay as sign-out, after which local login data
                                // is cleared and the launch activity restarted.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //清除登录信息
                                        noLogin();
                                        dismissProgressDialog();
                                        showShortToast("注销成功");
                                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getApplication().getPackageName());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                }, 1000);
                            }
                        })
                        //设置取消按钮
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Clears local session state in this order: the cached token, then the stored user, then the
     * header, so changeLoginView reads the logged-out state.
     */
    private void noLogin() {
        // Removes every cached UserToken entry from CacheManager.
        CacheManager.getInstance().clear(UserToken.class);

        // Storing null makes later getCurrentUser calls in this fragment take their null branches.
        DataManager.getInstance().saveCurrentUser(null);

        // Re-reads the login flag and switches to the signed-out panels.
        changeLoginView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only reshowing the fragment refreshes its views; hiding it changes nothing.
        if (!hidden) {
            isLogin = Application.getInstance().isLoggedIn();

            User user = DataManager.getInstance().getCurrentUser();

            // setUserInfo runs only for a non-null user, then changeLoginView picks the panels and
            // runs setUserInfo again itself when logged in.
            if (user != null) {
                setUserInfo(user);
            }
            // Called even with no user, so a signed-out state still switches to the no-login
            // panel.
            changeLoginView();

            if (user != null) {
                if (user.getProviderType() == 0 && user.getAuthStatus() == 0) {
                    llstaffmanage.setVisibility(View.GONE);
                    llstaffmanageView.setVisibility(View.GONE);
                } else {
                    llstaffmanage.setVisibility(View.VISIBLE);
                    llstaffmanageView.setVisibility(View.VISIBLE);
                }
                if (user.getProviderType() == 1) {
                    enterpriseTv.setText("申请加入服务商");
                } else if (user.getProviderType() == 2) {
                    enterpriseTv.setText("员工管理");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, which also covers returns from screens started without a
        // request code.
        isLogin = Application.getInstance().isLoggedIn();

        User user = DataManager.getInstance().getCurrentUser();

        if (user != null) {
            setUserInfo(user);
        }
        // The row and label rules below depend on the user read before this call, not on the login
        // flag.
        changeLoginView();

        if (user != null) {
            if (user.getProviderType() == 0 && user.getAuthStatus() == 0) {
                llstaffmanage.setVisibility(View.GONE);
                llstaffmanageView.setVisibility(View.GONE);
            } else {
                llstaffmanage.setVisibility(View.VISIBLE);
                llstaffmanageView.setVisibility(View.VISIBLE);
            }
            if (user.getProviderType() == 1) {
                enterpriseTv.setText("申请加入服务商");
            } else if (user.getProviderType() == 2) {
                enterpriseTv.setText("员工管理");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_TO_LOGIN:
                // A login result is only acted on when it carries data; an OK result with null
                // data leaves the panels as they were.
                if (data != null) {
                    changeLoginView();
                }
                break;
            case REQUEST_AUTH_TYPE_TO_BOTTOM_MENU:
                if (data != null) {
                    // Two options means the user picked between company and personal; index 0
                    // leads to service-provider authentication with "1", index 1 to ID
                    // authentication with "2", and the -1 default for a missing extra matches
                    // neither.
                    if (TOPBAR_AUTH_TYPE_NAMES.length == 2) {
                        int index = data.getIntExtra(BottomMenuWindow.RESULT_ITEM_ID, -1);
                        if (index == 0) {
                            Intent intent = ServiceProviderAuthActivity.createIntent(context, "1", FROMTOG);
                            toActivity(intent);
                        } else if (index == 1) {
                            toActivity(IDActivity.createIntent(context, "2", FROMTOG));
                        }
                    } else if (TOPBAR_AUTH_TYPE_NAMES.length == 1) {
                        // With a single option the index is not read; the current provider type
                        // decides again, so type 1 opens ID authentication and type 2 opens
                        // service-provider authentication.
                        User user = Application.getInstance().getCurrentUser();
                        if (user != null) {
                            if (user.getProviderType() == 1) {
                                toActivity(IDActivity.createIntent(context, "2", FROMTOG));
                            } else if (user.getProviderType() == 2) {
                                Intent intent = ServiceProviderAuthActivity.createIntent(context, "1", FROMTOG);
                                toActivity(intent);
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
    }
    private void test(){
        Bundle bundle = new Bundle();
        //刷脸业务流程相关参数
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                "faceId",
                "agreementNo",
                "openApiAppId",
                "openApiAppVersion",
                "openApiNonce",
                "userId",
                "userSign",
                null,
                "keyLicence");
        bundle.putSerializable("inputData",inputData);

        //语言选择，英文：WBFaceVerifyLanguage_en
        bundle.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_en");

        //显示结果页
        bundle.putBoolean("showSuccessPage", true);
        bundle.putBoolean("showFailPage", true);

        //白色底
        bundle.putString("colorMode","white");

        //上传中提示语设置
        bundle.putString("customerTipsInUpload","已提交审核，请等待结果");

        //接入的模式
        bundle.putInt("uiType", 1);

        //图片比对模式：身份证
        bundle.putString("compareType", "idCard");

        //不上传视频
        bundle.putBoolean("videoUpload", false);

        //不校验视频
        bundle.putBoolean("videoCheck", false);

        //关闭语音播报
        bundle.putBoolean("playVoice", false);

        //根据以上配置初始化sdk
        WbCloudFaceVerifySdk.getInstance().initSdk(getContext(), bundle, new WbCloudFaceVerifyLoginListener() {
            //初始化成功
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(getContext(), new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            boolean isSuccess = result.isSuccess();
                        }

                        //反初始化sdk,释放资源
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }
            //初始化失败
            @Override
            public void onLoginFailed(WbFaceError wbFaceError) {
                //释放资源
                WbCloudFaceVerifySdk.getInstance().release();
            }
        });
    }

}
