/*
 * Builds a row of equal-width text tabs and shows the view paired with a tapped tab in a popup
 * anchored below the row. setValue must run first: it creates the tabs, the popup and its
 * container, which onClick relies on. openPosition tracks the tab whose popup is showing, and
 * markOpen keeps the tab colors in step with it. Tapping the open tab again or calling onPressBack
 * closes the popup; any other dismissal passes through the dismiss listener, which also clears the
 * mark.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs; tapping one opens its view in a popup below the row, tapping it again (or
 * onPressBack) closes it.
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener {

    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<View> views = new ArrayList<View>();
    private FrameLayout container;
    private PopupWindow popupWindow;
    /**
     * -1 means no tab is open; otherwise it is the index stored as that tab's tag.
     */
    private int openPosition = -1;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces any earlier tabs and views. A tab whose index has no entry in viewArray opens an
     * empty popup, and views past the last tab are never shown.
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        removeAllViews();
        tabs.clear();
        views.clear();
        views.addAll(viewArray);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < textArray.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(textArray.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(0, pad, 0, pad);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(0xff333333);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 shares the row equally; three tabs each get a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        container = new FrameLayout(getContext());
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Installs whatever listener the field holds now, so one set earlier through
        // setOnDismissListener is kept.
        popupWindow.setOnDismissListener(onDismissListener);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            markOpen(-1);
        }
    };

    /**
     * Wraps the caller's listener so the open mark is still cleared on dismissal; if the popup
     * does not exist yet, setValue installs the wrapped listener later.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                markOpen(-1);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
    }

    /** A null title leaves the tab as it is. */
    public void setTitle(String title, int position) {
        if (title != null && position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position).getText().toString();
        }
        return "";
    }

    /** Closes the open tab, if any. */
    public void onPressBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        markOpen(-1);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position == openPosition) {
            onPressBack();
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        container.removeAllViews();
        if (position < views.size()) {
            View content = views.get(position);
            // A view can have only one parent, so it is detached from any earlier container before
            // being added here.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.addView(content);
        }
        popupWindow.showAsDropDown(this);
        // Runs after the popup is shown, so the new tab ends up highlighted even if the earlier
        // dismissal cleared the mark.
        markOpen(position);
    }

    private void markOpen(int position) {
        openPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? 0xff2e9e3e : 0xff333333);
        }
    }
}
