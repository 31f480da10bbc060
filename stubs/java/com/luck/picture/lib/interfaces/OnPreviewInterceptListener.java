/*
 * Stand-in for the PictureSelector library: a hook into its preview screen. The stand-in has no
 * preview screen and the app supplies none, so it has no members.
 */
package com.luck.picture.lib.interfaces;

public interface OnPreviewInterceptListener {
}
