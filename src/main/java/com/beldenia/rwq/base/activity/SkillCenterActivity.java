/*
 * Shows skill categories in a list on the left and the skills of the chosen category in a grid,
 * lets the user toggle skills on and off, and forwards the picks to the next screen. Loading runs
 * as a chain. getListAsync shows a progress dialog and requests the category tree. Its callback
 * stores the tree in skillCenterInfos and then requests the skills the provider saved earlier, and
 * that callback marks those skills selected before filling both views. The list adapter's
 * selectedPosition decides which category the grid shows, and the grid holds the same child
 * objects as skillCenterInfos, so a selection flag set through either one is seen by both. A
 * RESULT_OK answer from the next screen closes this one with RESULT_OK too.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.adapter.SkillCenterAdapter;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.library.base.BaseListActivity;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：SkillCenterActivity
 * 类描述：技能中心页面，用于选择技能
 */

public class SkillCenterActivity extends BaseListActivity<SkillCenterInfo, ListView, SkillCenterAdapter> implements View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {
    public static final int REQUEST_SEARCH = 100;
    /**
     * Category tree from the server; each list response replaces it wholesale, and the next button
     * scans it for selected children.
     */
    private List<SkillCenterInfo> skillCenterInfos = new ArrayList<>();
    /**
     * Title passed in as INTENT_TYPE, handed on unchanged to SkillCenterSelectedActivity.
     */
    private String type;
    /**
     * Service ids of skills the provider saved earlier, split from a comma-separated string in
     * getSkills.
     */
    private List<String> selectedSkills = new ArrayList<>();
    private static final String TAG = "SkillCenterActivity";
    private TextView next, selectNum;
    /**
     * 主页面当前选择的标识
     */
    private int from;
    /**
     * Selected children gathered by the last tap on the next button; rebuilt from scratch on each
     * tap.
     */
    private List<SkillCenterChild> tem;

