package com.project.duolian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.duolian.R;
import com.project.duolian.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * Rows of the message list (queryInfoList ordersInfo): title, first line of the content, date.
 * Both tabs ("N", "A") show the same row; the tab type is taken but does not change the row.
 */
public class MsgListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public MsgListAdapter(Context context, List<Map<String, Object>> list, String type) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_msg_list, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_msg_item_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_msg_item_content);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_msg_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = list.get(position);
        holder.tv_title.setText(text(item, "title"));
        holder.tv_content.setText(text(item, "content"));
        holder.tv_date.setText(Utils.getDateString(text(item, "createDateTime")));
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        return item.get(key) == null ? "" : item.get(key).toString();
    }

    private static class ViewHolder {
        TextView tv_title, tv_content, tv_date;
    }
}
