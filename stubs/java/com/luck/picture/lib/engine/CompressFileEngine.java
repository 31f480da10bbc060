/*
 * Stand-in for the PictureSelector library: compresses the pictures taken. It must report each
 * source (its file path, or the content URI as text) with the compressed file's path, or null
 * when that source could not be compressed, through the callback.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.util.ArrayList;

public interface CompressFileEngine {

    void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call);
}
