/*
 * Lets the user browse skill groups in tabbed pages and counts the skills already chosen before
 * passing them on. initData fetches the groups with type "0", and only after that succeeds does
 * getSkills fetch the saved selection, mark matching children, and build one SkillCenterFragment
 * per group in the ViewPager. stringListMap holds the current selection keyed by service id;
 * refreshData replaces it and updates the count, and the next button serialises it to
 * SkillCenterSelectedActivity. mFragments and skillCenterInfos share indexes, which MyPagerAdapter
 * relies on for pages and titles.
 */
package com.beldenia.rwq.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.fragment.SkillCenterFragment;
import com.beldenia.rwq.base.model.BaseInfo;
import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.base.util.ViewFindUtils;
import com.beldenia.rwq.library.base.BaseActivity;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;
import com.beldenia.rwq.library.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillCenterTabActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {

    private Context mContext = this;
    private MyPagerAdapter mAdapter;
    /**
     * One fragment per group, added in the same order as skillCenterInfos; the pager adapter reads
     * this list live.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<SkillCenterInfo> skillCenterInfos = new ArrayList<>();
    private TextView selectNumSkill;
    /**
     * Selection keyed by a child's serviceId, with each value holding the chosen children under
     * it. getSkills and refreshData replace it rather than merge into it.
     */
    private Map<String,List<SkillCenterChild>> stringListMap = new HashMap<>();
    private String data;
    private String type;
    private int from;

    /**
     * The type and caller code are only read back and forwarded to SkillCenterSelectedActivity.
     */
    public static Intent createIntent(Context context,String type,int from) {
        return new Intent(context, SkillCenterTabActivity.class).putExtra("INTENT_TYPE",type).putExtra("INTENT_FROM",from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_tab);
        ActivityStackManager.getInstance().pushActivity(this);
        initView();
        initEvent();
        initData();
        // These are read after initData has started the request, which works because only onClick
        // uses them.
        type = getIntent().getStringExtra("INTENT_TYPE");
        from = getIntent().getIntExtra("INTENT_FROM",0);
    }


    @Override
    public void onTabSelect(int position) {
        // Shows the tab index as a toast.
        Toast.makeText(mContext, "onTabSelect&position--->" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabReselect(int position) {
        Toast.makeText(mContext, "onTabReselect&position--->" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {
        selectNumSkill = (TextView) findView(R.id.selectNumSkill);
    }

    @Override
    public void initData() {
        getProviderList("0");
    }

    @Override
    public void initEvent() {
        findView(R.id.nextTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nextTv) {
            // An empty map stops here with a toast, so SkillCenterSelectedActivity receives at
            // least one key from this screen.
            if(stringListMap.size() <= 0){
                showShortToast("没有选择技能");
                return;
            }
            String json = JSON.toJSONString(stringListMap);
            // Uses request code 1; this activity does not override onActivityResult.
            startActivityForResult(SkillCenterSelectedActivity.createIntent(context,json,type,from),1);
        }
    }

    /**
     * Stores the given map by reference, then counts children over all keys; for example, {"a":
     * [x, y], "b": [z]} shows 3.
     */
    public void refreshData(Map<String,List<SkillCenterChild>> map) {
        this.stringListMap = map;
        List<SkillCenterChild> chidlList = new ArrayList<>();
        for (String key:map.keySet() ){
            chidlList.addAll(map.get(key));
        }
        int size = chidlList.size();
        selectNumSkill.setText("累计已选择"+ size +"个");
    }

    private void getProviderList(String type) {
        showProgressDialog("加载中...");
        ServiceHttpRequest.getProviderListNew(0, type, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int code, String data, Exception error) {
                // A null body closes the dialog silently, and the pages are never built.
                if(data == null) {
                    dismissProgressDialog();
                    return;
                }
                BaseInfo baseInfo = JSONObject.parseObject(data, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    skillCenterInfos = JSON.parseObject(baseInfo.getData().toString(), new TypeReference<ArrayList<SkillCenterInfo>>() {
                    });
                    // The saved selection is fetched only once the groups are known, since marking
                    // children needs them.
                    getSkills();
                } else {
                    showShortToast(baseInfo.getMsg());
                }
                // This runs as soon as getSkills is issued, so the dialog does not wait for the
                // second response.
                dismissProgressDialog();
            }
        });
    }

    private void getSkills(){
        ServiceHttpRequest.getSkills(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int code, String data, Exception error) {
                if (data == null) {
                    // Unlike getProviderList, this path shows the error message; the pages are not
                    // built.
                    showShortToast(error.getMessage());
                    return;
                }
                Log.d("获取已经保存的技能", data);
                BaseInfo baseInfo = JSONObject.parseObject(data, BaseInfo.class);
                if (baseInfo.getCode().equals("200")) {
                    if(baseInfo.getData() != null) {
                        JSONObject jsonObject = JSONObject.parseObject(baseInfo.getData().toString());
                        String skills = (String) jsonObject.get("skills");
                        String skillObject = (String) jsonObject.get("skillObject");
                        // Only a non-empty skillObject replaces the current map; it is parsed in
                        // the same map shape that onClick serialises.
                        if(!StringUtil.isEmpty(skillObject)) {
                            stringListMap = JSON.parseObject(skillObject, new TypeReference<Map<String, List<SkillCenterChild>>>() {
                            });
                        }
                    }
                    for (SkillCenterInfo skillCenterInfo:skillCenterInfos) {
                        if(stringListMap.size() > 0) {
                            for (String key : stringListMap.keySet()) {
                                for (SkillCenterChild skillCenterChild : skillCenterInfo.getChild()) {
                                    // A child is marked when its serviceId is a key of the map,
                                    // and its count is that key's list length. For example, key
                                    // "s1" with two chosen entries gives the child with serviceId
                                    // "s1" select 1 and selectNum 2.
                                    if (key.equals(skillCenterChild.getServiceId())) {
                                        skillCenterChild.setSelect(1);
                                        skillCenterChild.setSelectNum(stringListMap.get(key).size());
                                    }
                                }
                            }
                        }
                        // Every fragment gets the same map instance that refreshData then stores.
                        mFragments.add(SkillCenterFragment.getInstance(skillCenterInfo.getName(),skillCenterInfo,stringListMap));
                    }
                    refreshData(stringListMap);
                    View decorView =
                            getWindow().getDecorView();
                    ViewPager vp = ViewFindUtils.find(decorView, R.id.vp);
                    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    vp.setAdapter(mAdapter);
                    SlidingTabLayout tabLayout = ViewFindUtils.find(decorView, R.id.tl_1);
                    tabLayout.setViewPager(vp);
                    // The views are looked up from the decor view only now, after the data exists,
                    // and the tab strip is bound to the pager before the first page is shown.
                    vp.setCurrentItem(0);
                } else {
                    showShortToast(baseInfo.getMsg());
                }
            }
        });
    }

    /**
     * Serves fragments and titles from the activity's lists, so getPageTitle needs
     * skillCenterInfos to hold at least getCount entries.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return skillCenterInfos.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
