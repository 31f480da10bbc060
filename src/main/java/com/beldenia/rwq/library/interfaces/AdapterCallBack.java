package com.beldenia.rwq.library.interfaces;

/**
 * Describe:列表页创建和刷新 Adapter 的回调，见 BaseListActivity / BaseRecyclerFragment 的 setList
 */
public interface AdapterCallBack<A> {

    /**
     * 第一次显示列表时创建 Adapter
     * @return
     */
    A createAdapter();

    /**
     * 把数据交给 Adapter，每次 setList 都会调用
     */
    void refreshAdapter();
}
