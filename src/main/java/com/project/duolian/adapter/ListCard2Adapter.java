package com.project.duolian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.duolian.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the settlement card list (queryMerTransCard ordersInfo): bank, card number, and a tag on the current settlement card.
 */
public class ListCard2Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public ListCard2Adapter(Context context, List<Map<String, Object>> list) {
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
            convertView = inflater.inflate(R.layout.item_list_card2, parent, false);
            holder = new ViewHolder();
            holder.tv_bank = (TextView) convertView.findViewById(R.id.tv_list_card2_bank);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_list_card2_no);
            holder.tv_settlement = (TextView) convertView.findViewById(R.id.tv_list_card2_settlement);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = list.get(position);
        holder.tv_bank.setText(text(item, "openBankName"));
        String cardNo = text(item, "cardNo");
        holder.tv_no.setText(cardNo.length() > 4 ? "**** **** **** " + cardNo.substring(cardNo.length() - 4) : cardNo);
        holder.tv_settlement.setVisibility("1".equals(text(item, "isSettlmentCard")) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        return item.get(key) == null ? "" : item.get(key).toString();
    }

    private static class ViewHolder {
        TextView tv_bank, tv_no, tv_settlement;
    }
}
