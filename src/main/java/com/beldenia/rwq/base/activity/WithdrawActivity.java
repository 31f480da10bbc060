/*
 * Loads and lists the user's withdrawal records. onCreate registers the screen with
 * ActivityStackManager, inflates the layout, wires list clicks, then calls getListAsync, which
 * runs withdrawalRecordHistory. That request shows a progress dialog and parses the reply into
 * BaseInfo. On code "200" it parses the data into the withdrawDomins field and passes it to
 * onLoadSucceed. The adapter callback in setList reads that same field, so the field has to be
 * assigned before the adapter refreshes. Dragging from the bottom closes the screen.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.adapter.WithdrawSelectedAdapter;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.WithdrawDomin;
import com.beldenia.rwq.library.base.BaseListActivity;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawActivity extends BaseListActivity<WithdrawDomin, ListView, WithdrawSelectedAdapter> implements
        View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {

    private static final String TAG = "WithdrawActivity";
    /**
     * Holds the most recently parsed records. It starts empty, so a refresh before the first reply
     * shows no rows.
     */
    private List<WithdrawDomin> withdrawDomins=new ArrayList<>();


    /**
     * Carries no extras; the screen takes everything it needs from the server.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.withdraw_activity, this);
        initView();
        initView();
        initData();
        initEvent();
        // Starts the first load after initEvent, so the item listeners are in place before any
        // rows arrive.
        getListAsync(0);
    }


    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void setList(List<WithdrawDomin> list) {
        // The list argument is not read here; refreshAdapter always shows the withdrawDomins
        // field, which withdrawalRecordHistory replaces on each successful load.
        setList(new AdapterCallBack<WithdrawSelectedAdapter>() {
            @Override
            public WithdrawSelectedAdapter createAdapter() {
                return new WithdrawSelectedAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(withdrawDomins);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int skip) {
        // skip is not passed on, so every call fetches the whole history again rather than a
        // further page.
        withdrawalRecordHistory();
    }

    @Override
    public void initEvent() {
        // The activity itself receives item clicks; onItemClick has an empty body, so tapping a
        // row has no effect.
        lvBaseList.setOnItemClickListener(this);
        lvBaseList.setOnItemLongClickListener(this);
    }


    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {


        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void withdrawalRecordHistory() {

        showProgressDialog("加载中..");
        // Request code 2 comes back as requestCode in the callback.
        UserHttpRequest.withdrawalRecordHistory(2, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                // Dismissed before any parsing, so the dialog closes on every path, including the
                // early return.
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(resultJson, BaseInfo.class);
                // A failed request shows its error.
                if (baseInfo == null) {
                    // Toasts only when an exception is present; a null reply without an exception
                    // returns with no message.
                    if (e != null) {
                        showShortToast(e.getMessage());
                    }
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    // The data is turned back into JSON text and parsed with a TypeReference, so
                    // the generic element type WithdrawDomin survives.
                    withdrawDomins= JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<WithdrawDomin>>(){});
                    // Offset 0 marks this as a full replacement of the list rather than an
                    // appended page.
                    onLoadSucceed(0,withdrawDomins);
                } else {
                    // Any code other than "200" shows the server's message and leaves the current
                    // list as it is.
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }
}
