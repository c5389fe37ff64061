/*
 * Shows a string list inside a white LinearLayout as drop-down content. A tap highlights the row,
 * remembers its text as showText and passes the value at the same index, together with the text,
 * to the OnSelectListener. items supplies the shown text and itemsVaule the reported values, so
 * itemsVaule needs an entry at every index of items. Before any tap, showText and the highlight
 * both point at the first item.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Drop-down content for ExpandTabView: a list of items; tapping one selects it and reports its
 * value and text to the OnSelectListener.
 */
public class MyDropDownView extends LinearLayout {

    protected OnSelectListener mOnSelectListener;
    private TextAdapter adapter;
    /**
     * Starts empty and stays empty when items has no entries, since the constructors copy items[0]
     * only when it exists.
     */
    private String showText = "";

    public interface OnSelectListener {
        void getValue(String value, String showText);
    }

    public MyDropDownView(Context context, String[] items, String[] itemsVaule) {
        super(context);
        if (items.length > 0) {
            showText = items[0];
        }
        init(context, items, itemsVaule);
    }

    public MyDropDownView(Context context, AttributeSet attrs, String[] items, String[] itemsVaule) {
        super(context, attrs);
        if (items.length > 0) {
            showText = items[0];
        }
        init(context, items, itemsVaule);
    }

    /**
     * Both constructors call this after choosing showText; the click listener and adapter hold the
     * passed arrays themselves, so later changes to their entries show in what is displayed and
     * reported.
     */
    protected void init(Context context, final String[] items, final String[] itemsVaule) {
        setBackgroundColor(0xffffffff);
        ListView listView = new ListView(context);
        adapter = new TextAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                showText = items[position];
                // A listener is optional; without one a tap only moves the highlight and updates
                // showText.
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(itemsVaule[position], items[position]);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public String getShowText() {
        return showText;
    }

    public TextAdapter getAdapter() {
        return adapter;
    }

    /** One text row per item; the selected row is highlighted. */
    public static class TextAdapter extends BaseAdapter {
        private final String[] items;
        /**
         * Starts at 0, so the first row is highlighted before any tap.
         */
        private int selectedPosition;

        TextAdapter(String[] items) {
            this.items = items;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            // Redraws the rows so the colors follow the new selection.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            // Padding and text size are set only on new views; text and colors are set on every
            // call because a reused view still carries another row's state.
            if (tv == null) {
                tv = new TextView(parent.getContext());
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        parent.getResources().getDisplayMetrics());
                tv.setPadding(pad, pad, pad, pad);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            tv.setText(items[position]);
            boolean selected = position == selectedPosition;
            // Same highlight color as the open tab in ExpandTabView.
            tv.setTextColor(selected ? 0xff2e9e3e : 0xff333333);
            tv.setBackgroundColor(selected ? 0xffeeeeee : 0xffffffff);
            return tv;
        }
    }
}
