/*
 * Static helpers that turn camera frames and bitmaps into saved or processed images. Raw YUV bytes
 * are compressed to JPEG, decoded, then rotated and mirrored. Bitmaps can be written as
 * full-quality JPEG to a given path or to the shared image collection. They can also be shrunk and
 * blurred with RenderScript. The methods share no state beyond two constants, so each call stands
 * alone.
 */
package com.syridor.template.fusion;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Blur runs on a copy shrunk to one fifth per side, e.g. a 1080x1920 source becomes 216x384,
     * which cuts the work and makes the fixed radius cover more of the picture.
     */
    private static final float BLUR_SCALE = 0.2f;
    /**
     * ScriptIntrinsicBlur accepts radii up to 25, so this is the strongest blur the intrinsic
     * allows.
     */
    private static final float BLUR_RADIUS = 25.f;

    /**
     * 保存图片文件
     *
     * @param phonePath 文件路径
     * @param bitmap    文件内容
     * @return 文件绝对路径
     */
    public static String saveBitmap(String phonePath, Bitmap bitmap) {
        // A null bitmap, an empty path and a failed write all yield null, so a null result covers
        // each case alike.
        if (bitmap == null) return null;
        if (TextUtils.isEmpty(phonePath)) {
            return null;
        }
        File file = new File(phonePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On Android 10 and later a row is inserted into the external image collection and a JPEG is
     * streamed into it. False comes back when the insert or stream open returns null or the write
     * throws. Older versions use insertImage with a fixed title and description.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();

            // No columns are put into contentValues, so this code gives the new row no name or
            // MIME type.
            Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (url == null) {
                return false;
            }
            // try-with-resources closes the stream after compress, including when compress throws.
            try (OutputStream output = contentResolver.openOutputStream(url)) {
                if (output == null) {
                    return false;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        // The return value of insertImage is not checked, so this branch reports true whenever the
        // call does not throw.
        MediaStore.Images.Media.insertImage(
                context.getContentResolver(),
                bitmap,
                "示例应用",
                "示例应用特效图片"
        );
        return true;
    }

    /**
     * 获取指定文件大小
     */
    public static long getFileSize(File file) {
        // The size comes from available() on a freshly opened stream; a missing file or any
        // exception leaves it at 0.
        long size = 0;
        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            } else {
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * The result stays at one fifth of the source size, e.g. 1000x800 in gives 200x160 out.
     * outBitmap is a copy of the shrunk bitmap that backs the output allocation. Every
     * RenderScript object is destroyed before returning, so nothing keeps the context.
     */
    public static Bitmap blurBitmap(Context context, Bitmap src) {
        Bitmap bitmap = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * BLUR_SCALE), Math.round(src.getHeight() * BLUR_SCALE), false);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        scriptIntrinsicBlur.setRadius(BLUR_RADIUS);
        scriptIntrinsicBlur.setInput(tmpIn);
        scriptIntrinsicBlur.forEach(tmpOut);
        // forEach writes the blurred pixels into tmpOut, and copyTo moves them back into
        // outBitmap, which is what the caller receives.
        tmpOut.copyTo(outBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();
        return outBitmap;
    }

    /**
     * The bytes are handed to YuvImage as NV21 with default strides. They are compressed at
     * quality 100 into a buffer presized to the input length, decoded, then turned -90 degrees and
     * mirrored. A 640x480 frame therefore comes out as a 480x640 bitmap. Null is returned when
     * JPEG compression fails.
     */
    public static Bitmap yuvToBitmap(byte[] nv12, int width, int height) {
        YuvImage yuvImage = new YuvImage(nv12, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(nv12.length);
        if (yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, baos)) {
            byte[] byteArray = baos.toByteArray();
            return rotateAndFlip(-90,BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
        }
        return null;
    }


    /**
     * postRotate then postScale applies the horizontal mirror after the rotation. createBitmap
     * sizes the result to the transformed bounds, so the negative scale needs no extra
     * translation; filtering is on for smooth rotation.
     */
    private static Bitmap rotateAndFlip(int degree,Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        matrix.postScale(-1f, 1.0f);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
