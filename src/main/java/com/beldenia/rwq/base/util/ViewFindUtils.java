package com.beldenia.rwq.base.util;

import android.view.View;

/**
 * 按 id 查找 View 并转换为所需类型
 */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
