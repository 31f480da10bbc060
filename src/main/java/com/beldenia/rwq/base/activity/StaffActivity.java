/*
 * Lists the applications returned by getApplyProviderList and lets the user audit them. onCreate
 * loads the list directly with an empty type, and each response is parsed into staffList and
 * handed to the base list. Tapping a row opens StaffDetailActivity and reloads the list on its OK
 * result. Tapping inside an item whose status is "1" opens a reason dialog; auditProviderApply
 * posts the answer and reloads the list on success.
 */
package com.beldenia.rwq.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.adapter.StaffManagementAdapter;
import com.beldenia.rwq.base.api.ProviderHttpRequest;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.Staff;
import com.beldenia.rwq.library.base.BaseListActivity;
import com.beldenia.rwq.library.base.BaseView;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.ui.EditDialogAgreeRefuse;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StaffActivity extends BaseListActivity<Staff, ListView, StaffManagementAdapter> implements View.OnClickListener, BaseView.OnViewClickListener {

    private static final String TAG = "StaffActivity";

    /**
     * Holds the last successfully loaded list. It stays null until then, and onItemClick indexes
     * into it by row position.
     */
    private List<Staff> staffList;

    private String type;
    private int from;

    public static Intent createIntent(Context context,String type,int from) {
        return new Intent(context, StaffActivity.class).putExtra("INTENT_TYPE",type).putExtra("INTENT_FROM",from);
    }

    /**
     * The Staff of the item last tapped in onViewClick, kept so the dialog callback can read it
     * later.
     */
    private Staff staff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_center_activity);
        type = getIntent().getStringExtra("INTENT_TYPE");
        from = getIntent().getIntExtra("INTENT_FROM",0);
        initView();
        initData();
        initEvent();
        // The first load is started here directly rather than through a refresh call.
        getListAsync(0);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setList(List<Staff> list) {
        setList(new AdapterCallBack<StaffManagementAdapter>() {
            @Override
            public StaffManagementAdapter createAdapter() {
                return new StaffManagementAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // The adapter is refreshed with the list argument itself rather than with a field.
                adapter.refresh(list);
            }
        });
        // Routes clicks inside item views to onViewClick.
        adapter.setOnViewClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
        getApplyProviderList("");
    }

    @Override
    public void initEvent() {
        lvBaseList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 1, the StaffDetailActivity launch in onItemClick, reloads
        // the list.
        if(resultCode == Activity.RESULT_OK ) {
            if(requestCode == 1){
                getListAsync(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are taken to match staffList, the same list the adapter was given.
        String providerId = staffList.get(position).getProviderId();
        String status = staffList.get(position).getStatus();
        // Passes the id, the current status and 1, and waits on request code 1 in
        // onActivityResult.
        startActivityForResult(StaffDetailActivity.createIntent(context,providerId,status,1),1);
    }

    private void getApplyProviderList(String type) {
        ProviderHttpRequest.getApplyProviderList(0, type, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int code, String data, Exception error) {
                if (data == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("申请列表", data);
                BaseInfo baseInfo = JSONObject.parseObject(data, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    // Replaces staffList rather than appending to it, so each load shows only the
                    // latest response.
                    staffList = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<Staff>>() {
                    });
                    onLoadSucceed(0, staffList);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onViewClick(BaseView view, View clickedView) {
        // The item's Staff is taken from the tag on its agreeTv view, whichever view inside the
        // item was clicked.
        TextView tv = view.findViewById(R.id.agreeTv);
        staff = (Staff) tv.getTag();
        // Only status "1" opens the dialog; any other status ignores the click.
        if(staff.getStatus().equals("1")) {
            new EditDialogAgreeRefuse(getActivity(), "审核", null,
                    "审核的理由", true, 1, new EditDialogAgreeRefuse.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int id, int which, boolean valid, String content) {
                            // With dialog id 1 and a valid result, which 2 maps to status "2" and
                            // which 1 maps to status "3". Both need a non-empty reason; otherwise
                            // a toast asks for one and nothing is sent.
                            if (id == 1 && valid) {
                                if (which == 2) {
                                    if (StringUtil.isEmpty(content)) {
                                        showShortToast("请输入理由");
                                        return;
                                    }
                                    auditProviderApply(staff.getProviderId(), "2", content);
                                }
                            }
                            if (id == 1 && valid) {
                                if (which == 1) {
                                    if (StringUtil.isEmpty(content)) {
                                        showShortToast("请输入理由");
                                        return;
                                    }
                                    auditProviderApply(staff.getProviderId(), "3", content);
                                }
                            }
                        }
                    }).show();
        }
    }

    private void auditProviderApply(String providerId,String status,String reason){
        showProgressDialog("加载中...");
        ProviderHttpRequest.auditProviderApply(providerId,status,reason, 1, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int code, String data, Exception error) {
                if (data == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("挂靠申请", data);
                BaseInfo baseInfo = JSONObject.parseObject(data, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    // On success the list reloads without a new progress dialog, and the dismiss
                    // below runs right away.
                    getApplyProviderList("");
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }
}
