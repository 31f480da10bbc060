/*
 * Shows a staff member's evaluations as a list with one line per entry, or an empty-state text
 * when there are none. getInstance sets the fields directly and also stores the title, the
 * StaffInfo as fastjson JSON, and the status in the arguments. onCreate reads the arguments back
 * only when the fragment is restored from saved state. onCreateView inflates the layout, finds the
 * list and empty views, then runs initView, initEvent and initData in that order. initData fills
 * the list from staffInfo.getEvaluations().
 */
package com.beldenia.rwq.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.StaffInfo;
import com.beldenia.rwq.library.base.BaseFragment;

import java.util.List;

/**
 * 员工详情的评价页
 */
public class StaffEvaluationFragment extends BaseFragment {

    private String mTitle;
    private StaffInfo staffInfo;
    private String status;

    /**
     * The StaffInfo goes through JSON, so after recreation the fragment holds a new object parsed
     * from the arguments, not the instance passed in here.
     */
    public static StaffEvaluationFragment getInstance(String title, StaffInfo staffInfo, String status) {
        StaffEvaluationFragment sf = new StaffEvaluationFragment();
        sf.mTitle = title;
        sf.staffInfo = staffInfo;
        sf.status = status;
        // Kept in the arguments too: a fragment that the system recreates has only those.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("staffInfo", JSON.toJSONString(staffInfo));
        args.putString("status", status);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null saved state means first creation, where getInstance already set the fields; on
        // recreation the fields start out null and must be rebuilt from the arguments.
        if (savedInstanceState != null) {
            mTitle = getArguments().getString("title");
            staffInfo = JSON.parseObject(getArguments().getString("staffInfo"), StaffInfo.class);
            status = getArguments().getString("status");
        }
    }

    private ListView staffEvaluationLv;
    private TextView staffEvaluationEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_staff_evaluation, null);
        staffEvaluationLv = ((ListView) contentView.findViewById(R.id.staffEvaluationLv));
        staffEvaluationEmpty = ((TextView) contentView.findViewById(R.id.staffEvaluationEmpty));

        // initData uses both views, so the findViewById calls above must run before it.
        initView();
        initEvent();
        initData();
        return contentView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // 每条评价一行，没有评价时显示“暂无评价”
        List<String> evaluations = staffInfo.getEvaluations();
        // Null and empty lists take the same path: the list is hidden and the empty text is shown.
        if (evaluations == null || evaluations.isEmpty()) {
            staffEvaluationLv.setVisibility(View.GONE);
            staffEvaluationEmpty.setVisibility(View.VISIBLE);
            return;
        }
        staffEvaluationEmpty.setVisibility(View.GONE);
        staffEvaluationLv.setVisibility(View.VISIBLE);
        // Each string becomes one row in the platform's single-TextView item layout.
        staffEvaluationLv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, evaluations));
    }

    @Override
    public void initEvent() {

    }
}
