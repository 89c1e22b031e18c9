/*
 * Holds the items for a BaseAdapter and answers count, item and id from that list; setList swaps
 * the list and tells observers to redraw.
 */
package com.draronia.ablib.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items; subclasses make the views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> mList = new ArrayList<T>();

    public void setList(List<T> list) {
        // A null list becomes empty, so getCount never meets null; the given list itself is kept.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
