package com.project.duolian.activity.home.jyjl;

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
 * Rows of the transaction records (queryOrderList ordersInfo): order number, amount, date, status.
 */
public class Transact_ListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public Transact_ListAdapter(Context context, List<Map<String, Object>> list) {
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
            convertView = inflater.inflate(R.layout.item_transact_list, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_transact_item_title);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_transact_item_amount);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_transact_item_date);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_transact_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = list.get(position);
        holder.tv_title.setText("订单号 " + text(item, "orderNum"));
        holder.tv_amount.setText("¥" + text(item, "orderAmt"));
        holder.tv_date.setText(Utils.getDateString(text(item, "createDateTime")));
        String status = text(item, "orderStatus");
        holder.tv_status.setText(status.equals("S") ? "成功" : status.equals("F") ? "失败" : "待处理");
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        return item.get(key) == null ? "" : item.get(key).toString();
    }

    private static class ViewHolder {
        TextView tv_title, tv_amount, tv_date, tv_status;
    }
}
