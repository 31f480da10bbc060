/*
 * Stand-in for the SmartRefreshLayout 1.0.x library: the listener that SmartRefreshLayout calls
 * when a refresh starts (a pull past the threshold or autoRefresh()).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
