package com.beldenia.rwq.library.ui.viewpage;

import android.graphics.Canvas;

/**
 * Indicator 上跟随页面滑动的标记，画在当前 tab 的位置
 */
public interface ScrollBar {

    /**
     * 标记相对 tab 的位置
     */
    enum Gravity {
        /**
         * 在 tab 中间、tab 的下层（作为 tab 的背景）
         */
        CENTENT_BACKGROUND
    }

    /**
     * 画标记。Indicator 在画 tab 之前调用，边界在两个 tab 之间按滑动比例移动。
     * @param canvas
     * @param left   当前 tab 的左边界
     * @param top    当前 tab 的上边界
     * @param right  当前 tab 的右边界
     * @param bottom 当前 tab 的下边界
     */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
