/*
 * Stand-in for the PictureSelector library: the settings of one camera run, filled by
 * PictureSelectionCameraModel.
 */
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.CompressFileEngine;

public class PictureSelectionConfig {

    /** The media kinds asked for (SelectMimeType); the stand-in camera always takes a picture. */
    public int chooseMode;
    public int language;
    /** Compresses each picture taken; null leaves them as they are. */
    public CompressFileEngine compressEngine;
    /** Whether the "original picture" option is offered; off means no picture is marked original. */
    public boolean isOriginalControl;
    /** Which capture the camera is for (the app uses 100 for a face photo, 0 for a licence). */
    public int type1;
}
