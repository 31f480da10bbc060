package com.beldenia.rwq.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 相册选图
 */
public class PhotoUtils {
    private static final String TAG = "PhotoUtils";

    /**
     * 拍照, 照片写入 imageUri
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags give the camera app read and write access to imageUri so it can store
        // the photo there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选图
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的图片所在的本地文件, 以 file:// 形式返回 (调用方用 Uri.parse 解析后读取和上传).
     * content:// 的图片先复制到应用缓存目录.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // A file uri is rebuilt from its own path, so no copy is made.
            return Uri.fromFile(new File(uri.getPath())).toString();
        }
        // Other uris are copied to a new cache file named from the current time, such as
        // pick_<millis>.jpg, so each call leaves a new file behind. The file gets a .jpg name
        // whatever the image type.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, reading or writing yields null instead of a path.
            return null;
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * 读取 uri 对应的图片, 读取失败时返回 null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // decodeStream decodes the image at full size and returns null for data it cannot
            // decode, so a null result can mean either case.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
