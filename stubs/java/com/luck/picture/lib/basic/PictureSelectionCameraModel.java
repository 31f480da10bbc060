/*
 * Stand-in for the PictureSelector library: the settings of one camera run and how its outcome is
 * delivered (the camera itself: see PictureSelector).
 * - forResult(): to the Activity, which must implement IBridgePictureBehavior, as onSelectFinish
 *   with RESULT_OK and the media (PictureSelector.obtainSelectorList) or RESULT_CANCELED.
 * - forResult(listener) / forResultActivity(listener): to the listener, onResult or onCancel.
 * - forResultActivity(requestCode) / forResultActivity(launcher): as an activity result from
 *   PictureCameraActivity, RESULT_OK with the media in its Intent or RESULT_CANCELED.
 */
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class PictureSelectionCameraModel {

    private final Activity activity;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    PictureSelectionCameraModel(Activity activity, int chooseMode) {
        this.activity = activity;
        config.chooseMode = chooseMode;
    }

    public PictureSelectionCameraModel setLanguage(int language) {
        config.language = language;
        return this;
    }

    public PictureSelectionCameraModel setCompressEngine(CompressFileEngine engine) {
        config.compressEngine = engine;
        return this;
    }

    public PictureSelectionCameraModel isOriginalControl(boolean isOriginalControl) {
        config.isOriginalControl = isOriginalControl;
        return this;
    }

    public PictureSelectionCameraModel setType1(int type1) {
        config.type1 = type1;
        return this;
    }

    public void forResult() {
        final IBridgePictureBehavior bridge = (IBridgePictureBehavior) activity;
        PictureSelector.takePicture(activity, config, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                bridge.onSelectFinish(new PictureCommonFragment.SelectorResult(Activity.RESULT_OK,
                        PictureSelector.putSelectorList(result)));
            }

            @Override
            public void onCancel() {
                bridge.onSelectFinish(new PictureCommonFragment.SelectorResult(Activity.RESULT_CANCELED, null));
            }
        });
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.takePicture(activity, config, listener);
    }

    public void forResultActivity(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.takePicture(activity, config, listener);
    }

    public void forResultActivity(int requestCode) {
        activity.startActivityForResult(cameraIntent(), requestCode);
    }

    public void forResultActivity(ActivityResultLauncher<Intent> launcher) {
        launcher.launch(cameraIntent());
    }

    private Intent cameraIntent() {
        PictureCameraActivity.config = config;
        return new Intent(activity, PictureCameraActivity.class);
    }
}
