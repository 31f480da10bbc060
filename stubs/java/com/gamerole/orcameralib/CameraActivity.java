/*
 * Stand-in for the card camera library (CameraActivity): there is no camera here, so the picture
 * is one that the person or test supplies.
 *
 * THE PHOTO: the file "camera.jpg" in the app's external files directory,
 * i.e. context.getExternalFilesDir(null) + "/camera.jpg" (on a device:
 * /sdcard/Android/data/<package>/files/camera.jpg).
 *
 * Started for a result with the extra "outputFilePath" (where the picture goes) and "contentType"
 * (which card face is wanted, e.g. "IDCardFront"/"IDCardBack"), it copies that file to
 * outputFilePath and finishes with RESULT_OK; when there is no such file (or the copy fails) it
 * finishes with RESULT_CANCELED. The file is left in place, so a new one must be put there for a
 * different shot.
 */
package com.gamerole.orcameralib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    public static final String PHOTO_FILE_NAME = "camera.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputFilePath = getIntent().getStringExtra("outputFilePath");
        File dir = getExternalFilesDir(null);
        File photo = dir == null ? null : new File(dir, PHOTO_FILE_NAME);
        if (outputFilePath != null && photo != null && photo.isFile() && copy(photo, new File(outputFilePath))) {
            Intent data = new Intent();
            data.putExtra("outputFilePath", outputFilePath);
            data.putExtra("contentType", getIntent().getStringExtra("contentType"));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
