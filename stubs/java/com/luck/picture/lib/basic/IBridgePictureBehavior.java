/*
 * Stand-in for the PictureSelector library: implemented by an Activity that runs the camera with
 * PictureSelectionCameraModel.forResult(); the outcome arrives here.
 */
package com.luck.picture.lib.basic;

public interface IBridgePictureBehavior {

    void onSelectFinish(PictureCommonFragment.SelectorResult result);
}
