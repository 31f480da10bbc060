/*
 * Lists the user's deposit records in a ListView backed by BaozjSelectedAdapter. onCreate sets up
 * the list and immediately calls getListAsync, which fetches the whole history through
 * guaranteeHistory whatever page index it is given. The response is parsed into the baozjDomins
 * field and passed to onLoadSucceed. The adapter's refresh then reads that same field rather than
 * the list handed to setList.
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
import com.beldenia.rwq.base.adapter.BaozjSelectedAdapter;
import com.beldenia.rwq.base.api.UserHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.BaozjDomin;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.library.base.BaseListActivity;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金记录列表
 *
 */
@SuppressWarnings("unused")
public class QuitBaozjActivity extends BaseListActivity<BaozjDomin, ListView, BaozjSelectedAdapter> implements View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {

    private static final String TAG = "QuitBaozjActivity";

    /**
     * Latest fetched records; each successful response replaces the list, and refreshAdapter reads
     * it.
     */
    private List<BaozjDomin> baozjDomins = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, QuitBaozjActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.quit_baozj_activity, this);
        initView();
        initView();
        initData();
        initEvent();
        // Loads the records as soon as the screen is built.
        getListAsync(0);

    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setList(List<BaozjDomin> list) {
        // refreshAdapter takes its records from baozjDomins, which guaranteeHistory assigns before
        // calling onLoadSucceed, so the field must be set first.
        setList(new AdapterCallBack<BaozjSelectedAdapter>() {
            @Override
            public BaozjSelectedAdapter createAdapter() {
                return new BaozjSelectedAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(baozjDomins);
            }
        });
    }

    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Every page index loads the same full history.
        guaranteeHistory();
    }

    public void initEvent() {
        lvBaseList.setOnItemClickListener(this);
        lvBaseList.setOnItemLongClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void guaranteeHistory() {
        showProgressDialog("加载中..");

        UserHttpRequest.getGuaranteeHistory(2, new OnHttpResponseListener() {
            @SuppressWarnings("all")
            @Override
            public void onHttpResponse(int requestId, String response, Exception error) {
                dismissProgressDialog();
                // A null parse shows the error's message when there is one; a non-200 code shows
                // the server's message.
                BaseInfo baseInfo = JSONObject.parseObject(response, BaseInfo.class);
                if (baseInfo == null) {
                    if (error != null) {
                        showShortToast(error.getMessage());
                    }
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    // The data is parsed as a JSON array of BaozjDomin records.
                    baozjDomins = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<BaozjDomin>>() {
                    });
                    onLoadSucceed(0, baozjDomins);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
