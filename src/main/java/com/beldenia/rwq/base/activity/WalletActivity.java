/*
 * Wallet screen for a service provider: it shows the amounts and opens the deposit, Alipay binding
 * and withdrawal screens. Loading is chained: getProviderInfo needs a cached token, and on success
 * it starts walletOverview and stores userStatus. walletOverview then fills the four amount views
 * and keeps walletResult. A withdrawal is entered in a dialog, checked on the device and then sent
 * by withdrawalRecordApply, which reloads the amounts when it succeeds. Results from the deposit
 * and binding screens trigger the matching reload in onActivityResult.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.HomeHttpRequest;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.constant.PayTypeEnum;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.UserStatus;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.base.model.WalletResult;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.ui.EditDialogWallet;
import com.beldenia.rwq.library.util.StringUtil;

/**
 * 钱包界面
 */

public class WalletActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {
    private static final String TAG = "WalletActivity";
    /**
     * The binding screen and the withdrawal screen are both started with this code, so a RESULT_OK
     * from either one reloads the provider info.
     */
    private static final int CODE_REQUEST_WALLET_BINGALIPAY = 100;
    private LinearLayout withdrawLL;
    private LinearLayout baozjLl;
    private TextView activeAmount;
    private TextView frozenAmount;
    private Button tixian;
    /**
     * Null until provider info loads; the Alipay check before a withdrawal is skipped while it is
     * null.
     */
    private UserStatus userStatus;
    private static final int CODE_REQUEST_WITHDRAW_BINGALIPAY = 110;
    private static final int CODE_REQUEST = 161;
    private static final int CODE_REQUEST_WALLET_BAOZJ = 111;
    /**
     * Null until the first wallet load succeeds; the deposit click then passes null as the amount.
     */
    private WalletResult walletResult;
    private TextView depositAmount;
    private TextView balance;

