/*
 * Shows and takes payment of a deposit (a per-order deposit or the account-wide guarantee) through
 * Alipay or WeChat Pay, and can also request a refund of the guarantee. onCreate registers the
 * WeChat API, then runs initView, initData and initEvent in that order. The INTENT_TYPE code
 * stored in from picks the title and which request fills op_price, and the user's accountGuarantee
 * state can switch the screen into refund mode. A click on op_button reads the selected payment
 * icon and from to choose the server call. Alipay order strings are paid on a worker thread whose
 * result returns to mHandler on the main thread, while WeChat requests go through msgApi.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.alipay.PayResult;
import com.beldenia.rwq.base.api.HomeHttpRequest;
import com.beldenia.rwq.base.api.PayHttpRequest;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.constant.PayTypeEnum;
import com.beldenia.rwq.base.manager.DataManager;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.model.UserStatus;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付
 */
@SuppressWarnings("unused")
public class PayActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, OnBottomDragListener {

    private static final String TAG = "PayActivity";

    /**
     * 支付宝支付
     */
    private ImageView op_aliPay;

    /**
     * weChat支付
     */
    private ImageView op_weChat_payment;

    /**
     * 保证金
     */
    private TextView op_price;

    /**
     * 交付时间
     */
    private TextView op_time;

    /**
     * 担保支付按钮
     */
    private Button op_button;

    /**
     * Order id from INTENT_DATA; the per-order deposit queries and payments use it, and
     * unifiedOrder receives it for types 101, 102, 110 and 111.
     */
    private String orderId;

    /**
     * WeChat API handle created and registered in onCreate; unifiedOrder's response sends the
     * signed PayReq through it.
     */
    private IWXAPI msgApi;

    private TextView titleTV;

    /**
     * Current user read in initView; after a successful Alipay guarantee payment, mHandler marks
     * this object as state 1 and saves it.
     */
    private User user;

    /**
     * Guarantee amount text returned by getAccountDeposit, also shown in op_price.
     */
    private String data;

    /**
     * Payment type code parsed from INTENT_TYPE. It decides the titles, which amount query runs,
     * which Alipay call is made, whether unifiedOrder gets an order id, and what happens after an
     * Alipay success.
     */
    private int from;

    /**
     * Payment-method section, hidden when the user is in guarantee state 1 or 3.
     */
    private LinearLayout zhifuLL;

    /**
     * Shown only in guarantee state 1 or 3; clicking it opens QuitBaozjActivity.
     */
    private Button baojirecover;

    /**
     * Price from INTENT_PRICE. It is shown unchanged for type 110, sent to the quote deposit query
     * for 102 and 111, and passed to the quote Alipay payment.
     */
    private String baojiaPrice;

