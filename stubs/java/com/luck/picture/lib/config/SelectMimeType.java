/*
 * Stand-in for the PictureSelector library: the kinds of media a selection may hold.
 */
package com.luck.picture.lib.config;

public final class SelectMimeType {

    /** Pictures and videos alike. */
    public static int ofAll() {
        return 0;
    }
}
