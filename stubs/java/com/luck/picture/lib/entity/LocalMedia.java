/*
 * Stand-in for the PictureSelector library: one picture handed back by its camera. The stand-in
 * camera neither crops, watermarks, copies to a sandbox nor records video, so those paths stay
 * null and those sizes 0.
 * Serializable, so that a list of them travels in a result Intent (see PictureSelector).
 */
package com.luck.picture.lib.entity;

import java.io.File;
import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private final String mimeType;
    private final long size;
    private final boolean original;
    private int width;
    private int height;
    private boolean compressed;
    private String compressPath;

    public LocalMedia(String path, String mimeType, long size, boolean original) {
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.original = original;
    }

    public String getPath() {
        return path;
    }

    /** The file's absolute path (the stand-in's paths are plain file paths). */
    public String getRealPath() {
        return path;
    }

    public String getFileName() {
        return path == null ? null : new File(path).getName();
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public boolean isOriginal() {
        return original;
    }

    public String getOriginalPath() {
        return original ? path : null;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public String getSandboxPath() {
        return null;
    }

    public String getWatermarkPath() {
        return null;
    }

    public String getVideoThumbnailPath() {
        return null;
    }

    public int getCropImageWidth() {
        return 0;
    }

    public int getCropImageHeight() {
        return 0;
    }
}
