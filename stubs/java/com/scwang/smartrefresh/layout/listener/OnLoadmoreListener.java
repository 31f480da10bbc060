/*
 * Stand-in for the SmartRefreshLayout 1.0.x library: the listener that SmartRefreshLayout calls
 * when a load-more starts (the list reached its end while load-more is enabled).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
