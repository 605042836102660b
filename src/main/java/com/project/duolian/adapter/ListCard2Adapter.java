/*
 * Reuses ListCardAdapter's bank name and masked number, then shows the settlement tag only on a
 * card whose isSettlmentCard is "1".
 */
package com.project.duolian.adapter;

import android.content.Context;
import android.view.View;

import com.project.duolian.R;

import java.util.List;
import java.util.Map;

/** Rows of the settlement card list: ListCardAdapter's rows with a tag on the current settlement card. */
public class ListCard2Adapter extends ListCardAdapter {

    public ListCard2Adapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    protected void bind(View row, Map<String, Object> item) {
        super.bind(row, item);
        // GONE is set explicitly because rows are recycled, so a row that once showed the tag
        // would otherwise keep it. A missing key also hides the tag.
        row.findViewById(R.id.tv_list_card_settlement).setVisibility("1".equals(text(item, "isSettlmentCard")) ? View.VISIBLE : View.GONE);
    }
}
