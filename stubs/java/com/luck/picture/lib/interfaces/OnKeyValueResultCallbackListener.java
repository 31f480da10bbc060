/*
 * Stand-in for the PictureSelector library: the answer of an engine for one source.
 */
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {

    void onCallback(String srcPath, String resultPath);
}
