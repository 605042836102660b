/*
 * Base class for the list adapters here. It holds the record list and one row layout, inflates a
 * row or reuses a recycled one in getView, and passes each row with its record to the subclass's
 * bind. The helpers text and setText let a subclass read a field as a string and write it into a
 * child TextView.
 */
package com.project.duolian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** Rows of backend records (ordersInfo maps) in one layout; subclasses fill a row from its record. */
public abstract class MapListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, so changes the caller makes to it appear once
     * notifyDataSetChanged is called. A null list counts as empty in getCount.
     */
    private List<Map<String, Object>> list;
    private int layoutId;

    public MapListAdapter(Context context, List<Map<String, Object>> list, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.layoutId = layoutId;
    }

    protected abstract void bind(View row, Map<String, Object> item);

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
        // A recycled row keeps whatever its last bind set, so bind must set every view it touches
        // on every call.
        View row = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        bind(row, list.get(position));
        return row;
    }

    protected static String text(Map<String, Object> item, String key) {
        // A missing or null value becomes "", and any other value becomes its toString, e.g. an
        // Integer 5 becomes "5".
        return item.get(key) == null ? "" : item.get(key).toString();
    }

    protected static void setText(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
