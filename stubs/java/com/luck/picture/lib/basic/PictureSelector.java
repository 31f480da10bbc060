/*
 * Stand-in for the PictureSelector library: the entry point and its camera. There is no camera
 * here, so the camera is a stand-in device that hands back a picture the person or test supplies.
 *
 * THE PHOTO: the file "camera.jpg" in the app's external files directory,
 * i.e. context.getExternalFilesDir(null) + "/camera.jpg" (on a device:
 * /sdcard/Android/data/<package>/files/camera.jpg), the same place the card camera stand-in
 * (com.gamerole.orcameralib.CameraActivity) reads.
 *
 * A shot copies that file to a new file "IMG_<time>.jpg" in
 * getExternalFilesDir(Environment.DIRECTORY_PICTURES) and hands back one LocalMedia ("image/jpeg")
 * for it, after running the compress engine when one is set (its path for the shot becomes
 * LocalMedia.getCompressPath()). With no such file the shot is cancelled. The file is left in
 * place. PictureSelectionCameraModel says how the outcome is delivered.
 */
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class PictureSelector {

    public static final String PHOTO_FILE_NAME = "camera.jpg";
    /** The result Intent extra holding the ArrayList of LocalMedia. */
    static final String EXTRA_SELECTOR_LIST = "com.luck.picture.lib.selectorList";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionCameraModel openCamera(int chooseMode) {
        return new PictureSelectionCameraModel(activity, chooseMode);
    }

    /** The media in a result Intent; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<LocalMedia> list = data == null ? null
                : (ArrayList<LocalMedia>) data.getSerializableExtra(EXTRA_SELECTOR_LIST);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    static Intent putSelectorList(ArrayList<LocalMedia> list) {
        return new Intent().putExtra(EXTRA_SELECTOR_LIST, list);
    }

    /** Takes one picture (see the top of this file) and reports it or a cancel to the listener. */
    static void takePicture(Context context, PictureSelectionConfig config,
                            final OnResultCallbackListener<LocalMedia> listener) {
        File dir = context.getExternalFilesDir(null);
        File photo = dir == null ? null : new File(dir, PHOTO_FILE_NAME);
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (photo == null || !photo.isFile() || pictures == null) {
            listener.onCancel();
            return;
        }
        File shot = new File(pictures, DateUtils.getCreateFileName("IMG_") + ".jpg");
        try (InputStream in = new FileInputStream(photo); OutputStream out = new FileOutputStream(shot)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            listener.onCancel();
            return;
        }
        final LocalMedia media = new LocalMedia(shot.getAbsolutePath(), "image/jpeg", shot.length(),
                config.isOriginalControl);
        final ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        if (config.compressEngine == null) {
            listener.onResult(result);
            return;
        }
        ArrayList<Uri> source = new ArrayList<>();
        source.add(Uri.fromFile(shot));
        config.compressEngine.onStartCompress(context, source, new OnKeyValueResultCallbackListener() {
            @Override
            public void onCallback(String srcPath, String resultPath) {
                media.setCompressPath(resultPath);
                media.setCompressed(resultPath != null);
                listener.onResult(result);
            }
        });
    }
}
