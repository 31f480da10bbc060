/*
 * Lets one item class serve both AbsListView and RecyclerView. Subclasses build a BaseView per row
 * through createView, and both paths share bindView to set the selection flag, the view-click
 * listener and the data. The ListAdapter side keeps its own DataSetObservable, so
 * notifyListDataSetChanged fires both that and the RecyclerView notification; refresh swaps the
 * list and then calls it. Item click and long-click listeners are attached only on the
 * RecyclerView path, and they pass a null parent.
 */
package com.beldenia.rwq.library.base;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Describe:Adapter 的基类，每项由 createView 创建的 BaseView 显示
 * 既是 ListView/GridView 的 ListAdapter，也是 RecyclerView 的 Adapter
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends RecyclerView.Adapter<BV> implements ListAdapter {

    protected Activity context;

    /**
     * 传给 refresh 的列表本身，不复制
     */
    protected List<T> list;

    /**
     * 选中项的位置，-1 为没有选中
     */
    public int selectedPosition = -1;

    private BaseView.OnViewClickListener onViewClickListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    /**
     * Observers registered by ListView or GridView live here, separate from RecyclerView's own
     * observers, and they are notified only through notifyListDataSetChanged.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public BaseAdapter(Activity context) {
        this.context = context;
    }

    /**
     * 创建列表项 View
     * @param position RecyclerView 创建时为 RecyclerView.NO_POSITION
     * @param parent
     * @return
     */
    public abstract BV createView(int position, ViewGroup parent);

    /**
     * 换成新的列表并刷新，list 可为 null（显示为空）
     * @param list
     */
    public void refresh(List<T> list) {
        this.list = list;
        notifyListDataSetChanged();
    }

    /**
     * 通知 ListView/GridView 和 RecyclerView 数据已改变
     */
    public void notifyListDataSetChanged() {
        dataSetObservable.notifyChanged();
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    /**
     * 列表项中控件的点击，传给每个 BaseView
     */
    public void setOnViewClickListener(BaseView.OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    /**
     * RecyclerView 的列表项点击，parent 回调为 null
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * RecyclerView 的列表项长按，parent 回调为 null
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public T getItem(int position) {
        // There is no null check here: list and recycler views ask getCount first, which reports 0
        // for a null list, so they request no item then.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * This count is shared by both sides. ListAdapter's getItemId, hasStableIds and
     * getItemViewType are met by the RecyclerView.Adapter methods with matching signatures.
     */
    @Override
    public int getItemCount() {
        return getCount();
    }

    private void bindView(BV bv, int position) {
        // The flag and listener are set before bindView(data), so the subclass can read them while
        // drawing the row.
        bv.selected = isSelected(position);
        bv.onViewClickListener = onViewClickListener;
        bv.bindView(getItem(position));
    }

    // ListAdapter

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BV bv;
        // A recycled row carries its BaseView in the tag, so it is rebound rather than inflated
        // again. A getViewTypeCount of 1 means every recycled row is the same kind.
        if (convertView == null) {
            bv = createView(position, parent);
            convertView = bv.createView();
            convertView.setTag(bv);
        } else {
            bv = (BV) convertView.getTag();
        }
        bindView(bv, position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() <= 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    // RecyclerView.Adapter

    @Override
    public BV onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView creates holders before knowing their position, hence NO_POSITION. The
        // return value of createView is not needed because the holder already owns itemView.
        BV bv = createView(RecyclerView.NO_POSITION, parent);
        bv.createView();
        return bv;
    }

    @Override
    public void onBindViewHolder(final BV bv, int position) {
        bindView(bv, position);
        // Listeners are set again on every bind, so a listener cleared on the adapter is removed
        // from a row when that row is next bound.
        bv.itemView.setOnClickListener(onItemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after items move. getItemId gives RecyclerView's default unless a
                // subclass overrides it.
                int p = bv.getBindingAdapterPosition();
                onItemClickListener.onItemClick(null, v, p, getItemId(p));
            }
        });
        bv.itemView.setOnLongClickListener(onItemLongClickListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = bv.getBindingAdapterPosition();
                return onItemLongClickListener.onItemLongClick(null, v, p, getItemId(p));
            }
        });
    }
}