    public static Intent createIntent(Context context) {
        return new Intent(context, WalletActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity as its OnBottomDragListener, so a bottom drag reaches onDragBottom
        // and closes the screen.
        setContentView(R.layout.wallet_activity, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        activeAmount = findView(R.id.activeAmount);
        frozenAmount = findView(R.id.frozenAmount);
        balance = findView(R.id.balance);
        depositAmount = findView(R.id.depositAmount);
        baozjLl = findView(R.id.baozjLl);
        tixian = findView(R.id.tixian);
    }

    @Override
    public void initData() {
        getProviderInfo();

    }

    /**
     * 获取服务人员的信息
     */
    protected void getProviderInfo() {
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        // With no cached token no request is made, and the amount views keep their layout values.
        if (token == null) return;
        HomeHttpRequest.getProviderInfo(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int tag, @Nullable String json, Exception e) {
                if (json == null) return;
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    // A success without data returns before the wallet is loaded, so the amounts
                    // are not filled in.
                    if (baseInfo.getData() == null) return;
                    walletOverview();
                    userStatus = JSONObject.parseObject(baseInfo.getData().toString(), UserStatus.class);
                } else if (baseInfo.getCode().equals("401")) {
                    // A "401" code opens the login screen with argument 0 instead of showing the
                    // wallet.
                    toActivity(LoginActivity.createIntent(context, 0));
                } else {
                    showShortToast("获取认证状态失败");
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // The four amount views get this listener, but onClick has no case for them, so tapping
        // them does nothing.
        findView(R.id.activeAmount).setOnClickListener(this);
        findView(R.id.frozenAmount).setOnClickListener(this);
        findView(R.id.balance).setOnClickListener(this);
        findView(R.id.depositAmount).setOnClickListener(this);
        findView(R.id.baozjLl).setOnClickListener(this);
        findView(R.id.bindZhifbaoLL).setOnClickListener(this);
        findView(R.id.tixian).setOnClickListener(this);
        findView(R.id.withdrawLL).setOnClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public boolean onLongClick(View v) {

        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bindZhifbaoLL:
                startActivityForResult(BindAlipayActivity.createIntent(this), CODE_REQUEST_WALLET_BINGALIPAY);
                break;
            case R.id.baozjLl:
                // The deposit type index is sent as a string, together with an empty second
                // argument and the guarantee amount when the wallet has loaded.
                startActivityForResult(PayActivity.createIntent(this, "" + PayTypeEnum.zhibaojin.getIndex(),
                        "", walletResult == null ? null : walletResult.getGuaranteeAmount()), CODE_REQUEST_WALLET_BAOZJ);
                break;
            case R.id.withdrawLL:
                startActivityForResult(WithdrawActivity.createIntent(this), CODE_REQUEST_WALLET_BINGALIPAY);
                break;
            case R.id.tixian:
                if (userStatus != null) {
                    String alipay = userStatus.getAlipay();
                    String alipayName = userStatus.getAlipayName();
                    // Only when both the Alipay account and the name are empty is the withdrawal
                    // blocked; either one being set lets it go ahead.
                    if (StringUtil.isEmpty(alipay) && StringUtil.isEmpty(alipayName)) {
                        showShortToast("请先绑定支付宝账号");
                        return;
                    }
                }
                // The dialog is pre-filled with the available amount as currently shown.
                String activeAmountText = activeAmount.getText().toString();
                EditDialogWallet editDialog = new EditDialogWallet(this, "提现(元)", activeAmountText, "请输入提现金额", true, 1, new EditDialogWallet.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isConfirm, String result) {
                        // requestCode 1 matches the 1 passed to the dialog constructor. Cancel and
                        // other request codes do nothing.
                        if (requestCode == 1 && isConfirm) {
                            if (result.isEmpty()) {
                                showShortToast("提现金额不能为空");
                                return;
                            }
                            // The limit is the displayed available amount. With 30.00 shown,
                            // "0.05" fails the minimum, "50" exceeds the limit and "20" is
                            // accepted.
                            Double canTixian = Double.valueOf(activeAmount.getText().toString());
                            Double amount;
                            try {
                                amount = Double.valueOf(result);
                            } catch (NumberFormatException e) {
                                showShortToast("提现金额格式不正确");
                                return;
                            }
                            if (amount < 0.1) {
                                showShortToast("提现金额不能小于0.1");
                                return;
                            }
                            if (amount > canTixian) {
                                showShortToast("提现金额不能大于可提现余额");
                                return;
                            }
                            // The text as entered is sent, not the parsed Double, so "20.0" goes
                            // out as "20.0".
                            withdrawalRecordApply(result);
                        }
                    }
                });
                editDialog.show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the deposit payment screen reloads the amounts, whatever the result code;
        // a successful Alipay binding reloads the provider info, so the withdrawal sees the account.
        if (requestCode == CODE_REQUEST_WALLET_BAOZJ) {
            // The result code is not checked here, so returning from payment in any way refreshes
            // the amounts.
            walletOverview();
        } else if (requestCode == CODE_REQUEST_WALLET_BINGALIPAY && resultCode == RESULT_OK) {
            getProviderInfo();
        }
    }

    /**
     * 获取钱包信息
     */

    private void walletOverview() {
        showProgressDialog("加载中");
        UserHttpRequest.walletOverview(null, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int tag, @Nullable String json, Exception e) {
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                // The dialog is closed before the null check, so a response that yields no
                // BaseInfo still ends the loading state.
                dismissProgressDialog();
                if (baseInfo == null) return;
                if (baseInfo.getCode().equals("200")) {
                    // The data is turned into text and parsed again, then mapped to WalletResult;
                    // each amount is shown as its string value.
                    JSONObject object = JSON.parseObject(baseInfo.getData().toString());
                    walletResult = JSONObject.toJavaObject(object, WalletResult.class);
                    activeAmount.setText(walletResult.getActiveAmount());
                    frozenAmount.setText(walletResult.getFrozenAmount());
                    depositAmount.setText(walletResult.getDepositAmount());
                    balance.setText(walletResult.getBalance());
                } else {
                    showShortToast(baseInfo.getMsg());
                }

            }
        });
    }


    /**
     * 申请提现
     */
    private void withdrawalRecordApply(String amount) {
        showProgressDialog("申请中..");
        // The withdrawal method is fixed to "alipay", and tag 1 marks this request.
        UserHttpRequest.withdrawalRecordApply(amount, "alipay", 1, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int tag, @Nullable String json, Exception e) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo == null) return;
                if (baseInfo.getCode().equals("200")) {
                    // A successful application reloads the overview, so the available amount
                    // reflects the request.
                    walletOverview();
                    showShortToast("请到提现记录中查看记录");
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }
}
