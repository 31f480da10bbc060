/*
 * Stand-in for the PictureSelector library: the size of a picture or video read from its file.
 */
package com.luck.picture.lib.entity;

public class MediaExtraInfo {

    private final int width;
    private final int height;

    public MediaExtraInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
