package com.tellavel.tutu.rentcar.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.tellavel.tutu.rentcar.APP;

import java.io.File;
import java.io.IOException;

/**
 * Head image files: where they are kept, and turning a photo upright by its EXIF orientation.
 */
public class PicStreamUtil {

    /**
     * The head image folder, ending with a separator: "head" under the app's external pictures
     * folder, or under the shared pictures folder when the app has none.
     */
    public static String getHeadImageDirpath() {
        File root = APP.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return new File(root, "head").getAbsolutePath() + File.separator;
    }

    /**
     * The clockwise angle (0, 90, 180 or 270) the picture's EXIF orientation asks for; 0 when the
     * file has none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Returns the bitmap turned clockwise by degree; the original is recycled when a new bitmap
     * is made.
     */
    public static Bitmap rotaingBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
