/*
 * Adds timed paging to IndicatorViewPager: one Runnable on a main-looper Handler moves the pager a
 * page and reposts itself. startAutoPlay and stopAutoPlay add and remove that Runnable,
 * setAutoPlayTime changes the delay read at each repost, and setScrollDuration replaces
 * ViewPager's scroller by reflection so every page turn takes a fixed time. The Runnable reads
 * adapter, so setAdapter must come before play starts.
 */
package com.beldenia.rwq.library.ui.viewpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 轮播：IndicatorViewPager 加自动翻页
 * While playing, every autoPlayTime ms the pager moves one page on, and from the last page back to
 * the first.
 */
public class BannerComponent extends IndicatorViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default 3 s; read at each repost, so a new value applies from the next tick after the
     * pending one.
     */
    private long autoPlayTime = 3000;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            // For example 4 pages on page 3 gives (3 + 1) % 4 = 0, back to the first; with 0 or 1
            // pages nothing moves, but the loop still reschedules.
            if (count > 1) {
                setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposting itself keeps the loop going until stopAutoPlay removes it.
            handler.postDelayed(this, autoPlayTime);
        }
    };

    /**
     * @param indicator
     * @param viewPager
     * @param wrapPager 页面首尾相连无限滑动；此处未用，页面不首尾相连，自动翻页从最后一页回到第一页
     */
    public BannerComponent(Indicator indicator, ViewPager viewPager, boolean wrapPager) {
        super(indicator, viewPager);
    }

    /**
     * 设置翻一页所用的时间
     * @param millisecond 毫秒
     */
    public void setScrollDuration(int millisecond) {
        try {
            // Reads ViewPager's private "mScroller" field; if the field is absent the exception
            // becomes an IllegalStateException.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new DurationScroller(viewPager.getContext(), millisecond));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设置自动翻页的间隔
     * @param millisecond 毫秒
     */
    public void setAutoPlayTime(long millisecond) {
        this.autoPlayTime = millisecond;
    }

    /**
     * 开始自动翻页，第一次翻页在一个间隔之后
     */
    public void startAutoPlay() {
        // Removing first means repeated starts never leave two loops running.
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, autoPlayTime);
    }

    /**
     * 停止自动翻页
     */
    public void stopAutoPlay() {
        handler.removeCallbacks(playRunnable);
    }

    /**
     * 固定时长的 Scroller
     */
    private static class DurationScroller extends Scroller {

        private final int duration;

        DurationScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Both overloads use the fixed duration, so ViewPager's own duration choice is
            // ignored.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
