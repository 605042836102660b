/*
 * Keeps a row's menu items in the order they were added. SwipeMenuListView's Row reads this list
 * to lay them out left to right.
 */
package com.evtevia.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：菜单项按加入顺序从左到右排列。
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
