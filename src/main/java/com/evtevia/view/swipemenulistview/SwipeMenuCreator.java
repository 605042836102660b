package com.evtevia.view.swipemenulistview;

/**
 * 为每一行构建侧滑菜单。
 */
public interface SwipeMenuCreator {
    /**
     * Called once for each newly built row, to fill its empty menu.
     */
    void create(SwipeMenu menu);
}
