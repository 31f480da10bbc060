/*
 * Shows a list of provider enterprises and lets the user ask to join one. onCreate reads the
 * launch extras and then getListAsync fetches the list through
 * ProviderHttpRequest.getEnterpriseList. A "200" response has its data array parsed into
 * Enterprise objects, which are stored in the enterprises field and passed to onLoadSucceed.
 * Tapping a row opens StaffDetailActivity with request code 2, and a RESULT_OK return reloads the
 * list. Clicking inside a row view may open a reason dialog whose text goes to
 * applyJoinEnterprise, and the list is fetched again after that.
 */
package com.beldenia.rwq.base.activity;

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
import com.beldenia.rwq.base.adapter.EnterpriseCenterAdapter;
import com.beldenia.rwq.base.api.ProviderHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.Enterprise;
import com.beldenia.rwq.library.base.BaseListActivity;
import com.beldenia.rwq.library.base.BaseView;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.ui.EditDialogEnterprise;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseCenterActivity extends BaseListActivity<Enterprise,ListView, EnterpriseCenterAdapter> implements View.OnClickListener, BaseView.OnViewClickListener {
    private static final String TAG = "EnterpriseCenterActivity";


    /**
     * Value of the INTENT_TYPE extra, null when the starting intent did not carry it.
     */
    private String type;
    /**
     * Value of the INTENT_FROM extra, 0 when absent.
     */
    private int from;

    /**
     * The list parsed from the last successful response, replaced as a whole on each reload;
     * onItemClick indexes it by row position, so it must be filled before a row is tapped.
     */
    private List<Enterprise> enterprises;
    /**
     * Enterprise of the most recently clicked row view; the dialog callback reads it only when the
     * user confirms, so a later click changes which provider the request targets.
     */
    private Enterprise enterprise;

    /**
     * Starting the screen through this intent guarantees onCreate finds both the INTENT_TYPE and
     * INTENT_FROM keys.
     */
    public static Intent createIntent(Context context, String type,int from) {
        return new Intent(context,EnterpriseCenterActivity.class)
                .putExtra("INTENT_TYPE", type).putExtra("INTENT_FROM", from);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.enterprise_center_activity);
        type = getIntent().getStringExtra("INTENT_TYPE");
        from = getIntent().getIntExtra("INTENT_FROM", 0);
        initView();
        initData();
        initEvent();
        // Runs last so the views and item listener exist before the first result arrives; the page
        // argument has no effect on the request.
        getListAsync(0);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setList(final List<Enterprise> list) {
        // The callback creates the adapter, and refreshAdapter replaces its content with the given
        // list.
        setList(new AdapterCallBack<EnterpriseCenterAdapter>() {
            @Override
            public EnterpriseCenterAdapter createAdapter() {
                return new EnterpriseCenterAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // Routes clicks inside row views to onViewClick.
        adapter.setOnViewClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {

        // Empty area code and name request the unfiltered list; the page number is not forwarded.
        getEnterpriseList("","");

    }

    @Override
    public void initEvent() {
        lvBaseList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns trigger a reload; request code 2 matches the one used in
        // onItemClick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 服务商详情返回，默认刷新
                    getListAsync(0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row position indexes enterprises directly, which relies on the adapter showing that
        // list in the same order.
        String providerId = enterprises.get(position).getProviderId();

        String apply = enterprises.get(position).getEnterpriseInfo().getApply();


        // Passes the provider id, its apply status and 2, and waits for a result under the same
        // code 2 that onActivityResult handles.
        startActivityForResult(StaffDetailActivity.createIntent(context, providerId, apply, 2), 2);
    }

    //    获取服务商企业列表
    private void getEnterpriseList(String areaCode,String enterpriseName) {
        // Every branch of the callback below dismisses this dialog before reporting.
        showProgressDialog(R.string.loading);

        ProviderHttpRequest.getEnterpriseList(areaCode,enterpriseName,0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultString, Exception mException) {
                // A null body means the request failed; the exception message is shown and the
                // current list stays as it is.
                if (resultString == null) {
                    dismissProgressDialog();
                    showShortToast(mException.getMessage());
                    return;
                }

                Log.d("服务商列表", resultString);
                dismissProgressDialog();

                // Only the code string "200" counts as success; any other code shows the server
                // msg and keeps the previous list.
                BaseInfo baseInfo = JSONObject.parseObject(resultString, BaseInfo.class);

                if (baseInfo.getCode().equals("200")) {
                    //成功执行
                    enterprises = JSON.parseObject(baseInfo.getData().toString(),
                            new TypeReference<ArrayList<Enterprise>>() {
                            });
                    onLoadSucceed(0, enterprises);

                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    //    申请加入服务商
    private void applyJoinEnterprise(String providerId, String reason) {
        // Same response handling as the list request, but success triggers a reload instead of
        // parsing data.
        showProgressDialog("申请加入服务商");

        ProviderHttpRequest.applyJoinEnterprise(providerId,reason,0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultString, Exception mException) {
                if (resultString == null) {
                    dismissProgressDialog();
                    showShortToast(mException.getMessage());
                    return;
                }

                Log.d("服务者申请加入服务商", resultString);
                dismissProgressDialog();

                BaseInfo baseInfo = JSONObject.parseObject(resultString, BaseInfo.class);

                if (baseInfo.getCode().equals("200")) {
                    //成功执行
                    getEnterpriseList("","");

                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    // 不显示加载框，重新获取服务商列表
    public void refreshDate() {
        // Same request and parsing as getEnterpriseList, but no progress dialog is shown first.
        ProviderHttpRequest.getEnterpriseList("","",0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultString, Exception mException) {
                if (resultString == null) {
                    showShortToast(mException.getMessage());
                    return;
                }

                Log.d("服务商列表", resultString);
                dismissProgressDialog();

                BaseInfo baseInfo = JSONObject.parseObject(resultString, BaseInfo.class);

                if (baseInfo.getCode().equals("200")) {
                    //成功执行
                    enterprises = JSON.parseObject(baseInfo.getData().toString(),
                            new TypeReference<ArrayList<Enterprise>>() {
                            });
                    onLoadSucceed(0, enterprises);

                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });

    }


    @Override
    public void onViewClick(final BaseView view, final View clickedView) {

        // The row's statusTv carries its Enterprise as its tag; clickedView is not consulted, so
        // any click reported for the row ends up here.
        TextView statusTv = view.findViewById(R.id.statusTv);

        enterprise = (Enterprise) statusTv.getTag();

        // The dialog opens only for apply status "0", "4" or "5"; for example "4" opens it while
        // "1" ignores the click.
        if(enterprise.getEnterpriseInfo().getApply().equals("0")||enterprise.getEnterpriseInfo().getApply().equals("5")||enterprise.getEnterpriseInfo().getApply().equals("4")){
            // Request code 1 is the one the callback checks before acting.
            new EditDialogEnterprise(getActivity(), "申请加入", null, "申请加入的理由", true, 1, new EditDialogEnterprise.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive, String editContent) {
                    if (requestCode == 1) {

                        if (isPositive) {

                            // Even when isPositive is true the text can be empty, so no join
                            // request is sent without a reason.
                            if (StringUtil.isEmpty(editContent)) {
                                showShortToast("请输入理由");
                                return;
                            }

                            // enterprise is read at confirm time, not when the dialog was opened.
                            String providerId = enterprise.getProviderId();
                            applyJoinEnterprise(providerId, editContent);


                        }

                    }
                }
            }).show();
        }
    }

}
