/*
 * Shows one tab of skill categories as a grid, marks the categories that already have picks, and
 * opens a detail screen when one is tapped. The grid adapter copies the category list from
 * skillCenterInfo, so it holds the same SkillCenterChild objects that refreshData later edits.
 * temMap maps a serviceId to the skills chosen under it. It goes to SkillCenterNewActivity as JSON
 * and comes back through onActivityResult, where it is merged, stripped of empty lists and passed
 * to SkillCenterTabActivity. Arguments are written by getInstance and read back in onCreate only
 * when the fragment is recreated.
 */
package com.beldenia.rwq.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.beldenia.rwq.R;
import com.beldenia.rwq.base.activity.SkillCenterNewActivity;
import com.beldenia.rwq.base.activity.SkillCenterTabActivity;
import com.beldenia.rwq.base.application.ActivityStackManager;
import com.beldenia.rwq.base.model.SkillCenterChild;
import com.beldenia.rwq.base.model.SkillCenterInfo;
import com.beldenia.rwq.library.base.BaseFragment;
import com.beldenia.rwq.library.interfaces.OnBottomDragListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Describe: 技能栏
 */
public class SkillCenterFragment extends BaseFragment implements View.OnClickListener,View.OnLongClickListener, OnBottomDragListener {

    /**
     * Values are set by getInstance, which also keeps copies in the arguments; a fragment that the
     * system recreates reads them back in onCreate, before initData reads skillCenterInfo.
     */
    private String mTitle;
    private SkillCenterInfo skillCenterInfo;

    /**
     * Request code for SkillCenterNewActivity; onActivityResult reacts only when this comes back
     * together with that activity's resultCode.
     */
    public static final int REQUEST_SEARCH=100;
    /**
     * Keyed by serviceId. getInstance stores the caller's map object itself, so puts made here are
     * seen by every holder of that map; after recreation it is a new map parsed from the
     * arguments.
     */
    private Map<String, List<SkillCenterChild>> temMap = new HashMap<>();

