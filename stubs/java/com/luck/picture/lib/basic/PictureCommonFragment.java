/*
 * Stand-in for the PictureSelector library: holds SelectorResult, the outcome that
 * IBridgePictureBehavior.onSelectFinish receives. The stand-in shows no fragment.
 */
package com.luck.picture.lib.basic;

import android.content.Intent;

public class PictureCommonFragment {

    public static class SelectorResult {
        /** Activity.RESULT_OK with media, Activity.RESULT_CANCELED without. */
        public int mResultCode;
        /** The media taken, read with PictureSelector.obtainSelectorList; null on a cancel. */
        public Intent mResultData;

        public SelectorResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
