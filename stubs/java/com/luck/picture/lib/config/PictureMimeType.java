/*
 * Stand-in for the PictureSelector library: tells media kinds apart by their MIME type.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
