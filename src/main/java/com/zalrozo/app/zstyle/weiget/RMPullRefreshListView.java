package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.zalrozo.app.myview.PullRefreshListView;

/**
 * A PullRefreshListView that remembers where it was scrolled to ({position, top}) and the scroll
 * state, so a screen showing several lists in it in turn can put each back where it was left.
 */
public class RMPullRefreshListView extends PullRefreshListView {

    private int[] recordPoint = new int[2];
    private RecordParam recordParam;

    /** The scroll state recorded with the point. */
    public static class RecordParam {
        public int mFirstVisibleItem;
    }

    public RMPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Only a scroll of laid-out rows is recorded; while a layout is pending (new data or a
        // restored position) the rows still show the old place.
        if (!isLayoutRequested()) {
            View first = getChildAt(0);
            recordPoint = new int[]{firstVisibleItem, first == null ? 0 : first.getTop()};
            RecordParam param = new RecordParam();
            param.mFirstVisibleItem = firstVisibleItem;
            recordParam = param;
        }
    }

    public int[] getRecordPoint() {
        return recordPoint;
    }

    public void setRecordPoint(int[] point) {
        recordPoint = new int[]{point[0], point[1]};
    }

    public RecordParam getRecordParam() {
        return recordParam;
    }

    public void setRecordParam(RecordParam param) {
        recordParam = param;
    }
}
