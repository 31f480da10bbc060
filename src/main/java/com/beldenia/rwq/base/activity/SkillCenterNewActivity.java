/*
 * Shows all skills under one parent service in a grid with sticky category headers, lets the user
 * toggle them, and returns the picks to the caller. onCreate reads the parent service id, a title
 * and a JSON map of earlier picks, then initData requests the categories under that parent. The
 * response is flattened into skillCenterChildList in category order, earlier picks are marked by
 * service id, and that flat list backs the grid, so grid positions index it directly. setNumText
 * rebuilds the tem selection after each change, and the save button returns tem under the parent
 * service id.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.base.view.stickygridheaders.StickyGridHeadersGridView;
import com.beldenia.rwq.base.view.stickygridheaders.StickyGridHeadersSimpleArrayAdapter;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillCenterNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StickyGridHeadersGridView.OnHeaderClickListener, StickyGridHeadersGridView.OnHeaderLongClickListener {

    private StickyGridHeadersSimpleArrayAdapter stickyGridHeadersSimpleArrayAdapter;
    private List<SkillCenterInfo> skillCenterInfos = new ArrayList<>();
    private GridView mGridView;
    private Toast mToast;
    private ImageButton backSkill;
    private TextView titleTV, selectNum, save;
    /**
     * 父级技能服务标识
     */
    private String parentService;
    /**
     * 父级技能服务名称
     */
    private String serviceName;
    /**
     * Custom result code passed to setResult on save in place of RESULT_OK.
     */
    public static final int resultCode = 100;
    /**
     * Current picks, rebuilt by setNumText; save serializes exactly this list.
     */
    private List<SkillCenterChild> tem;
    /**
     * Earlier picks from INTENT_DATA; only the children's service ids are compared, and the keys
     * serve only to reach the lists.
     */
    public Map<String, List<SkillCenterChild>> selectDataMap;

    /**
     * Flat list of every child of every category in response order; the grid shows it, so item
     * positions index it.
     */
    private List<SkillCenterChild> skillCenterChildList = new ArrayList<>();

    public static Intent createIntent(Context context, String title, String name, String data, int from) {
        return new Intent(context, SkillCenterNewActivity.class).putExtra("INTENT_TYPE", title).putExtra("INTENT_TITLE", name)
                .putExtra("INTENT_DATA", data).putExtra("INTENT_FROM", from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_new_card);
        ActivityStackManager.getInstance().pushActivity(this);

        //初始化页面
        parentService = getIntent().getStringExtra("INTENT_TYPE");
        serviceName = getIntent().getStringExtra("INTENT_TITLE");
        // The map must be parsed before initData runs, since the load callback reads it to restore
        // earlier picks.
        selectDataMap = JSON.parseObject(getIntent().getStringExtra("INTENT_DATA"), new TypeReference<Map<String, List<SkillCenterChild>>>() {
        });

        // initView runs before initData so that the title, the grid and the selection counter
        // exist when the load callback writes to them.
        initView();
        initEvent();
        initData();
    }


    @Override
    public void initView() {
        mGridView = (GridView) findView(R.id.asset_grid);
        mGridView.setOnItemClickListener(this);
        backSkill = (ImageButton) findView(R.id.backSkill);

        backSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((StickyGridHeadersGridView) mGridView).setOnHeaderClickListener(this);
        ((StickyGridHeadersGridView) mGridView).setOnHeaderLongClickListener(this);
        titleTV = (TextView) findView(R.id.titleTV);
        titleTV.setText(serviceName);
        save = (TextView) findView(R.id.save);
        selectNum = (TextView) findView(R.id.selectNum);
        save.setOnClickListener(this);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        getProviderList(parentService);
    }

    /**
     * 设置选中个数
     */
    private void setNumText() {
        // Scans every category, so the count covers all categories under this parent, and stamps
        // each picked child with its category's name and id so that save carries them; for
        // example, two picked children show 累计已选择2个.
        tem = new ArrayList<>();
        for (SkillCenterInfo skillCenterInfo : skillCenterInfos) {
            for (SkillCenterChild skillCenterChild : skillCenterInfo.getChild()) {
                if (skillCenterChild.getSelect() == 1) {
                    skillCenterChild.setParentServiceName(skillCenterInfo.getName());
                    skillCenterChild.setParentService(skillCenterInfo.getServiceId());
                    tem.add(skillCenterChild);
                }
            }
        }
        //设置标题
        String num = tem.size() + "";
        String text = "累计已选择" + num + "个";
        selectNum.setText(text);
    }

    /**
     * 请求技能列表
     */
    private void getProviderList(String serviceId) {
        showProgressDialog("加载中...");

        // Page 0 is passed; the response is parsed as a list of categories with their children.
        ServiceHttpRequest.getProviderListNew(0, serviceId, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultString,
                                       Exception e) {
                if (resultString == null) {
                    dismissProgressDialog();
                    showShortToast(e.getMessage());
                    return;
                }
                Log.d("技能列表", resultString);
                BaseInfo baseInfo = JSONObject.parseObject(resultString, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    skillCenterInfos = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<SkillCenterInfo>>() {
                    });

                    //组装数据
                    for (SkillCenterInfo skillCenterInfo : skillCenterInfos) {
                        for (SkillCenterChild skillCenterChild : skillCenterInfo.getChild()) {
                            // Only children whose own parentService already equals the category id
                            // get the category name and id written here; setNumText stamps the
                            // picked ones later regardless.
                            if (skillCenterInfo.getServiceId().equals(skillCenterChild.getParentService())) {
                                skillCenterChild.setParentServiceName(skillCenterInfo.getName());
                                skillCenterChild.setParentService(skillCenterInfo.getServiceId());
                            }
                        }
                        // Appends each category's children after those of the previous categories,
                        // keeping the response order.
                        skillCenterChildList.addAll(skillCenterInfo.getChild());

                    }

                    //设置之前选中的
                    if (selectDataMap.size() > 0) {
                        // Marks a child when its service id matches any child in any list of the
                        // earlier map; a child with no match keeps the flag it came with in the
                        // response.
                        for (SkillCenterChild skillCenterChild : skillCenterChildList) {
                            for (String parent : selectDataMap.keySet()) {
                                for (SkillCenterChild child : selectDataMap.get(parent)) {
                                    if (child.getServiceId().equals(skillCenterChild.getServiceId())) {
                                        skillCenterChild.setSelect(1);
                                    }
                                }
                            }
                        }
                    }
                    // Runs before the adapter is built so the counter reflects the restored picks.
                    setNumText();

                    // Built with the application context, the header layout and the item layout
                    // over skillCenterChildList.
                    stickyGridHeadersSimpleArrayAdapter = new StickyGridHeadersSimpleArrayAdapter<SkillCenterChild>(getActivity().getApplicationContext(), skillCenterChildList, R.layout.header,
                            R.layout.skillnew_grid_item);
                    mGridView.setAdapter(stickyGridHeadersSimpleArrayAdapter);

                } else {
                    showShortToast(baseInfo.getMsg());
                }
                // Dismissed after both a success and an error code; the null-body path dismisses
                // before returning.
                dismissProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                Map<String, List<SkillCenterChild>> map = new HashMap<>();
                // Example: with parentService 12 and two picks, the result is an object whose key
                // 12 holds both children, returned in the data extra.
                map.put(parentService, tem);
                String resultData = JSON.toJSONString(map);
                Intent intent = new Intent();
                intent.putExtra("data", resultData);
                // The caller receives 100 rather than RESULT_OK, so it has to check for that
                // value.
                setResult(resultCode, intent);
                finish();
                break;
        }
    }

    /**
     * The position indexes skillCenterChildList directly; a tap flips the flag, redraws the grid
     * and recounts the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //多选逻辑
        if (skillCenterChildList.get(position).getSelect() == 1) {
            skillCenterChildList.get(position).setSelect(0);
        } else {
            skillCenterChildList.get(position).setSelect(1);
        }
        stickyGridHeadersSimpleArrayAdapter.notifyDataSetChanged();
        setNumText();
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long itemId) {
        String headerText = "Header " + ((TextView) view.findViewById(R.id.headText)).getText().toString() + " was tapped.";
        // One Toast is reused, so repeated header taps update the text already showing instead of
        // queuing new toasts.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), headerText, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(headerText);
        }
        mToast.show();
    }

    @Override
    public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
        // A long press reads the header text from android.R.id.text1, while a tap reads
        // R.id.headText.
        String headerText = "Header " + ((TextView) view.findViewById(android.R.id.text1)).getText().toString() + " was long pressed.";
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), headerText, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(headerText);
        }
        mToast.show();
        // Returning true consumes the long press.
        return true;
    }

}