    public static SkillCenterFragment getInstance(String title, SkillCenterInfo skillCenterInfo,
                                                  Map<String, List<SkillCenterChild>> temMap) {
        SkillCenterFragment sf = new SkillCenterFragment();
        sf.mTitle = title;
        sf.skillCenterInfo = skillCenterInfo;
        sf.temMap=temMap;
        Bundle args = new Bundle();
        args.putString("title", title);
        // Both objects are stored as JSON text, which onCreate parses back with fastjson.
        args.putString("skillCenterInfo", JSON.toJSONString(skillCenterInfo));
        args.putString("temMap", JSON.toJSONString(temMap));
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTitle = getArguments().getString("title");
            skillCenterInfo = JSON.parseObject(getArguments().getString("skillCenterInfo"), SkillCenterInfo.class);
            // The anonymous TypeReference keeps the generic type, so list elements come back as
            // SkillCenterChild rather than as generic JSON objects.
            temMap = JSON.parseObject(getArguments().getString("temMap"), new TypeReference<Map<String, List<SkillCenterChild>>>() {
            });
        }
    }

    private GridView lvBaseListGv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_skill_card, null);
        lvBaseListGv = (GridView) contentView.findViewById(R.id.lvBaseListGv);

        initView();
        initEvent();
        // initData sets the adapter on lvBaseListGv, so it must run after the lookup above.
        initData();
        System.out.println(mTitle);
        return contentView;
    }

    @Override
    public void initView() {

    }

    private GridViewAdapter gridAdapter;

    @Override
    public void initData() {

        gridAdapter = new GridViewAdapter(getContext());
        lvBaseListGv.setAdapter(gridAdapter);
        // addAll copies references, not the items, so the adapter shows the very objects that
        // refreshData later changes.
        gridAdapter.setInfoData(skillCenterInfo.getChild());

        lvBaseListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes skillCenterInfo's own list; this matches the grid because the
                // adapter copied that list in the same order.
                String serviceId=skillCenterInfo.getChild().get(i).getServiceId();
                String name=skillCenterInfo.getChild().get(i).getName();
                // The whole current selection map is sent as JSON; the reply is handled in
                // onActivityResult under REQUEST_SEARCH.
                startActivityForResult(SkillCenterNewActivity
                        .createIntent(getContext(),serviceId,name,JSON.toJSONString(temMap),1),REQUEST_SEARCH);
            }
        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Each cell shows a SkillCenterChild's name and, depending on select and selectNum, a
     * highlighted style and a count badge.
     */
    private class GridViewAdapter extends BaseAdapter{
        Context context;
        LayoutInflater layoutInflater;
        private int location = -1;
        private List<SkillCenterChild> info= new ArrayList<>();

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
            // The id is the serviceId read as a long, so "12" gives 12.
            return Long.parseLong(info.get(position).getServiceId());
        }

        public void setInfoData(List<SkillCenterChild> info) {
            this.info.clear();
            this.info.addAll(info);
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call instead of reusing convertView, so each cell
            // starts from the layout's default look and the unmatched case needs no reset.
            View itemView = layoutInflater.inflate(R.layout.skill_grid_item, null);
            MsgView rtv_msg_tip=((MsgView) itemView.findViewById(R.id.rtv_msg_tip));
            FrameLayout frameLayout= ((FrameLayout) itemView.findViewById(R.id.gridLL));
            TextView textView= ((TextView) itemView.findViewById(R.id.tvGridItemName));
            // Example: select 1 with selectNum 3 gives a green cell, white text and a badge of 3;
            // select 0 with selectNum 3 gives the alpha background; selectNum 0 leaves the default
            // look whatever select is.
            if(info.get(position).getSelect()==1&&info.get(position).getSelectNum()>0)
            {
                frameLayout.setBackground(getResources().getDrawable(R.drawable.round_green));
                textView.setTextColor(Color.WHITE);
                if(rtv_msg_tip != null)
                    UnreadMsgUtils.show(rtv_msg_tip, info.get(position).getSelectNum());
            }
            else if(info.get(position).getSelect()==0&&info.get(position).getSelectNum()>0)
            {
                frameLayout.setBackground(getResources().getDrawable(R.drawable.round_alpha));
            }
            textView.setText(info.get(position).getName());
            return itemView;
        }

        public void setSeclection(int position) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_SEARCH&&resultCode==SkillCenterNewActivity.resultCode){
            if(data==null){
                return;
            }
            // The extra holds a JSON object of serviceId to skill list; each value is a fastjson
            // array, so it is turned back into text and reparsed into a typed SkillCenterChild
            // list.
            Map<String, List<SkillCenterChild>> map = (Map<String, List<SkillCenterChild>>) JSON.parse(data.getStringExtra("data"));
            for (String key : map.keySet()){
                List<SkillCenterChild> selectSkills = JSON.parseObject(map.get(key).toString(),
                        new TypeReference<ArrayList<SkillCenterChild>>(){});
                // Keys from the reply overwrite the same keys in temMap; other keys keep their
                // lists.
                temMap.put(key,selectSkills);
            }
            //检查所有的参数
            temMap=checkParams(temMap);
            // Example: the reply {"12":[a,b],"15":[]} sets key 12 to two skills, checkParams then
            // drops 15, and here the category with serviceId 12 gets selectNum 2.
            refreshData();
        }
    }

    //检查所有的参数(就地去掉空的选择,所有tab共用这一个map)
    private Map<String, List<SkillCenterChild>> checkParams(Map<String, List<SkillCenterChild>> temMap){
        // Removing through the values iterator deletes the whole entry from the map itself, so the
        // caller's object is changed and that same object is returned.
        Iterator<List<SkillCenterChild>> lists=temMap.values().iterator();
        while(lists.hasNext()){
            if(lists.next().size()==0){
                lists.remove();
            }
        }
        return temMap;
    }

    //refresh界面
    private void refreshData() {
        // selectNum is first reset to 0 for every category, so a category whose key was removed
        // loses its badge; a matching key sets select to 1 and selectNum to that list's size.
        for (SkillCenterChild skillCenterChild:skillCenterInfo.getChild() ){
            String serviceId=skillCenterChild.getServiceId();
            skillCenterChild.setSelectNum(0);
            for (String key:temMap.keySet()){
                if(serviceId.equals(key)){
                    skillCenterChild.setSelect(1);
                    skillCenterChild.setSelectNum(temMap.get(key).size());
                }
            }
        }
        // The adapter holds these same objects, so notifying it redraws the new counts; the tab
        // activity, fetched from ActivityStackManager, then receives the merged map.
        gridAdapter.notifyDataSetChanged();
        //改变activity值
        ((SkillCenterTabActivity)ActivityStackManager.getActivity(SkillCenterTabActivity.class)).refreshData(temMap);
    }
}
