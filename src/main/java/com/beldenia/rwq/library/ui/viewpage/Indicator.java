package com.beldenia.rwq.library.ui.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向 tab 条，由 IndicatorViewPager 绑定到 ViewPager
 * Tabs come from the adapter's getViewForTab; a tab without layout params gets an equal share of
 * the width. The current tab is set selected, and the ScrollBar is drawn under the tabs, following
 * the page as it scrolls. Tapping a tab shows its page.
 */
public class Indicator extends LinearLayout {

    /**
     * tab 点击回调，由 IndicatorViewPager 设置
     */
    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ScrollBar scrollBar;
    private OnTabClickListener onTabClickListener;
    private int scrollPosition;
    private float scrollOffset;

    public Indicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param scrollBar 当前 tab 的标记
     */
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * 按 adapter 重建 tab，旧的 tab 作为 convertView 复用
     */
    void setTabs(IndicatorViewPager.IndicatorViewPagerAdapter adapter) {
        List<View> oldTabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldTabs.add(getChildAt(i));
        }
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getViewForTab(i, i < oldTabs.size() ? oldTabs.get(i) : null, this);
            if (tab.getLayoutParams() == null) {
                tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClickListener.onTabClick(position);
                }
            });
            addView(tab);
        }
    }

    /**
     * 选中 tab，标记停在该 tab 上
     */
    void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        onPageScrolled(position, 0);
    }

    /**
     * 页面滑动时移动标记
     * @param position 左边页面的位置
     * @param offset   向右一页滑过的比例 [0, 1)
     */
    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (scrollBar != null && scrollPosition < getChildCount()) {
            View tab = getChildAt(scrollPosition);
            int left = tab.getLeft();
            int right = tab.getRight();
            if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
                View next = getChildAt(scrollPosition + 1);
                left += (int) ((next.getLeft() - left) * scrollOffset);
                right += (int) ((next.getRight() - right) * scrollOffset);
            }
            scrollBar.draw(canvas, left, tab.getTop(), right, tab.getBottom());
        }
        super.dispatchDraw(canvas);
    }
}
