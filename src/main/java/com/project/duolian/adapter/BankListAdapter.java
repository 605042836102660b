/*
 * Binds each bank record's bankName into its row, with a missing name shown as "". The row
 * layout's root must itself be a TextView, because bind casts the whole row.
 */
package com.project.duolian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.project.duolian.R;

import java.util.List;
import java.util.Map;

/** Rows of the bank picker (queryBankList ordersInfo): the bank name. */
public class BankListAdapter extends MapListAdapter {

    public BankListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_bank_list);
    }

    @Override
    protected void bind(View row, Map<String, Object> item) {
        ((TextView) row).setText(text(item, "bankName"));
    }
}
