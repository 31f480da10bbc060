/*
 * Stand-in for the PictureSelector library: copies a picked file (a file path or a content URI as
 * text) into the app's own storage, the folder "Sandbox" of its external files directory, and
 * returns the copy's path; null when it can't be copied.
 */
package com.luck.picture.lib.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SandboxTransformUtils {

    public static String copyPathToSandbox(Context context, String srcPath, String mineType) {
        File dir = context.getExternalFilesDir("Sandbox");
        if (dir == null) {
            return null;
        }
        int dot = srcPath.lastIndexOf('.');
        String postfix = dot > srcPath.lastIndexOf('/') ? srcPath.substring(dot) : "";
        File copy = new File(dir, DateUtils.getCreateFileName("SANDBOX_") + postfix);
        try (InputStream in = open(context, srcPath); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("no content at " + path);
            }
            return in;
        }
        return new FileInputStream(path);
    }
}
