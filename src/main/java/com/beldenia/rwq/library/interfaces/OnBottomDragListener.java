package com.beldenia.rwq.library.interfaces;

/**
 * Describe:在屏幕底部横向拖动的监听，见 BaseActivity.setContentView(int, OnBottomDragListener)
 */
public interface OnBottomDragListener {

    /**
     * 在屏幕底部横向拖动
     * @param rightToLeft 是否从右往左拖动
     */
    void onDragBottom(boolean rightToLeft);
}
