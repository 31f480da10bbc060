/*
 * Feeds a list of SkillCenterChild items into StickyGridHeadersGridView. Item positions are list
 * indexes, header ids come from parentService, and header and item views are inflated from the two
 * given layout ids and rebound on reuse. The grid's wrapper passes each section's first position
 * to getHeaderView, so a header shows that item's parentServiceName.
 */
package com.beldenia.rwq.base.view.stickygridheaders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.base.model.SkillCenterChild;

import java.util.List;

/**
 * 技能格子的分组适配器: 按 parentService 分组, 分组标题 (headerResId 中的 headText) 显示
 * parentServiceName, 格子 (itemResId 中的 tvSkillNewName) 显示技能名称, 已选 (select == 1) 换底色.
 * 列表按分组顺序排列, 同组的技能相邻.
 */
public class StickyGridHeadersSimpleArrayAdapter<T extends SkillCenterChild> extends BaseAdapter
        implements StickyGridHeadersSimpleAdapter {

    private final LayoutInflater inflater;
    private final List<T> items;
    private final int headerResId;
    private final int itemResId;

    public StickyGridHeadersSimpleArrayAdapter(Context context, List<T> items, int headerResId, int itemResId) {
        this.inflater = LayoutInflater.from(context);
        // The list reference is stored, not copied, so later changes to it show up after
        // notifyDataSetChanged.
        this.items = items;
        this.headerResId = headerResId;
        this.itemResId = itemResId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        String parentService = items.get(position).getParentService();
        // Equal parentService strings give equal header ids, and a null parentService gives 0.
        return parentService == null ? 0 : parentService.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(headerResId, parent, false);
        }
        TextView headText = convertView.findViewById(R.id.headText);
        headText.setText(items.get(position).getParentServiceName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, parent, false);
        }
        T item = items.get(position);
        TextView name = convertView.findViewById(R.id.tvSkillNewName);
        name.setText(item.getName());
        // Text colour and background are set on every bind because recycled views keep the last
        // item's look. Without this, a cell reused from a selected skill would stay highlighted.
        name.setTextColor(convertView.getResources().getColor(R.color.support_grid_item_text));
        name.setBackgroundResource(item.getSelect() == 1
                ? R.color.support_grid_item_selected : R.color.support_grid_item_normal);
        convertView.setSelected(item.getSelect() == 1);
        return convertView;
    }
}
