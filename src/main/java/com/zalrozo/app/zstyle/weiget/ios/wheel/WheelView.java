/*
 * Keeps the selected index in currentItem and a pixel offset in scrollingOffset. Drags, flings,
 * scroll() and settling all feed pixel deltas to doScroll, which turns whole item heights into
 * changes of currentItem and clamps at both ends. A Scroller, stepped once per animation frame by
 * the animation runnable, drives flings and timed scrolls. When a fling or a release leaves an
 * offset, justify() scrolls to the nearest item, and only then do scroll listeners hear the
 * finish. Item views are rebuilt lazily in onMeasure and onDraw, around currentItem.
 */
package com.zalrozo.app.zstyle.weiget.ios.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalrozo.app.zstyle.weiget.ios.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems items of its adapter with the current one in the middle
 * between two lines. Dragging or flinging turns it; when it stops it settles on the nearest item.
 * Listeners hear of every change of the current item and of the start and end of each scroll.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    /**
     * The measured height is visibleItems rows of itemHeight.
     */
    private int visibleItems = 5;
    private int currentItem;
    /** How far (pixels) the items are moved down from their resting place. */
    private int scrollingOffset;
    private int itemHeight;
    /**
     * Makes listeners hear one start and one finish per scroll, however many deltas come between
     * them.
     */
    private boolean isScrolling;
    /**
     * True while the scroller runs a settling or scroll() animation, so that its end finishes the
     * scroll instead of starting justify() again.
     */
    private boolean justifying;

    /** The item views drawn, from adapter index firstItem on. */
    private final LinearLayout itemsLayout;
    /**
     * May be negative near the start, where empty items pad the rows above the first item.
     */
    private int firstItem;
    /**
     * Forces buildItems to rebuild even when firstItem has not moved, after a data, adapter or
     * size change.
     */
    private boolean itemsDirty = true;

    private final Scroller scroller;
    /**
     * The scroller reports positions from 0, and this keeps the last one so each frame passes only
     * the change.
     */
    private int lastScrollerY;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds the rows and measures again, because row count and height
            // may differ.
            itemsDirty = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        // The lines framing the current row are light grey and 1 dp thick.
        linePaint.setColor(0xffcccccc);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or settling so the finger takes over; clearing
                // justifying lets the next release settle again.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the current one, so it is negated: a
                // finger moving down gives a positive delta, which moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollerY = 0;
                // The fling starts at 0 with very wide bounds, so only doScroll's clamping at the
                // first or last item stops it early.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3fffffff, 0x3fffffff);
                postOnAnimation(animation);
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering the old adapter keeps its later changes from rebuilding this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollingOffset = 0;
        // A shorter adapter pulls currentItem back to its last index, and changing listeners hear
        // of it. An empty adapter leaves currentItem as it was.
        if (itemsCount() > 0 && currentItem >= itemsCount()) {
            changeCurrent(itemsCount() - 1);
        }
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no items the call is ignored. Otherwise the index is clamped, for example 12 with
        // 10 items becomes 9 and -3 becomes 0, and the wheel jumps there without animating.
        if (itemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, itemsCount() - 1));
        scrollingOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Turns the wheel by itemsToScroll items (negative: back) in time ms, then settles. */
    public void scroll(int itemsToScroll, int time) {
        scroller.forceFinished(true);
        removeCallbacks(animation);
        startScrolling();
        // Negative distance moves items up, which brings later items to the centre. For example, 2
        // items at itemHeight 40 with offset 10 gives -90: doScroll lands on offset -80, two steps
        // on.
        int distance = -itemsToScroll * itemHeight - scrollingOffset;
        // With no time or no distance the move is instant, but listeners still hear both start and
        // finish.
        if (time <= 0 || distance == 0) {
            doScroll(distance);
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        postOnAnimation(animation);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        // Setting the same index notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Moves the items by delta pixels (down when positive), stepping the current item. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = itemsCount();
        // Before the first measure, or with no items, there is nothing to move onto, so the offset
        // is dropped.
        if (itemHeight == 0 || count == 0) {
            scrollingOffset = 0;
            invalidate();
            return;
        }
        // Integer division truncates toward zero. For example, current 5, offset 95 and itemHeight
        // 40 give steps 2, position 3 and offset 15. A clamped position takes fewer steps and
        // keeps the rest of the offset.
        int steps = scrollingOffset / itemHeight;
        int position = Math.max(0, Math.min(currentItem - steps, count - 1));
        steps = currentItem - position;
        scrollingOffset -= steps * itemHeight;
        changeCurrent(position);
        // Moving past the first item downward or the last upward is refused: the offset is dropped
        // and a running fling is stopped, which ends the animation.
        if ((position == 0 && scrollingOffset > 0) || (position == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Settles on the nearest item. */
    private void justify() {
        // This picks the nearest item. For example, offset 30 at itemHeight 40 is over 20, so
        // delta 10 completes the move to the next item; offset 15 gives -15, back to the current
        // one.
        int delta = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            delta = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollingOffset;
        }
        if (delta == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // Settling always takes 200 ms.
        scroller.startScroll(0, 0, 0, delta, 200);
        postOnAnimation(animation);
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // While the scroller runs, each frame passes on only the change since the last frame
            // and posts itself again.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollerY);
                lastScrollerY = y;
                postOnAnimation(this);
            } else if (!justifying && scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or without an adapter, touches are not consumed, so they reach the parent.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a parent, such as a scroll view, from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The gesture detector has already seen this up event, so a fling it started leaves the
        // scroller running, and that fling is left to the animation to settle.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            if (scrollingOffset != 0) {
                justify();
            } else if (isScrolling) {
                finishScrolling();
            }
        }
        return true;
    }

    /** Makes the item views for the items around the current one. */
    private void buildItems() {
        // One extra row beyond half the visible count on each side. For example, 5 visible and
        // current 0 gives indices -3 to 3: seven views, the first three empty.
        int first = currentItem - visibleItems / 2 - 1;
        if (!itemsDirty && first == firstItem) {
            return;
        }
        itemsDirty = false;
        firstItem = first;
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = itemsCount();
        for (int i = first; i <= currentItem + visibleItems / 2 + 1; i++) {
            // Indices outside the adapter get empty items, so the first and last items can still
            // sit in the middle. A null is passed as convertView, so every rebuild makes new
            // views.
            View view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
                    : viewAdapter.getEmptyItem(null, itemsLayout);
            if (view != null) {
                itemsLayout.addView(view);
            }
        }
    }

    private void measureItems(int widthMeasureSpec) {
        // The unspecified height lets each row take its natural height, and the tallest row sets
        // itemHeight.
        itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemHeight = Math.max(itemHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        measureItems(widthMeasureSpec);
        // For example, 5 rows of 40 px ask for 200 px, unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scrolling only invalidates, so currentItem may have moved since the last measure; the
        // rows are rebuilt and measured here at the real width.
        buildItems();
        measureItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        // For example, height 200, itemHeight 40, current 5 and firstItem 2 give 80 - 120 = -40.
        // Row 3 then draws at 80 to 120, centred, before scrollingOffset is added.
        int top = (getHeight() - itemHeight) / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
        canvas.save();
        // The extra rows above and below lie outside the view and are clipped.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }
}
