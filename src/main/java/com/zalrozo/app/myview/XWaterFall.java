package com.zalrozo.app.myview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling waterfall: the subclass's views are placed, in order, into the shortest of the
 * columns. notifyDataSetChanged shows up to getNewChildNum() more of them; reaching the bottom
 * calls onScrollToBottom. Views far outside the visible part are handed to onRecycleView and back
 * to onResumeView when they come near again.
 */
public abstract class XWaterFall extends ScrollView {

    private final LinearLayout[] columns;
    private final int[] columnHeights;
    private final int spacing;
    /** Shown views, by position, with the mark each was built for. */
    private final List<View> children = new ArrayList<View>();
    private final List<Object> marks = new ArrayList<Object>();
    private final List<Boolean> recycled = new ArrayList<Boolean>();
    private int positionCacheNum = 10;
    private int oppositeCacheNum = 10;
    private int lastScrollY;
    private boolean bottomReported;

    /**
     * @param columnCount number of columns
     * @param spacing     gap in pixels between columns and between stacked views
     */
    public XWaterFall(Context context, int columnCount, int spacing) {
        super(context);
        this.spacing = spacing;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        columns = new LinearLayout[columnCount];
        columnHeights = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (i > 0) {
                lp.leftMargin = spacing;
            }
            row.addView(column, lp);
            columns[i] = column;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract View getView(int position);

    /** Height to reserve for the view at position, or 0 to measure the view itself. */
    public abstract int getChildHeight(int position);

    /** Identifies the data shown at position; a changed mark rebuilds the waterfall. */
    public abstract Object getMark(int position);

    public abstract int getContentChildCount();

    /** How many more views one notifyDataSetChanged may add. */
    public abstract int getNewChildNum();

    protected abstract void onRecycleView(int position, View view);

    protected abstract void onResumeView(int position, View view);

    public abstract void onScrollToBottom();

    /** Views kept alive ahead of the visible part, in the direction of scrolling. */
    public void setPositionCacheNum(int num) {
        positionCacheNum = num;
    }

    /** Views kept alive behind the visible part. */
    public void setOppositeCacheNum(int num) {
        oppositeCacheNum = num;
    }

    public void notifyDataSetChanged() {
        int count = getContentChildCount();
        boolean changed = count < children.size();
        for (int i = 0; !changed && i < children.size(); i++) {
            Object mark = getMark(i);
            changed = mark == null ? marks.get(i) != null : !mark.equals(marks.get(i));
        }
        if (changed) {
            for (int i = 0; i < columns.length; i++) {
                columns[i].removeAllViews();
                columnHeights[i] = 0;
            }
            children.clear();
            marks.clear();
            recycled.clear();
        }
        int end = Math.min(count, children.size() + getNewChildNum());
        for (int position = children.size(); position < end; position++) {
            addChild(position);
        }
        bottomReported = false;
        post(new Runnable() {
            @Override
            public void run() {
                updateRecycling(true);
            }
        });
    }

    private void addChild(int position) {
        View view = getView(position);
        int column = 0;
        for (int i = 1; i < columns.length; i++) {
            if (columnHeights[i] < columnHeights[column]) {
                column = i;
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (columns[column].getChildCount() > 0) {
            lp.topMargin = spacing;
        }
        columns[column].addView(view, lp);
        int height = view.getVisibility() == GONE ? 0 : getChildHeight(position);
        if (height <= 0 && view.getVisibility() != GONE) {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            view.measure(MeasureSpec.makeMeasureSpec(width / columns.length, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        columnHeights[column] += height + lp.topMargin;
        children.add(view);
        marks.add(getMark(position));
        recycled.add(false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateRecycling(t >= lastScrollY);
        lastScrollY = t;
        View content = getChildAt(0);
        if (content != null && content.getHeight() > getHeight()
                && t + getHeight() >= content.getHeight()) {
            if (!bottomReported) {
                bottomReported = true;
                onScrollToBottom();
            }
        }
    }

    /** Recycles views more than the cache counts away from the visible ones, resumes the rest. */
    private void updateRecycling(boolean down) {
        if (children.isEmpty() || getHeight() == 0) {
            return;
        }
        int top = getScrollY();
        int bottom = top + getHeight();
        int first = -1, last = -1;
        for (int i = 0; i < children.size(); i++) {
            View v = children.get(i);
            if (v.getBottom() >= top && v.getTop() <= bottom) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            return;
        }
        int from = first - (down ? oppositeCacheNum : positionCacheNum);
        int to = last + (down ? positionCacheNum : oppositeCacheNum);
        for (int i = 0; i < children.size(); i++) {
            boolean keep = i >= from && i <= to;
            if (keep && recycled.get(i)) {
                recycled.set(i, false);
                onResumeView(i, children.get(i));
            } else if (!keep && !recycled.get(i)) {
                recycled.set(i, true);
                onRecycleView(i, children.get(i));
            }
        }
    }
}
