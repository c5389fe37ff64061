// Stand-in for the PLA multi-column list (a plain UI library): a one-column ListView that asks for more when its end shows.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** Calls OnLoadMoreListener.onLoadMore once the last item shows, and again only after onLoadMoreComplete. */
public class MultiColumnListView extends ListView {

    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loadingMore && loadMoreListener != null) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
