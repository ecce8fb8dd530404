/*
 * Pages through a caller-supplied list of views and keeps a row of indicator dots in step with the
 * selected page. start() does all the setup: it stores the views and dot resources, fills the
 * indicator with one inflated item per view, and installs the adapter and page listener. It also
 * schedules a main-thread runnable that advances one page per interval and reschedules itself;
 * detaching from the window removes that runnable.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 广告轮播：ViewPager 显示传入的页面，每页一个指示点，按间隔自动翻页
 */
public class AdvertiseView extends ViewPager {
    /**
     * Bound to the main looper, so the paging runnable runs on the UI thread, where setCurrentItem
     * can be called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<View> mViews;
    private LinearLayout mIndicator;
    private int mItemId;
    private int mFocusedDot;
    private int mNormalDot;
    private int mInterval;

    // 自动翻到下一页，最后一页之后回到第一页
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // With one page or none nothing moves, but the runnable still reschedules itself. With
            // 3 pages, index 2 wraps to (2+1)%3 = 0.
            if (mViews.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mViews.size());
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param views 广告页面
     * @param interval 自动翻页间隔（毫秒）
     * @param indicator 指示点容器
     * @param itemLayout 指示点布局，每页一个
     * @param itemId 指示点布局里显示点的 ImageView
     * @param focusedDot 当前页的点
     * @param normalDot 其他页的点
     */
    public void start(Context context, List<View> views, int interval, LinearLayout indicator,
            int itemLayout, int itemId, int focusedDot, int normalDot) {
        mViews = views;
        mInterval = interval;
        mIndicator = indicator;
        mItemId = itemId;
        mFocusedDot = focusedDot;
        mNormalDot = normalDot;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Old dots are removed first, so calling start again does not stack a second set.
        indicator.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            indicator.addView(inflater.inflate(itemLayout, indicator, false));
        }

        setAdapter(new AdvertiseAdapter());
        // This replaces any page change listener set earlier on the pager.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        // The listener fires only on later page changes, so page 0's dot is set by hand.
        showDot(0);

        // Removing any pending run first keeps a repeated start() from running two timers at once.
        mHandler.removeCallbacks(mNextPage);
        mHandler.postDelayed(mNextPage, interval);
    }

    private void showDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Each dot item must contain an ImageView with the id itemId, or this cast fails.
            ImageView dot = (ImageView) mIndicator.getChildAt(i).findViewById(mItemId);
            dot.setImageResource(i == position ? mFocusedDot : mNormalDot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    private class AdvertiseAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page is the caller's own view instance added directly, so a view can sit in only
         * one container; destroyItem removes it so it can be added again later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
