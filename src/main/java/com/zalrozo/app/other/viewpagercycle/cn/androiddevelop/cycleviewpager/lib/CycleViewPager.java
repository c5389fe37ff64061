/*
 * Builds the whole banner in its constructor: a FrameLayout holding a swipe-lockable pager and a
 * row of dots at the bottom right. setData installs the caller's page views and picture infos,
 * adds one dot per info and starts on the first real picture. In cycle mode with more than two
 * pages, settling on an end copy jumps silently to the matching real page, and pictureIndex maps
 * pager positions to picture and dot indices. The wheel keeps at most one delayed turn posted on
 * the handler; onPageSelected reposts it after each turn, and detaching the view cancels it.
 */
package com.zalrozo.app.other.viewpagercycle.cn.androiddevelop.cycleviewpager.lib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.bean.ADInfo;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a ViewPager over image pages with a dot per picture. Its view is built in the
 * constructor, so getView() can be placed in a layout directly.
 * With setCycle(true) the pages are [last, pictures..., first]: reaching a copy at either end
 * jumps to the real page, so the pictures go round. setWheel(true) turns a page every setTime ms.
 */
public class CycleViewPager extends Fragment {

    private final FrameLayout view;
    private final BannerPager viewPager;
    private final LinearLayout indicatorLayout;
    private final CycleViewPagerHandler handler;
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Replaced by a copy in setData. The adapter, the cycle jump and the wheel all read its size.
     */
    private List<ImageView> pages = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    private boolean isCycle;
    private boolean isWheel;
    private int time = 5000;

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    public CycleViewPager(Context context) {
        handler = new CycleViewPagerHandler(context);
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager = new BannerPager(context);
        view.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        view.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                // Every selection, whether by hand or by the wheel, restarts the delay, so the
                // next automatic turn comes a full interval later.
                restartWheel();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumps only once the pager is idle, so the slide onto the copy finishes first.
                // With pages [c, a, b, c, a], settling on 0 jumps to 3 and settling on 4 jumps to
                // 1, without animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && pages.size() > 2) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(pages.size() - 2, false);
                    } else if (current == pages.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The wheel runs only while the view is attached, because restartWheel posts
                // nothing without a window token.
                restartWheel();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(wheelRunnable);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made once in the constructor and returned on every onCreateView, so it is
        // taken from any earlier parent first; a view that has a parent cannot be added to
        // another.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.pages = new ArrayList<ImageView>(views);
        this.infos = new ArrayList<ADInfo>(list);
        this.listener = listener;
        indicatorLayout.removeAllViews();
        indicators.clear();
        // Dots count infos, not pages: with 3 infos and 5 cycle pages there are 3 dots.
        for (int i = 0; i < infos.size(); i++) {
            ImageView dot = new ImageView(view.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = dp(4);
            indicatorLayout.addView(dot, lp);
            indicators.add(dot);
        }
        viewPager.setAdapter(new BannerAdapter());
        // setCycle must be called before setData for the start position to skip the leading copy.
        // With 3 pictures in 5 pages, this starts at 1.
        int first = isCycle && pages.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(first, false);
        showIndicator(first);
        restartWheel();
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        restartWheel();
    }

    public void setScrollable(boolean scrollable) {
        viewPager.scrollable = scrollable;
    }

    public void hideIndicator() {
        indicatorLayout.setVisibility(View.GONE);
    }

    public void setIndicatorCenter() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(lp);
    }

    /** Milliseconds between two automatic page turns. */
    public void setTime(int time) {
        this.time = time;
        restartWheel();
    }

    /** The picture index shown at a pager position. */
    private int pictureIndex(int position) {
        // Example with 3 pictures in 5 pages: positions 0, 1 and 4 give pictures 2, 0 and 0.
        // Adding infos.size() keeps position 0 from going negative. Without cycling, the position
        // is the index itself.
        return isCycle && pages.size() > 2 ? (position - 1 + infos.size()) % infos.size() : position;
    }

    private void showIndicator(int position) {
        if (indicators.isEmpty()) {
            return;
        }
        int selected = pictureIndex(position);
        for (int i = 0; i < indicators.size(); i++) {
            // Each call gives every dot a fresh oval; the selected dot is opaque white and the
            // rest are half-transparent.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xffffffff : 0x80ffffff);
            indicators.get(i).setImageDrawable(dot);
        }
    }

    private void restartWheel() {
        // Removing first keeps at most one turn pending, however often this runs.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel && pages.size() > 1 && view.getWindowToken() != null) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (isWheel && pages.size() > 1) {
                // Not reposted here, because the turn fires onPageSelected, which calls
                // restartWheel. Without cycling, (last + 1) % size turns back to page 0; in cycle
                // mode the idle jump moves the pager from the last copy to 1.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
        }
    };

    private int dp(int dp) {
        return Utils.dip2px(view.getContext(), dp);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView page = pages.get(position);
            // A page may still sit in a container from an earlier instantiation. It is detached
            // first so addView does not fail on a view that already has a parent.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !infos.isEmpty()) {
                        // Reports the picture's info but the pager position, so in cycle mode the
                        // position is one more than the picture index on real pages.
                        listener.onImageClick(infos.get(pictureIndex(position)), position, v);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A ViewPager that can be kept from swiping. */
    private static class BannerPager extends ViewPager {
        boolean scrollable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When not scrollable, super is not called and false is returned, so the pager neither
            // claims nor handles the touch and swipes do nothing.
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
