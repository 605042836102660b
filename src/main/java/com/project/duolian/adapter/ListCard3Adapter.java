/*
 * Adds nothing to ListCardAdapter's rows; its constructor only takes an Activity instead of any
 * Context.
 */
package com.project.duolian.adapter;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/** The bound-card list of the online payment screen: the same rows as ListCardAdapter. */
public class ListCard3Adapter extends ListCardAdapter {

    public ListCard3Adapter(Activity context, List<Map<String, Object>> list) {
        super(context, list);
    }
}
