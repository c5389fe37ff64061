/*
 * Builds a horizontal row of equal-width tabs inside a caller-supplied LinearLayout, one tab per
 * key of a map, and keeps at most one tab highlighted with an up arrow. init creates each tab as a
 * text label plus an arrow image, using the key as label, the iteration index as view id and the
 * map value as view tag, and registers this object as every tab's click handler. onClick toggles
 * the clicked tab, resets the others and reports the tab's index and value to the listener. The
 * reset methods address tabs by that same index.
 */
package com.zalrozo.app.zstyle.weiget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.TypefaceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HoriListLinearLayout implements View.OnClickListener {

    private Activity activity;
    private LinearLayout container;
    /**
     * Tabs in creation order, so a tab's index here equals its view id; onClick and the reset
     * methods rely on the label being child 0 and the arrow child 1.
     */
    private List<LinearLayout> linearLayoutLists;
    private OnSelectedListener listener;
    /**
     * Stored as the arrow ImageView's tag; any other tag, including the initial null, counts as
     * collapsed, so the first click on a tab expands it.
     */
    private final int stateExpanded = 1;
    private final int stateCollapsed = 2;

    public HoriListLinearLayout(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        linearLayoutLists = new ArrayList<>();
    }

    public void setOnSelected(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any click or reset call, since those walk or index linearLayoutLists. Each
     * of the three LayoutParams objects is shared by every view it is set on, and tab order
     * follows the map's key iteration order.
     */
    public void init(Map<String, Object> datas) {
        Set<String> names = datas.keySet();
        int i = -1;
        // Width 0 with weight 1 splits the container's width equally among the tabs.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        LayoutParams iv_lp = new LayoutParams(Utils.dip2px(activity, 12), Utils.dip2px(activity, 6));
        iv_lp.leftMargin=Utils.dip2px(activity, 3);
        LayoutParams line_lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        line_lp.topMargin = Utils.dip2px(activity, 6);
        line_lp.bottomMargin = Utils.dip2px(activity, 6);
        for (String name : names) {
            ++i;

            View line = new View(activity);
            line.setBackgroundResource(R.color.v_grey);
            line.setLayoutParams(line_lp);

            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setId(i);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(lp);
            TextView textView = new TextView(activity);
            textView.setTypeface(TypefaceFactory.getInstance(activity.getApplicationContext())
                    .getTypeface(TypefaceFactory.SIMYOU));
            textView.setTextColor(0xff4c2c1e);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(name);
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundResource(R.drawable.list_icon_down);
            imageView.setLayoutParams(iv_lp);
            linearLayout.addView(textView);
            linearLayout.addView(imageView);
            linearLayout.setTag(datas.get(name));
            linearLayout.setOnClickListener(this);
            linearLayoutLists.add(linearLayout);
            container.addView(linearLayout);
            // Dividers go only between tabs: with three keys, dividers follow tabs 0 and 1 but not
            // tab 2.
            if(i!=names.size()-1){
                container.addView(line);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (LinearLayout linearLayout : linearLayoutLists) {
            TextView textView = (TextView) linearLayout.getChildAt(0);
            ImageView imageView = (ImageView) linearLayout.getChildAt(1);
            if (v == linearLayout) {
                // The reference comparison holds because setTag autoboxes through Integer.valueOf,
                // which returns the same cached instance for small values such as 1.
                if (imageView.getTag() == Integer.valueOf(stateExpanded)) {
                    imageView.setBackgroundResource(R.drawable.list_icon_down);
                    textView.setTextColor(0xff4c2c1e);
                    imageView.setTag(stateCollapsed);
                } else {
                    textView.setTextColor(0xffa4d323);
                    imageView.setBackgroundResource(R.drawable.list_icon_up);
                    imageView.setTag(stateExpanded);
                }
            } else {
                textView.setTextColor(0xff4c2c1e);
                imageView.setBackgroundResource(R.drawable.list_icon_down);
                imageView.setTag(stateCollapsed);
            }
        }
        if (listener != null) {
            // id is the tab's zero-based index from init and tag is the map value for its label.
            listener.OnSelected(v.getId(), v.getTag());
        }
    }

    /**
     * Replaces the label of the tab at position and collapses it; negative positions are ignored,
     * and a position at or past the tab count makes ArrayList.get throw.
     */
    public void setDataChange(String text, int position) {
        if (position >= 0) {
            LinearLayout linearLayout = linearLayoutLists.get(position);

            TextView textView = (TextView) linearLayout.getChildAt(0);
            ImageView imageView = (ImageView) linearLayout.getChildAt(1);

            textView.setText(text);
            imageView.setBackgroundResource(R.drawable.list_icon_down);
            textView.setTextColor(0xff4c2c1e);
            imageView.setTag(stateCollapsed);
        }
    }

    /**
     * Collapses one tab without notifying the listener, with the same position rules as
     * setDataChange.
     */
    public void replyUI(int position) {
        if (position >= 0) {
            LinearLayout linearLayout = linearLayoutLists.get(position);

            TextView textView = (TextView) linearLayout.getChildAt(0);
            ImageView imageView = (ImageView) linearLayout.getChildAt(1);
            imageView.setBackgroundResource(R.drawable.list_icon_down);
            textView.setTextColor(0xff4c2c1e);
            imageView.setTag(stateCollapsed);
        }
    }

    public void replyAllUI(){
        for(int i=0;i<linearLayoutLists.size();i++){
            replyUI(i);
        }
    }

    public interface OnSelectedListener {
        void OnSelected(int id, Object tag);
    }
}
