/*
 * Stand-in for the PictureSelector library: reads the size of a picture or a video from its file
 * (a file path or a content URI as text); 0x0 when it can't be read.
 */
package com.luck.picture.lib.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.luck.picture.lib.entity.MediaExtraInfo;

import java.io.InputStream;

public final class MediaUtils {

    public static MediaExtraInfo getImageSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = SandboxTransformUtils.open(context, path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new MediaExtraInfo(0, 0);
        }
        return new MediaExtraInfo(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static MediaExtraInfo getVideoSize(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return new MediaExtraInfo(width, height);
        } catch (Exception e) {
            return new MediaExtraInfo(0, 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
