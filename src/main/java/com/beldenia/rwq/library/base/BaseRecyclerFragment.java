package com.beldenia.rwq.library.base;

import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldenia.rwq.R;
import com.beldenia.rwq.library.interfaces.AdapterCallBack;

import java.util.List;

/**
 * Describe:RecyclerView 列表 Fragment 的基类，列表控件的 id 为 rvBaseRecycler
 * 子类取到数据后调用 onLoadSucceed，再由 setList(List) 交给 setList(AdapterCallBack)；
 * 列表项的点击和长按回调 onItemClick / onItemLongClick（parent 为 null）
 * @param <T> 数据类型
 * @param <BV> 列表项 View 类型
 * @param <A> Adapter 类型
 */
public abstract class BaseRecyclerFragment<T, BV extends BaseView<T>, A extends BaseAdapter<T, BV>> extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected RecyclerView rvBaseRecycler;
    protected A adapter;

    /**
     * 是否在加载中
     */
    protected boolean isLoading = false;

    /**
     * 须在 setContentView 之后调用
     */
    @Override
    public void initView() {
        rvBaseRecycler = findView(R.id.rvBaseRecycler);
        rvBaseRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initEvent() {
    }

    /**
     * 第一次调用时用 callBack 创建 Adapter 并设给 rvBaseRecycler，之后每次回调 refreshAdapter
     * @param callBack
     */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            rvBaseRecycler.setAdapter(adapter);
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
     * 数据取到，在主线程 setList，可在任意线程调用
     * @param page
     * @param list
     */
    public void onLoadSucceed(int page, final List<T> list) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setList(list);
            }
        });
    }
}
