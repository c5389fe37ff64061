/*
 * Backs a WheelView with text items. Subclasses supply the item count and getItemText, and this
 * class inflates one layout per row and fills in its text. Empty padding rows use the same layout
 * with no text, and observers are only kept in a list here.
 */
package com.zalrozo.app.zstyle.weiget.ios.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose items are text: each item view is inflated from itemResource and its text
 * view (itemTextResource, or the item view itself when 0) shows getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * WheelView adds its observer here when it takes this adapter, and removes it when it is
     * replaced.
     */
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    /**
     * Only views made after the change use the new id.
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices give null, which WheelView skips when adding rows.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A given convertView is reused; WheelView passes null, so every call inflates a new view.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // With 0 the inflated root itself must be a TextView; otherwise the cast throws a
        // ClassCastException.
        TextView text = itemTextResource == 0 ? (TextView) view
                : (TextView) view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = itemTextResource == 0 ? (TextView) view
                : (TextView) view.findViewById(itemTextResource);
        // Empty rows use the same layout as real ones, so they measure the same height and keep
        // the rows evenly spaced.
        text.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
