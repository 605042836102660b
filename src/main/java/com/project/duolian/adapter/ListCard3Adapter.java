package com.project.duolian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.duolian.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the bound-card list of the online payment screen (queryMerTransCard ordersInfo): bank and card number.
 */
public class ListCard3Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public ListCard3Adapter(Activity context, List<Map<String, Object>> list) {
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
            convertView = inflater.inflate(R.layout.item_list_card3, parent, false);
            holder = new ViewHolder();
            holder.tv_bank = (TextView) convertView.findViewById(R.id.tv_list_card3_bank);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_list_card3_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = list.get(position);
        holder.tv_bank.setText(text(item, "openBankName"));
        String cardNo = text(item, "cardNo");
        holder.tv_no.setText(cardNo.length() > 4 ? "**** **** **** " + cardNo.substring(cardNo.length() - 4) : cardNo);
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        return item.get(key) == null ? "" : item.get(key).toString();
    }

    private static class ViewHolder {
        TextView tv_bank, tv_no;
    }
}
