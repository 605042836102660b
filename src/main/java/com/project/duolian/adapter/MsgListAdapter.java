/*
 * Shows each message record's title, content and formatted creation date, with missing fields
 * shown as "".
 */
package com.project.duolian.adapter;

import android.content.Context;
import android.view.View;

import com.project.duolian.R;
import com.project.duolian.util.Utils;

import java.util.List;
import java.util.Map;

/** Rows of the message list (queryInfoList ordersInfo): title, content, date; both tabs' types show the same row. */
public class MsgListAdapter extends MapListAdapter {

    public MsgListAdapter(Context context, List<Map<String, Object>> list, String type) {
        super(context, list, R.layout.item_msg_list);
    }

    @Override
    protected void bind(View row, Map<String, Object> item) {
        setText(row, R.id.tv_msg_item_title, text(item, "title"));
        setText(row, R.id.tv_msg_item_content, text(item, "content"));
        // createDateTime goes through Utils.getDateString, which receives "" when the record lacks
        // the field.
        setText(row, R.id.tv_msg_item_date, Utils.getDateString(text(item, "createDateTime")));
    }
}
