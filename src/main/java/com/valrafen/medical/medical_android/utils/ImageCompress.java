/*
 * Shrinks an image from a content Uri and saves it as a JPEG in the app's cache directory. scal
 * decodes the image twice: first for its dimensions only, then at a power-of-two sample size
 * chosen from those dimensions.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：选取或拍摄的图片缩小后另存为JPEG
 */
public class ImageCompress {

    /**
     * 长边不超过此值
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把图片缩小（长边不超过1280）并以JPEG质量80存入应用缓存目录，返回该文件
     */
    public static File scal(Context context, Uri uri) {
        // The millisecond timestamp gives each call its own file name.
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int side = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Doubles the sample size until the longest side fits: for a 4000 by 3000 image the
            // longest side scales to 4000, 2000, then 1000, so sampleSize 4 yields about 1000 by
            // 750.
            while (side / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // When the image cannot be decoded, the returned File was never written and does not
            // exist.
            if (bitmap == null) {
                return file;
            }

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.close();
            // Frees the bitmap's pixels right after they are written.
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