    /**
     * The type must be a decimal integer string, because initData parses it with Integer.parseInt;
     * a null or non-numeric type throws there. For example, type "101" with an order id loads the
     * per-order deposit for that order.
     */
    public static Intent createIntent(Context context, String type, String data, String price) {
        return new Intent(context, PayActivity.class).putExtra("INTENT_TYPE", type
        ).putExtra("INTENT_DATA", data).putExtra("INTENT_PRICE", price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.pay_activity, this);

        // The API is created and registered before initEvent wires the pay button, since a WeChat
        // payment's response sends through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        //注册到微信
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // initView must run first, because initData writes into the views it finds and initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        titleTV = (TextView) findView(R.id.titleTV);
        op_time = (TextView) findView(R.id.op_time);
        op_price = (TextView) findView(R.id.op_price);
        op_aliPay = (ImageView) findView(R.id.op_aliPay);
        op_weChat_payment = (ImageView) findView(R.id.op_weChat_payment);
        // WeChat Pay starts selected. The two icons act as a radio pair, and onClick reads their
        // selected state to pick the payment channel.
        op_weChat_payment.setSelected(true);
        op_aliPay.setSelected(false);
        op_button = (Button) findView(R.id.op_button);
        zhifuLL = (LinearLayout) findView(R.id.zhifuLL);
        baojirecover = (Button) findView(R.id.baojirecover);
        user = Application.getInstance().getCurrentUser();
        // In states 1 and 3 the screen becomes a refund screen. Setting the button text to 退保证金 is
        // what later makes onClick call refundGuarantee instead of a payment.
        if (user != null && (user.getAccountGuarantee() == 1 || user.getAccountGuarantee() == 3)) {
            zhifuLL.setVisibility(View.GONE);
            titleTV.setText("保证金");
            op_button.setText("退保证金");
            baojirecover.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        // The dialog is dismissed by whichever response arrives, either getProviderInfo's or an
        // amount query's.
        showProgressDialog("加载中..");

        // Refreshes the stored guarantee state in the background; it returns at once without a
        // request when no token is cached.
        getProviderInfo();

        from = Integer.parseInt(getIntent().getStringExtra("INTENT_TYPE"));
        orderId = getIntent().getStringExtra("INTENT_DATA");
        baojiaPrice = getIntent().getStringExtra("INTENT_PRICE");

        // For the guarantee type, the amount comes from the server while no guarantee is held
        // (states 0 or 2). Otherwise the passed price is shown if there is one.
        if (from == PayTypeEnum.zhibaojin.getIndex()) {
            titleTV.setText(PayTypeEnum.getName(from));
            User user = Application.getInstance().getCurrentUser();
            if (user.getAccountGuarantee() == 0 || user.getAccountGuarantee() == 2) {
                getAccountDeposit();
            } else {
                if (baojiaPrice != null) {
                    op_price.setText(baojiaPrice);
                }
            }
        }
        if (from == 101) {
            titleTV.setText("保证金");
            op_button.setText("支付单次保证金");
            orderDeposit(orderId);
        }

        // Types 102 and 111 ask the server to compute the deposit from the quoted price; type 110
        // below shows the passed price unchanged with no request.
        if (from == 102 || from == 111) {
            titleTV.setText("报价保证金");
            op_button.setText("支付单次保证金");
            orderDepositBaoJ(baojiaPrice, orderId);
        }

        if (this.from == 110) {
            titleTV.setText("报价保证金");
            op_button.setText("支付单次保证金");
            op_price.setText(baojiaPrice);
        }

        // 3 means the refund is under review. The button is disabled so a second refund cannot be
        // requested.
        User user = DataManager.getInstance().getCurrentUser();
        // This reads the user from DataManager, not Application as initView does. It runs last so
        // that the disabled review state overrides any button text set above.
        if (user != null) {
            if (user.getAccountGuarantee() == 3) { //退诚信保证金审核中
                op_button.setText("退诚信保证金审核中");
                op_button.setEnabled(false);
            }
        }
    }

    /**
     * 报价保证金
     * @param bzj
     * @param id
     */
    private void orderDepositBaoJ(String bzj, String id) {
        showProgressDialog("获取单次保证金");

        // On code 200 the data is a JSON object whose deposit field, read as a string, replaces
        // op_price. A response that parses to null shows the raw content as a toast.
        PayHttpRequest.orderDepositBaoj(id, bzj,0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                android.util.Log.i(TAG, "获取单次保证金返回数据: " + content);
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo == null) {
                    showShortToast(content);
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    String deposit = (String) JSONObject.parseObject(baseInfo.getData().toString()).get("deposit");
                    op_price.setText(deposit);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    private void getAccountDeposit() {
        showProgressDialog("获取诚信保证金金额");

        PayHttpRequest.getAccountDeposit(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                dismissProgressDialog();
                // Unlike the per-order queries, the data here is the amount itself, shown as text.
                // A null parse ends silently, and an error code shows the whole response body.
                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    data = baseInfo.getData().toString();
                    op_price.setText(data);
                } else {
                    showShortToast(content);
                }
            }
        });
    }

