/*
 * Shows a staff member's skill and city and, when status is "2", offers one action chosen by from:
 * deleting the employee when from is 1 or leaving the company when from is 2. getInstance sets the
 * fields and keeps them in the arguments, which onCreate reads back only on recreation. A tap
 * sends the matching request through ProviderHttpRequest. On a response with code "200" the host
 * activity is given RESULT_OK and finished; otherwise the server's message or the error is shown
 * as a toast.
 */
package com.beldenia.rwq.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.ProviderHttpRequest;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.StaffInfo;
import com.beldenia.rwq.library.base.BaseFragment;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;

public class StaffIntroduceFragment extends BaseFragment {

    private String mTitle;
    private StaffInfo staffInfo;
    private String status;
    /**
     * Defaults to 0, which matches neither 1 nor 2, so the action stays hidden.
     */
    private int from=0;
    public static StaffIntroduceFragment getInstance(String title, StaffInfo staffInfo, String status,int from) {
        StaffIntroduceFragment sf = new StaffIntroduceFragment();
        sf.mTitle = title;
        sf.staffInfo = staffInfo;
        sf.status=status;
        sf.from=from;
        // Kept in the arguments too: a fragment that the system recreates has only those.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("staffInfo", JSON.toJSONString(staffInfo));
        args.putString("status", status);
        args.putInt("from", from);
        sf.setArguments(args);
        return sf;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTitle = getArguments().getString("title");
            // After recreation staffInfo is a new object parsed from its JSON text.
            staffInfo = JSON.parseObject(getArguments().getString("staffInfo"), StaffInfo.class);
            status = getArguments().getString("status");
            from = getArguments().getInt("from");
        }
    }
    private TextView staffServiceType;
    private TextView staffServiceReg;
    private TextView staffDeleteTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_staff_introdude, null);
        staffServiceType= ((TextView) contentView.findViewById(R.id.staffServiceType));
        staffServiceReg= ((TextView) contentView.findViewById(R.id.staffServiceReg));
        staffDeleteTv= ((TextView) contentView.findViewById(R.id.staffDeleteTv));

        // status calls equals on itself, so it must be non-null here; any status other than "2",
        // or a from other than 1 or 2, hides the action.
        if(status.equals("2")&&from==1){
            staffDeleteTv.setVisibility(View.VISIBLE);
            staffDeleteTv.setText("删除员工");
        }else if(status.equals("2")&&from==2){
            staffDeleteTv.setVisibility(View.VISIBLE);
            staffDeleteTv.setText("退出公司");
        }else staffDeleteTv.setVisibility(View.GONE);
        staffDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same conditions are checked again on tap, so the request sent matches the
                // label shown.
                if(status.equals("2")&&from==2){
                    //退出公司
                    relieveCompany(staffInfo.getProviderId());
                }
                else  if(status.equals("2")&&from==1){
                    //删除员工
                    relieveProvider(staffInfo.getProviderId());
                }
            }
        });

        initView();
        initEvent();
        // initData writes to the two text views found above, so it must run after those lookups.
        initData();
        return contentView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        staffServiceType.setText(staffInfo.getSkill());
        staffServiceReg.setText(staffInfo.getCity());
    }

    @Override
    public void initEvent() {

    }

    //退出公司
    private void relieveCompany(String providerId) {
        showProgressDialog("退出中..");
        // Request code 0 is passed and echoed back as what, which this callback does not read.
        ProviderHttpRequest.relieveCompany(providerId, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String json, Exception e) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                // By the listener's contract a failed request gives null json and a non-null
                // exception, whose message is shown.
                if (json == null) {
                    showShortToast(e.getMessage());
                    return;
                }
                // Success is the string code "200" in the parsed BaseInfo; any other code shows
                // the server's msg.
                if (baseInfo.getCode().equals("200")) {
                   // RESULT_OK is set before finishing, so an activity that started the host for a
                   // result receives it.
                   getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    showShortToast("退出成功");
                } else showShortToast(baseInfo.getMsg());
            }
        });

    }
    //删除员工
    private void relieveProvider(String providerId) {
        showProgressDialog("退出中..");
        // This follows the same flow as relieveCompany but calls ProviderHttpRequest.relieveProvider,
        // and the progress text and success toast are the same.
        ProviderHttpRequest.relieveProvider(providerId, 0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int what, String json, Exception e) {
                dismissProgressDialog();
                BaseInfo baseInfo = JSONObject.parseObject(json, BaseInfo.class);
                if (json == null) {
                    showShortToast(e.getMessage());
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    showShortToast("退出成功");
                } else showShortToast(baseInfo.getMsg());
            }
        });
    }
}
