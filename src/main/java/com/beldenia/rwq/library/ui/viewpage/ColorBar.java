/*
 * Fills the rectangle Indicator passes for the current tab in one colour, either the full tab
 * height or a band of fixed height centred vertically.
 */
package com.beldenia.rwq.library.ui.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 纯色标记
 */
public class ColorBar implements ScrollBar {

    private final Paint paint = new Paint();
    private final int height;

    /**
     * @param context
     * @param color   颜色
     * @param height  高度（px），0 表示与 tab 同高
     * @param gravity 位置，CENTENT_BACKGROUND：垂直居中，画在 tab 下层
     */
    public ColorBar(Context context, int color, int height, Gravity gravity) {
        this.height = height;
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        int barTop = top;
        int barBottom = bottom;
        // For example top 0, bottom 100, height 40 gives barTop (0 + 100 - 40) / 2 = 30 and
        // barBottom 70.
        if (height > 0) {
            barTop = (top + bottom - height) / 2;
            barBottom = barTop + height;
        }
        canvas.drawRect(left, barTop, right, barBottom, paint);
    }
}
