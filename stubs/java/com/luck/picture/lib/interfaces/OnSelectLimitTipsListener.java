/*
 * Stand-in for the PictureSelector library: lets the app show its own message when a selection
 * limit of type limitType is hit; true means the app showed one.
 */
package com.luck.picture.lib.interfaces;

import android.content.Context;

import com.luck.picture.lib.config.PictureSelectionConfig;

public interface OnSelectLimitTipsListener {

    boolean onSelectLimitTips(Context context, PictureSelectionConfig config, int limitType);
}
