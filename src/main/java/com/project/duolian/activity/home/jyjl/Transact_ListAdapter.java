/*
 * Supplies the transaction record rows through MessageListAdapter and changes only the row title,
 * which puts a fixed order-number label, a space, and the item's orderNum text together.
 */
package com.project.duolian.activity.home.jyjl;

import android.content.Context;

import com.project.duolian.adapter.MessageListAdapter;

import java.util.List;
import java.util.Map;

/** Rows of the transaction records (queryOrderList ordersInfo): the record rows, titled by the order number. */
public class Transact_ListAdapter extends MessageListAdapter {

    public Transact_ListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    protected String title(Map<String, Object> item) {
        return "订单号 " + text(item, "orderNum");
    }
}