    public static Intent createIntent(Context context, String title, int from) {
        return new Intent(context, SkillCenterActivity.class).putExtra("INTENT_TYPE", title).putExtra("INTENT_FROM", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skill_center_activity, this);

        //初始化页面
        type = getIntent().getStringExtra("INTENT_TYPE");
        from = getIntent().getIntExtra("INTENT_FROM", 0);
        initView();
        initData();
        initEvent();
        next = findView(R.id.next);
        selectNum = findView(R.id.selectNum);
        next.setOnClickListener(this);

        // The grid is wired after the base init calls, and onRefresh below starts loading only
        // once the grid adapter exists, since the load callback writes into it.
        lvBaseListGv = (GridView) findView(R.id.lvBaseListGv);
        gridAdapter = new GridViewAdapter(this);
        lvBaseListGv.setAdapter(gridAdapter);
        lvBaseListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Grid positions index the child list of the category at adapter.selectedPosition,
            // because the grid is filled from that category's children; a tap flips that child's
            // select flag between 1 and 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 当选择一个item的时候
                //多选逻辑
                if (skillCenterInfos.get(adapter.selectedPosition).getChild().get(position).getSelect() == 1) {
                    skillCenterInfos.get(adapter.selectedPosition).getChild().get(position).setSelect(0);
                } else {
                    skillCenterInfos.get(adapter.selectedPosition).getChild().get(position).setSelect(1);
                }
                // setSeclection ignores the position and only redraws, which repaints the toggled
                // cell from its flag.
                gridAdapter.setSeclection(position);
            }

        });

        onRefresh();

    }

    private GridView lvBaseListGv;
    private GridViewAdapter gridAdapter;

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Creates the category adapter on first use; each refresh resets the highlighted category to
     * the first one, matching getSkills, which loads the first category's children into the grid.
     */
    @Override
    public void setList(final List<SkillCenterInfo> list) {
        super.setList(new AdapterCallBack<SkillCenterAdapter>() {
            @Override
            public SkillCenterAdapter createAdapter() {
                return new SkillCenterAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
                adapter.selectedPosition = 0;
                adapter.isSelected(0);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * The page is ignored because the whole tree arrives in one request; the response callbacks
     * dismiss the progress dialog shown here.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
        getProviderList();
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void initEvent() {
        // Taps on the category list switch which category's skills the grid shows.
        lvBaseList.setOnItemClickListener(this);
        lvBaseList.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A drag from the bottom closes the page without setting a result.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:

                //收集当前选中的技能
                tem = new ArrayList<>();
                // Keyed by each child's service id with a one-element list as the value, so two
                // picked children that share an id end up once in the map but twice in tem.
                Map<String, List<SkillCenterChild>> temMap = new HashMap<>();
                for (SkillCenterInfo skillCenterInfo : skillCenterInfos) {
                    for (SkillCenterChild skillCenterChild : skillCenterInfo.getChild()) {
                        if (skillCenterChild.getSelect() == 1) {
                            tem.add(skillCenterChild);
                            temMap.put(skillCenterChild.getServiceId(), Collections.singletonList(skillCenterChild));
                        }
                    }
                }
                // With nothing selected the page stays open and shows a toast instead of opening
                // the next screen.
                if (tem.size() <= 0) {
                    showShortToast("没有选择技能");
                    return;
                }

                // Example: two picked children with ids a and b serialize as an object with keys a
                // and b, each holding a one-item array.
                String temString = JSON.toJSONString(temMap);
                if (from == 100) {
                    startActivityForResult(SkillCenterSelectedActivity.createIntent(context, temString, type, from), 100);
                } else {
                    startActivityForResult(SkillCenterSelectedActivity.createIntent(context, temString, type, from), 100);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 100 closes this page, passing RESULT_OK up with an
        // empty intent; a cancel leaves the user here with the selections intact.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the highlight, then reloads the grid with the tapped category's children; the grid
        // receives the same objects, so earlier toggles in that category still show.
        adapter.selectedPosition = position;
        adapter.isSelected(position);
        adapter.notifyListDataSetChanged();
        gridAdapter.setInfoData(adapter.getItem(position).getChild());
    }

    private void getProviderList() {
        ServiceHttpRequest.getProviderList(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultString,
                                       Exception e) {
                // A null body means the request failed, and e carries the reason.
                if (resultString == null) {
                    dismissProgressDialog();
                    showShortToast(e.getMessage());
                    return;
                }
                Log.d("技能列表", resultString);
                BaseInfo baseInfo = JSONObject.parseObject(resultString, BaseInfo.class);
                // The code field is compared as a string; any other value shows the server's
                // message and ends loading here.
                if (baseInfo.getCode().equals("200")) {
                    skillCenterInfos = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<SkillCenterInfo>>() {
                    });

                    // Saved skills are fetched only after the tree is stored, because getSkills
                    // sets flags on these objects.
                    getSkills();


                } else {
                    showShortToast(baseInfo.getMsg());
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Grid adapter over the current category's children; it keeps its own list but the same
     * element objects, so flags set through skillCenterInfos show on the next redraw.
     */
    private class GridViewAdapter extends BaseAdapter {
        private List<SkillCenterChild> info = new ArrayList<>();
        private int location = -1;
        Context context;
        LayoutInflater layoutInflater;

        GridViewAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            return info.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the child's service id parsed as a long; an id that is not a decimal
            // number throws NumberFormatException.
            return Long.parseLong(info.get(position).getServiceId());
        }

        public void setInfoData(List<SkillCenterChild> temp) {
            info.clear();
            info.addAll(temp);
            // Invalidated rather than changed, because the whole content is swapped.
            notifyDataSetInvalidated();//刷新ui

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on each call and convertView is not reused, so unselected
            // cells keep the layout's default look without needing a reset.
            View view = layoutInflater.inflate(
                    R.layout.skill_grid_item, null);

            TextView tv = (TextView) view.findViewById(R.id.tvGridItemName);
            if (info.get(position).getSelect() == 1) {
                tv.setBackground(getResources().getDrawable(R.drawable.round_green));
                tv.setTextColor(Color.WHITE);
            }

            tv.setText(info.get(position).getName());

            return view;
        }

        public void setSeclection(int position) {

            notifyDataSetChanged();
        }

    }

    private void getSkills() {
        ServiceHttpRequest.getSkills(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultString,
                                       Exception e) {
                if (resultString == null) {
                    dismissProgressDialog();
                    showShortToast(e.getMessage());
                    return;
                }
                Log.d("获取已经保存的技能", resultString);
                BaseInfo baseInfo = JSONObject.parseObject(resultString, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    if (baseInfo.getData() != null) {
                        // The data object's skills field holds a comma-separated id list; for
                        // example "3,7" marks every child whose service id is 3 or 7 as selected.
                        selectedSkills = Arrays.asList(JSONObject.parseObject(baseInfo.getData().toString()).getString("skills").split(","));
                        for (SkillCenterInfo skillCenterInfo : skillCenterInfos) {
                            for (SkillCenterChild skillCenterChild : skillCenterInfo.getChild()) {
                                if (skillCenterInfos.size() > 0) {
                                    for (String item : selectedSkills) {
                                        if (item.equals(skillCenterChild.getServiceId())) {
                                            skillCenterChild.setSelect(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The grid starts on the first category, matching the highlight reset in
                    // setList.
                    gridAdapter.setInfoData(skillCenterInfos.get(0).getChild());
                    // Hands the full tree to the base list activity's success path, which fills
                    // the category list.
                    onLoadSucceed(0, skillCenterInfos);

                } else {
                    showShortToast(baseInfo.getMsg());
                }
                // Closes the progress dialog opened in getListAsync after both a success and an
                // error code.
                dismissProgressDialog();

            }
        });
    }
}
