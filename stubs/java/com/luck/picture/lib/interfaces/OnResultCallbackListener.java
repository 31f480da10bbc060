/*
 * Stand-in for the PictureSelector library: the answer of a camera run, the media taken or a cancel.
 */
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

public interface OnResultCallbackListener<T> {

    void onResult(ArrayList<T> result);

    void onCancel();
}
