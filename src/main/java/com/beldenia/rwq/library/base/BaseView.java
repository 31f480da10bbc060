package com.beldenia.rwq.library.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Describe:列表项 View 的基类，由 BaseAdapter 创建和绑定（ListView 与 RecyclerView 共用）
 * 子类在 createView 中找控件，在 bindView 中显示数据
 */
public abstract class BaseView<T> extends BaseViewHolder {

    protected Activity context;

    /**
     * 当前绑定的数据
     */
    public T data = null;

    /**
     * 是否为 Adapter 选中的那一项，绑定前由 BaseAdapter 设置
     */
    public boolean selected = false;

    /**
     * 由 BaseAdapter 设置，子类在控件点击时回调
     */
    protected OnViewClickListener onViewClickListener;

    /**
     * @param context
     * @param layoutResId 列表项布局
     * @param parent
     */
    public BaseView(Activity context, int layoutResId, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
    }

    /**
     * 子类找到控件后返回 super.createView()
     * @return itemView
     */
    public View createView() {
        return itemView;
    }

    /**
     * 显示数据，子类先调用 super.bindView
     * @param data
     */
    public void bindView(T data) {
        this.data = data;
    }

    public <V extends View> V findView(int id) {
        return findViewById(id);
    }

    /**
     * 找到控件并设置点击监听
     */
    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findViewById(id);
        v.setOnClickListener(listener);
        return v;
    }

    public int getColor(int id) {
        return context.getColor(id);
    }

    public Drawable getDrawable(int id) {
        return context.getDrawable(id);
    }

    /**
     * 列表项中控件的点击
     */
    public interface OnViewClickListener {
        void onViewClick(BaseView bv, View v);
    }

    /**
     * 数据改变
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}

/**
 * findViewById 放在这个不带泛型的父类中，调用方用不带类型参数的 BaseView 时返回值仍可直接赋给具体控件类型
 */
abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }
}