    private void orderDeposit(String id) {
        showProgressDialog("获取单次保证金");

        // Same flow as orderDepositBaoJ, but the request is keyed by order id only.
        PayHttpRequest.orderDeposit(id,0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                android.util.Log.i(TAG, "获取单次保证金返回数据: " + content);
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo == null) {
                    showShortToast(content);
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    String deposit = (String) JSONObject.parseObject(baseInfo.getData().toString()).get("deposit");
                    op_price.setText(deposit);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    public void initEvent() {
        // All four clickable views route to onClick, which branches on the view id.
        findView(R.id.op_button).setOnClickListener(this);
        findView(R.id.op_aliPay).setOnClickListener(this);
        findView(R.id.op_weChat_payment).setOnClickListener(this);
        findView(R.id.baojirecover).setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unhandled.
        return false;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.baojirecover:
                // Uses request code 100; onActivityResult reacts to result code 100, not to this
                // request code.
                startActivityForResult(QuitBaozjActivity.createIntent(this), 100);
                break;

            case R.id.op_button:
                // The button's own text is the mode flag: only the refund text set in initView
                // leads to refundGuarantee.
                if (op_button.getText().toString().trim().equals("退保证金")) {
                    refundGuarantee();
                } else {
                    // onClick always selects exactly one icon, so one of these two channel
                    // branches runs. The amount check compares the shown text with 0.0.
                    if (op_aliPay.isSelected() && !op_weChat_payment.isSelected()) {
                        if (op_price.getText().equals("0.0")) {
                            showShortToast("支付金额不能为空");
                            return;
                        }
                        // Types 101 and 110 use the per-order Alipay call, and 102 and 111 use the
                        // quote call with the quoted price. Any other type pays the account
                        // guarantee.
                        if (from == 101 || from == 110) {
                            alipayAppPayDeposit("deposit", orderId);
                        } else if (from == 102 || from == 111) {
                            alipayAppPayDepositBaoJ("deposit", orderId, baojiaPrice);
                        } else {
                            alipayAppPayGuarantee("guarantee");
                        }
                    } else if (!op_aliPay.isSelected() && op_weChat_payment.isSelected()) {
                        if (op_price.getText().equals("0.0")) {
                            showShortToast("支付金额不能为空");
                            return;
                        }
                        // WeChat charges the shown amount. Each per-order type sends its order id,
                        // while a null id makes unifiedOrder treat the request as a guarantee
                        // order.
                        if (from == 101 || from == 110) {
                            unifiedOrder(op_price.getText().toString().trim(), orderId);
                        } else if (from == 102 || from == 111) {
                            unifiedOrder(op_price.getText().toString().trim(), orderId);
                        } else {
                            unifiedOrder(op_price.getText().toString().trim(), null);
                        }
                    }
                }
                break;

            case R.id.op_aliPay:
                // Selecting one icon clears the other, keeping the pair exclusive.
                op_aliPay.setSelected(true);
                op_weChat_payment.setSelected(false);
                break;

            case R.id.op_weChat_payment:
                op_weChat_payment.setSelected(true);
                op_aliPay.setSelected(false);
                break;
        }
    }

    /**
     * Message code that ties Alipay results to mHandler; all three Alipay methods send it.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressWarnings("all")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                Log.i("resultInfo", resultInfo);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Per-order payments report result code 1 to the caller and close. The
                    // guarantee payment instead saves the user as state 1 and asks MainTabActivity
                    // to refresh its auth display.
                    if (from == 101 || from == 110) {
                        setResult(1);
                        finish();
                    } else if (from == 102 || from == 111) {
                        setResult(1);
                        finish();
                    } else {
                        showShortToast("支付成功");
                        user.setAccountGuarantee(1);
                        Application.getInstance().saveCurrentUser(user);
                        // MainTabActivity must be on the activity stack here, because the returned
                        // activity is used directly.
                        MainTabActivity mainTabActivity = (MainTabActivity) ActivityStackManager.getActivity(MainTabActivity.class);
                        mainTabActivity.updateAuth();
                        finish();
                    }
                } else {
                    showShortToast("支付失败");
                }
            }
        }
    };

    /**
     * 诚信保证金支付
     */
    private void alipayAppPayGuarantee(String name) {
        PayHttpRequest.alipayAppPayGuarantee(0, name, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                // A null body means the request failed, and the error's message is shown.
                // Otherwise the orderInfo string inside the data object is paid.
                if (content == null) {
                    showShortToast(error.getMessage());
                    return;
                }
                dismissProgressDialog();

                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    String data = baseInfo.getData().toString();
                    String orderInfo = (String) JSONObject.parseObject(data).get("orderInfo");
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getActivity());
                            // payV2 blocks until the user finishes in Alipay, so it runs on its
                            // own thread rather than the main thread.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            android.util.Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Handing the result map to mHandler moves the outcome back to the
                            // main thread.
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * 报价保证金金额
     * @param orderId
     * @param bjPrice
     */
    private void alipayAppPayDepositBaoJ(String name, String orderId, String bjPrice) {
        // Same flow as alipayAppPayGuarantee, but the order id and quoted price are sent so the
        // server builds the order string.
        PayHttpRequest.alipayAppPayDepositBaoJ(0, name, orderId, bjPrice, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                if (content == null) {
                    showShortToast(error.getMessage());
                    return;
                }
                dismissProgressDialog();

                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    String data = baseInfo.getData().toString();
                    String orderInfo = (String) JSONObject.parseObject(data).get("orderInfo");
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            android.util.Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * 单次保证金
     * @param name
     */
    private void alipayAppPayDeposit(String name, String orderId) {
        // Same flow as alipayAppPayGuarantee, but keyed by order id for a single-order deposit.
        PayHttpRequest.alipayAppPayDeposit(0, name, orderId, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                if (content == null) {
                    showShortToast(error.getMessage());
                    return;
                }
                dismissProgressDialog();

                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    String data = baseInfo.getData().toString();
                    String orderInfo = (String) JSONObject.parseObject(data).get("orderInfo");
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            android.util.Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * 退保证金
     */
    private void refundGuarantee() {
        showProgressDialog("退保证金申请中..");
        // On success the user is saved with state 3 and the button is disabled, matching what
        // initData shows on the next open. A null body or code ends without a message.
        ServiceHttpRequest.refundGuarantee(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                dismissProgressDialog();

                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode() == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    User currentUser = DataManager.getInstance().getCurrentUser();
                    currentUser.setAccountGuarantee(3);
                    DataManager.getInstance().saveCurrentUser(currentUser);
                    op_button.setText("退诚信保证金审核中");
                    op_button.setEnabled(false);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * 发起微信支付
     *
     * @param money
     * @param orderId
     */
    private void unifiedOrder(String money, String orderId) {

        // A null order id marks a guarantee payment. Here it only changes the progress text, and
        // the id is sent unchanged.
        if (orderId == null) {
            showProgressDialog("获取诚信保证金订单...");
        } else {
            showProgressDialog("获取支付订单...");
        }
        ServiceHttpRequest.unifiedOrder(0, money, orderId, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode() == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    // The data must already be a fastjson JSONObject, whose fields map one to one
                    // onto the PayReq; packageValue is the fixed value WeChat app payment expects.
                    JSONObject payParams = (JSONObject) baseInfo.getData();

                    PayReq request = new PayReq();
                    request.appId = payParams.getString("appid");
                    request.partnerId = payParams.getString("partnerid");
                    request.prepayId = payParams.getString("prepayid");
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = payParams.getString("noncestr");
                    request.timeStamp = payParams.getString("timestamp");
                    request.sign = payParams.getString("sign");

                    // sendReq hands the request to WeChat; no payment result comes back to this
                    // method.
                    msgApi.sendReq(request);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: a result of 100 refreshes the guarantee state and
        // closes this screen.
        if (resultCode == 100) {
            getProviderInfo();
            finish();
        }
    }

    public void finishView() {
        // Starts the refresh without waiting for it, reports result 100 to the caller, and closes.
        getProviderInfo();
        setResult(100);
        finish();
    }

    /**
     * 服务商信息
     */
    protected void getProviderInfo() {
        // 如果没有登录
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        if (userToken == null) {
            return;
        }
        HomeHttpRequest.getProviderInfo(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestId, String content, Exception error) {
                // Dismisses any progress dialog, including the one shown by initData.
                dismissProgressDialog();
                if (content == null) {
                    return;
                }
                BaseInfo baseInfo = JSONObject.parseObject(content, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    if (baseInfo.getData() == null) {
                        return;
                    }
                    UserStatus userStatus = JSONObject.parseObject(baseInfo.getData().toString(), UserStatus.class);
                    User user = Application.getInstance().getCurrentUser();
                    // accountGuarantee arrives as a string and is parsed into the int state used
                    // across this screen; for example, "3" becomes 3, the refund-under-review
                    // state.
                    user.setAccountGuarantee(Integer.parseInt(userStatus.getAccountGuarantee()));
                    Application.getInstance().saveCurrentUser(user);
                }
            }
        });
    }
}
