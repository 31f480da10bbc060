/*
 * Stand-in for the PictureSelector library: the image loader used by its screens. The stand-in
 * has no screens and the app supplies none, so it has no members.
 */
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
