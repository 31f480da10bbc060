package com.beldenia.rwq.library.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;

import java.util.List;

/**
 * Describe:列表 Activity 的基类，列表控件的 id 为 lvBaseList
 * 子类在 getListAsync 中取数据，取到后调用 onLoadSucceed，再由 setList(List) 交给 setList(AdapterCallBack)
 * @param <T> 数据类型
 * @param <LV> 列表控件类型，ListView 或 GridView
 * @param <A> Adapter 类型
 */
public abstract class BaseListActivity<T, LV extends AbsListView, A extends BaseAdapter<T, ?>> extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected LV lvBaseList;
    protected A adapter;

    /**
     * 子类须先 setContentView 并调用 super.initView()
     */
    @Override
    public void initView() {
        lvBaseList = findView(R.id.lvBaseList);
    }

    @Override
    public void initData() {
    }

    /**
     * 第一次调用时用 callBack 创建 Adapter 并设给 lvBaseList，之后每次回调 refreshAdapter
     * @param callBack
     */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            lvBaseList.setAdapter(adapter);
        }
        callBack.refreshAdapter();
    }

    /**
     * 显示列表
     * @param list
     */
    public abstract void setList(List<T> list);

    /**
     * 取第 page 页的数据，取到后调用 onLoadSucceed
     * @param page
     */
    public abstract void getListAsync(int page);

    /**
     * 加载第 page 页
     * @param page
     */
    public void loadData(int page) {
        getListAsync(page);
    }

    /**
     * 刷新，加载第 0 页
     */
    public void onRefresh() {
        loadData(0);
    }

    /**
     * 数据取到，在主线程 setList，可在任意线程调用
     * @param page
     * @param list
     */
    public void onLoadSucceed(int page, final List<T> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setList(list);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
