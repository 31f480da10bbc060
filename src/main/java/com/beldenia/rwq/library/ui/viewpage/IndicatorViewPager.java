/*
 * Wires both directions in the constructor: a tab tap calls setCurrentItem, and page scrolls and
 * selections move the Indicator's bar and selected state. Nothing shows until setAdapter, which
 * gives the ViewPager the adapter's inner PagerAdapter, links the adapter back here and builds the
 * tabs. After that adapter.notifyDataSetChanged refreshes pages and rebuilds tabs in one call.
 * Page views are recycled through a queue kept in the adapter.
 */
package com.beldenia.rwq.library.ui.viewpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;

/**
 * 把 Indicator（tab 条）和 ViewPager 绑在一起：tab 和页面都由 IndicatorViewPagerAdapter 提供，
 * 点击 tab 切换页面，滑动页面时 tab 的选中状态和标记跟着走
 */
public class IndicatorViewPager {

    protected final Indicator indicator;
    protected final ViewPager viewPager;
    /**
     * Null until setAdapter; onDataSetChanged and BannerComponent's Runnable read it.
     */
    protected IndicatorViewPagerAdapter adapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnTabClickListener(new Indicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fraction scrolled, so the bar slides between tabs while the user
                // drags.
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Fires when a new page is chosen, updating which tab is selected.
                IndicatorViewPager.this.indicator.select(position);
            }
        });
    }

    /**
     * 设置 tab 和页面的 adapter
     */
    public void setAdapter(IndicatorViewPagerAdapter adapter) {
        this.adapter = adapter;
        // The back-link lets adapter.notifyDataSetChanged reach onDataSetChanged; without it only
        // the pages would refresh.
        adapter.indicatorViewPager = this;
        viewPager.setAdapter(adapter.pagerAdapter);
        onDataSetChanged();
    }

    /**
     * 切换到某一页
     * @param item         页面位置
     * @param smoothScroll 是否滑动过去
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
        // Reads back the pager's item rather than using item, since ViewPager clamps positions,
        // e.g. item 9 with 3 pages selects page 2.
        indicator.select(viewPager.getCurrentItem());
    }

    /**
     * @return 当前页面位置
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * adapter 数据变化后重建 tab
     */
    void onDataSetChanged() {
        indicator.setTabs(adapter);
        // Reselects so the bar and selected flag match the rebuilt tabs.
        indicator.select(viewPager.getCurrentItem());
    }

    /**
     * 提供 tab 和页面的 View，convertView 为可复用的旧 View（可为 null）
     */
    public static abstract class IndicatorViewPagerAdapter {

        private IndicatorViewPager indicatorViewPager;
        /**
         * Views removed by destroyItem wait here and are handed back as convertView by the next
         * instantiateItem; poll gives null when the queue is empty.
         */
        private final LinkedList<View> recycledPages = new LinkedList<>();

        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = getViewForPage(position, recycledPages.poll(), container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View page = (View) object;
                container.removeView(page);
                recycledPages.add(page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are their own keys, since instantiateItem returns the view itself.
                return view == object;
            }

            // POSITION_NONE makes ViewPager destroy and recreate every page on
            // notifyDataSetChanged, so all pages pass through the recycle queue.
            @Override
            public int getItemPosition(@NonNull Object object) {
                // 数据变化后所有页面重新生成
                return POSITION_NONE;
            }
        };

        /**
         * @return tab 和页面的数量
         */
        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        /**
         * 数据变化后调用，刷新页面和 tab
         */
        public void notifyDataSetChanged() {
            // Pages refresh first, then tabs; before setAdapter only the pages refresh.
            pagerAdapter.notifyDataSetChanged();
            if (indicatorViewPager != null) {
                indicatorViewPager.onDataSetChanged();
            }
        }
    }
}
