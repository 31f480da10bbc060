/*
 * Stand-in for the PictureSelector library: the screen that PictureSelectionCameraModel's
 * forResultActivity(...) starts. It takes one picture with the stand-in camera (see
 * PictureSelector) and finishes with RESULT_OK and the media (PictureSelector.obtainSelectorList)
 * or with RESULT_CANCELED. It shows nothing.
 */
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class PictureCameraActivity extends Activity {

    /** The settings of the run that starts this screen, handed over by PictureSelectionCameraModel. */
    static PictureSelectionConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PictureSelectionConfig runConfig = config;
        config = null;
        if (runConfig == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        PictureSelector.takePicture(this, runConfig, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                setResult(RESULT_OK, PictureSelector.putSelectorList(result));
                finish();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
