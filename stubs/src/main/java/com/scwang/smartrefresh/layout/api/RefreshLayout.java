// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the layout
// as handed to the refresh and load-more listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, unlike SmartRefreshLayout's RefreshLayout, which offers calls such as finishRefresh
 * and finishLoadMore.
 */
public interface RefreshLayout {
}
