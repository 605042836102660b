/*
 * Fills each row with a bound card's bank name and its card number, masking every digit except the
 * last four.
 */
package com.project.duolian.adapter;

import android.content.Context;
import android.view.View;

import com.project.duolian.R;

import java.util.List;
import java.util.Map;

/** Rows of a bound-card list (queryMerTransCard ordersInfo): bank and masked card number. */
public class ListCardAdapter extends MapListAdapter {

    public ListCardAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_list_card);
    }

    @Override
    protected void bind(View row, Map<String, Object> item) {
        setText(row, R.id.tv_list_card_bank, text(item, "openBankName"));
        String cardNo = text(item, "cardNo");
        // A number longer than four characters becomes "**** **** **** " plus its last four, e.g.
        // "6222021234567890" becomes "**** **** **** 7890". Numbers of four characters or fewer,
        // including "", are shown unmasked.
        setText(row, R.id.tv_list_card_no, cardNo.length() > 4 ? "**** **** **** " + cardNo.substring(cardNo.length() - 4) : cardNo);
    }
}
