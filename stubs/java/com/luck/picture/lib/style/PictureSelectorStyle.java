/*
 * Stand-in for the PictureSelector library: the look of its screens. The stand-in has no screens,
 * so it has no members.
 */
package com.luck.picture.lib.style;

public class PictureSelectorStyle {
}
