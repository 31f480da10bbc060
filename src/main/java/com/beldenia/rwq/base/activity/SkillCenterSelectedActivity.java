/*
 * Shows the skills picked on the tab screen together with every child skill from the provider
 * list, and saves the picks. onCreate wires the layout and the submit button, then onRefresh
 * starts a load through the base list class. getListAsync fetches the groups with type "2",
 * flattens each group's children into skillCenterChildren, appends the selections passed in
 * INTENT_DATA, and hands the result to onLoadSucceed. Pressing next turns selectDataMap into
 * request objects and posts them through saveSkill. On success the screen either finishes or moves
 * on to RegionActivity, depending on the INTENT_FROM value.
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
import com.beldenia.rwq.base.adapter.SkillCenterSelectedAdapter;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.base.model.SkillCenterChildRequst;
import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.library.base.BaseListActivity;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillCenterSelectedActivity extends BaseListActivity<SkillCenterChild,ListView, SkillCenterSelectedAdapter>
implements View.OnClickListener, View.OnLongClickListener, OnBottomDragListener {

    private static final String TAG = "SkillCenterSelectedActivity";
    /**
     * Every child shown in the list. getProviderList appends to it without clearing it first, and
     * the adapter always refreshes from this field.
     */
    private List<SkillCenterChild> skillCenterChildren = new ArrayList<>();
    /**
     * Groups parsed from the last successful provider-list response, each carrying its children.
     */
    private List<SkillCenterInfo> skillCenterInfos = new ArrayList<>();
    /**
     * Raw JSON of the INTENT_DATA extra; it is read only after a successful load, not in onCreate.
     */
    private String data;
    /**
     * Keyed by a child's serviceId, as built in SkillCenterTabActivity. It stays null until a load
     * succeeds with INTENT_DATA present; onClick iterates it and does nothing while it is null.
     */
    private Map<String,List<SkillCenterChild>> selectDataMap;
    private TextView next;
    /**
     * Passed unchanged to RegionActivity after a successful save.
     */
    private String type;
    /**
     * INTENT_FROM value, 0 when absent; 100 makes a successful save finish this screen instead of
     * opening RegionActivity.
     */
    private int from;

    /**
     * Packs the selection JSON, the type and the caller code under the extra keys that onCreate
     * and getProviderList read back; data is parsed later as a map from service id to selected
     * children.
     */
    public static Intent createIntent(Context context, String data, String type,int from) {
        return new Intent(context, SkillCenterSelectedActivity.class).putExtra("INTENT_DATA", data).putExtra("INTENT_TYPE",type).putExtra("INTENT_FROM",from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.skill_center_selected_activity, this);
        type = getIntent().getStringExtra("INTENT_TYPE");
        from = getIntent().getIntExtra("INTENT_FROM",0);
        initView();
        initView();
        initData();
        initEvent();
        // The submit button is looked up after the init calls and gets this activity as its click
        // listener, so onClick handles it.
        next = (TextView) findView(R.id.next);
        next.setText("提交并保存");
        next.setOnClickListener(this);
        // Starts the first load on page 0 through the base class.
        onRefresh();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * The list argument is ignored; refreshAdapter always shows skillCenterChildren, which by then
     * holds the same children that were passed to onLoadSucceed.
     */
    @Override
    public void setList(List<SkillCenterChild> list) {
        setList(new AdapterCallBack<SkillCenterSelectedAdapter>() {
            @Override
            public SkillCenterSelectedAdapter createAdapter() {
                return new SkillCenterSelectedAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(skillCenterChildren);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * The page number is ignored, so every load fetches the whole list with type "2";
     * getProviderList also shows its own progress dialog.
     */
    @Override
    public void getListAsync(int page) {
        showProgressDialog(R.string.loading);
        getProviderList("2");
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void initEvent() {
        lvBaseList.setOnItemClickListener(this);
        lvBaseList.setOnItemLongClickListener(this);
    }

    private void getProviderList(String type) {
        showProgressDialog("加载中...");
        ServiceHttpRequest.getProviderListNew(0, type, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int code, String data, Exception error) {
                // A null body is treated as failure and the exception's message is shown, so a
                // failed response is expected to carry an error.
                if (data == null) {
                    dismissProgressDialog();
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("技能列表", data);
                BaseInfo baseInfo = JSONObject.parseObject(data, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    // The data field is re-serialised with toString and parsed as a list of
                    // groups.
                    skillCenterInfos = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<SkillCenterInfo>>() {
                    });
                    for (SkillCenterInfo skillCenterInfo : skillCenterInfos) {
                        for (SkillCenterChild skillCenterChild : skillCenterInfo.getChild()) {
                            // Only children whose parentService matches the group id get the
                            // group's name. For example, group "A" named X with children whose
                            // parentService are "A" and "B" names only the first, but both are
                            // appended below.
                            if (skillCenterInfo.getServiceId().equals(skillCenterChild.getParentService())) {
                                skillCenterChild.setParentServiceName(skillCenterInfo.getName());
                                skillCenterChild.setParentService(skillCenterInfo.getServiceId());
                            }
                        }
                        skillCenterChildren.addAll(skillCenterInfo.getChild());
                    }
                    // Selections from the tab screen are appended after the fetched children, so
                    // the list holds every fetched child followed by every selected child.
                    SkillCenterSelectedActivity.this.data = getIntent().getStringExtra("INTENT_DATA");
                    if(SkillCenterSelectedActivity.this.data != null) {
                        selectDataMap = JSON.parseObject(SkillCenterSelectedActivity.this.data, new TypeReference<Map<String, List<SkillCenterChild>>>() {
                        });
                        for (String key : selectDataMap.keySet()) {
                            skillCenterChildren.addAll(selectDataMap.get(key));
                        }
                    }
                    onLoadSucceed(0,skillCenterChildren);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                // The dialog is dismissed on both the success path and the error-code path.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Dragging at the bottom closes the screen without saving.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            // Nothing is saved until a load has filled selectDataMap.
            if (selectDataMap == null) {
                return;
            }
            // Each key keeps its list, but every child is copied into a request object holding
            // only name, serviceId, parentService and parentServiceName. The saved JSON is
            // therefore a map from key to these four fields.
            Map<String,List<SkillCenterChildRequst>> map = new HashMap<>();
            for (String k:selectDataMap.keySet()) {
                List<SkillCenterChild> children = selectDataMap.get(k);
                List<SkillCenterChildRequst> list = new ArrayList<>();
                for (SkillCenterChild s:children) {
                    SkillCenterChildRequst request = new SkillCenterChildRequst();
                    request.setName(s.getName());
                    request.setServiceId(s.getServiceId());
                    request.setParentService(s.getParentService());
                    request.setParentServiceName(s.getParentServiceName());
                    list.add(request);
                }
                map.put(k,list);
            }
            String json = JSON.toJSONString(map);
            showProgressDialog("保存中");
            saveSkill(json);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    private void saveSkill(String skills){
        ServiceHttpRequest.selectSkill(0, skills, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int code, String data, Exception error) {
                BaseInfo baseInfo = JSONObject.parseObject(data, BaseInfo.class);
                // A body that parses to nothing only closes the dialog, with no message.
                if(baseInfo == null) {
                    dismissProgressDialog();
                    return;
                }
                if (baseInfo.getCode().equals("200")) {
                    // With from 100 the screen just closes; any other value opens RegionActivity
                    // with the same type and request code 100.
                    if(from == 100) {
                        finish();
                    } else {
                        startActivityForResult(RegionActivity.createIntent(context,type,0),100);
                    }
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
