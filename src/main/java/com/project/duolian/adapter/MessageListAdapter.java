/*
 * Fills each record's row with the bank and card, the amount prefixed with "¥", the formatted
 * creation date and a status word. title is protected so a subclass can change the first line
 * while keeping the rest of the row.
 */
package com.project.duolian.adapter;

import android.content.Context;
import android.view.View;

import com.project.duolian.R;
import com.project.duolian.util.Utils;

import java.util.List;
import java.util.Map;

/** Rows of the withdrawal / transfer records (queryOrderList ordersInfo): card, amount, date, status. */
public class MessageListAdapter extends MapListAdapter {

    public MessageListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_message_list);
    }

    protected String title(Map<String, Object> item) {
        return text(item, "bankName") + " " + text(item, "cardNo");
    }

    @Override
    protected void bind(View row, Map<String, Object> item) {
        setText(row, R.id.tv_message_item_title, title(item));
        setText(row, R.id.tv_message_item_amount, "¥" + text(item, "orderAmt"));
        setText(row, R.id.tv_message_item_date, Utils.getDateString(text(item, "createDateTime")));
        String status = text(item, "orderStatus");
        // Only "S" and "F" are mapped to words. Any other status, including a missing one, shows
        // "待处理".
        setText(row, R.id.tv_message_item_status, status.equals("S") ? "成功" : status.equals("F") ? "失败" : "待处理");
    }
}
