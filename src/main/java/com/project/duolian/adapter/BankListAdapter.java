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
 * Rows of the bank picker (queryBankList ordersInfo): the bank name.
 */
public class BankListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public BankListAdapter(Context context, List<Map<String, Object>> list) {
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
        TextView name = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_bank_list, parent, false));
        Object bankName = list.get(position).get("bankName");
        name.setText(bankName == null ? "" : bankName.toString());
        return name;
    }
}
