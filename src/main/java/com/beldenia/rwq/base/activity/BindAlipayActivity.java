/*
 * Lets the user enter an account and a real name, checks that both are not empty after trimming,
 * and sends an account-binding request with type "2". A "200" reply closes the screen with
 * RESULT_OK; any other code shows the server's message.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.StringUtil;

/**
 * 绑定支付宝
 */
public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BindAlipayActivity";

    private EditText etAlipayAccount;
    private EditText etAlipayName;

    public static Intent createIntent(Context context) {
        return new Intent(context, BindAlipayActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findView lookups read this content.
        setContentView(R.layout.bind_alipay_activity);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        etAlipayAccount = findView(R.id.etAlipayAccount);
        etAlipayName = findView(R.id.etAlipayName);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.bindAlipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bindAlipay:
                // Trimming means input made only of spaces counts as empty and is rejected by the
                // check below.
                String account = etAlipayAccount.getText().toString().trim();
                String name = etAlipayName.getText().toString().trim();
                if (StringUtil.isEmpty(account)) {
                    showShortToast("支付宝账号不能为空");
                    return;
                }
                if (StringUtil.isEmpty(name)) {
                    showShortToast("真实姓名不能为空");
                    return;
                }
                accountBinding(account, name);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定账户，type 2 为支付宝
     */
    private void accountBinding(String account, String name) {
        // The dialog stays up until the callback; the callback dismisses it first on every path,
        // including an empty reply.
        showProgressDialog("绑定中..");
        UserHttpRequest.accountBinding("2", account, name, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String json, Exception e) {
                dismissProgressDialog();
                // When parsing yields null, the handler returns with the dialog closed and no
                // message.
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (baseInfo == null) {
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    showShortToast("绑定成功");
                    // The caller sees RESULT_OK only after a successful bind; leaving with back
                    // keeps the default result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }
}
