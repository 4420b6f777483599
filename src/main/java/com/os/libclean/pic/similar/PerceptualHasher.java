/*
 * Supplies the image steps for similar-photo detection: a sampled decode, a forced 16x16 rescale,
 * a DCT-based 64-entry hash with a Hamming-distance test, a gradient sharpness score and the EXIF
 * capture time. Callers decode with decodeSampled, pass the result through scaleDown, and feed
 * that 16x16 bitmap to both computeDctHash and computeSharpness; the hash depends on that size.
 * The only shared state is the DCT scale table, built once in the constructor.
 */
package com.os.libclean.pic.similar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.text.SimpleDateFormat;

public class PerceptualHasher {
    /**
     * The DCT works on a 16x16 grid, and only its top-left 8x8 low-frequency corner forms the
     * hash, giving 64 entries.
     */
    private static final int SCALE_SIZE = 16;
    private static final int BLOCK_SIZE = 8;

    private double[] scaleFactors = new double[SCALE_SIZE];

    public PerceptualHasher() {
        initScaleFactors();
    }

    private void initScaleFactors() {
        // 计算缩放因子
        for (int i = 1; i < SCALE_SIZE; i++) {
            scaleFactors[i] = 1d;
        }
        // The zero-frequency term gets 1/√2 and every other frequency gets 1, the usual DCT-II
        // normalisation, applied per axis in computeDctHash.
        scaleFactors[0] = 1 / Math.sqrt(2d);
    }


    /**
     * 获取图片EXIF中记录的拍摄时间
     *
     * @param picPath 图片文件
     * @return 时间戳，读取失败时为0
     */
    public static long getExifTimeMillis(String picPath) {
        // Parses the EXIF DateTime tag in the default time zone. A missing tag, an unreadable file
        // or unparsable text all leave 0, which the finder's loader uses to skip the photo.
        long timeMillis = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            ExifInterface exifInterface = new ExifInterface(picPath);
            final String timeMillisValue = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);

            if (timeMillisValue != null) {
                timeMillis = sdf.parse(timeMillisValue).getTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeMillis;
    }


    public final boolean isSimilar(final int[] bits1, final int[] bits2, long timeBlock) {
        // Counts differing positions, which is the Hamming distance, and hashes of unequal length
        // are never similar. Two 64-entry hashes that differ in 19 places count as similar, but 20
        // do not.
        if (bits1.length != bits2.length) return false;
        int diff = 0;
        for (int i = 0; i < bits1.length; i++) {
            if (bits1[i] != bits2[i]) {
                diff++;
            }
        }
        // 图片相似度判断
        return diff < 20;
    }

    public final double computeSharpness(Bitmap bitmap) {
        if (bitmap == null) return -1;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[height * width];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double def = 0;
        // Each pixel except the last row and column adds the gradient magnitude toward its right
        // and lower neighbours plus both absolute differences. For a 16x16 bitmap that is 225
        // terms divided by 256 pixels.
        for (int x = 0; x < height - 1; ++x) {
            for (int y = 0; y < width - 1; ++y) {
                def += Math.sqrt(
                                Math.pow((pixels[(x + 1) * width + y] - pixels[x * width + y]), 2) +
                                        Math.pow((pixels[x * width + (y + 1)] - pixels[x * width + y]), 2)
                )
                        + Math.abs(pixels[(x + 1) * width + y] - pixels[x * width + y])
                        + Math.abs(pixels[x * width + (y + 1)] - pixels[x * width + y]);
            }
        }
        // Keeps the division defined for an empty bitmap, whose sum stays 0 and so yields 0.
        if (width * height <= 0) {
            width = 1;
            height = 1;
        }
        def /= (width * height);
        return def;
    }

    /**
     * 将图片压缩成16x16
     *
     * @param srcBmp 待压缩的图片原图
     * @return 压缩到16x16大小的图片
     */
    public final Bitmap scaleDown(Bitmap srcBmp) {
        // A zero-sized bitmap gives null and is not recycled.
        if (srcBmp == null) return null;
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        Bitmap result = null;
        if (width != 0 && height != 0) {
            Matrix matrix = new Matrix();
            // Aspect ratio is not kept. The source bitmap is recycled unless it is itself returned,
            // so callers must not use it afterwards except as the result.
            matrix.postScale(SCALE_SIZE / (float) width, SCALE_SIZE / (float) height);
            result = Bitmap.createBitmap(srcBmp, 0, 0, width, height, matrix, false);
            //及时释放原图
            if (result != srcBmp) {
                srcBmp.recycle();
            }
        }

        return result;
    }

    public final Bitmap decodeSampled(String fileName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int width, height;
        int inSampleSize = 1;
        width = options.outWidth;
        height = options.outHeight;

        if (width > 128 || height > 128) {
            // Uses the smaller of the two rounded ratios to 128, so both sides stay near or above
            // 128 px. Example: 4000x3000 gives ratios 31 and 23, so inSampleSize is 23.
            int widthRatio = Math.round((float) width / (float) 128);
            int heightRatio = Math.round((float) height / (float) 128);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * 获取图片DCT Hash值
     *
     * @param srcBmp 原图
     * @return 图片hash值
     */
    public final int[] computeDctHash(Bitmap srcBmp) {
        // Expects the 16x16 bitmap from scaleDown. The DCT reads pixelsGray as a 16x16 grid, and
        // the 8x8 block is indexed with the bitmap's width.
        if (srcBmp == null) return null;
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();

        int[] pixelsGray = new int[height * width];
        srcBmp.getPixels(pixelsGray, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                int pixel = pixelsGray[index];
                // Grey = 0.3 R + 0.59 G + 0.11 B, truncated to an int and then repacked as an
                // opaque ARGB value that feeds the transform.
                int rgb = (int) ((float) (pixel & 0xFF) * 0.11 + ((float) ((pixel & 0xFF0000) >> 16) * 0.3 + (float) ((pixel & 0xFF00) >> 8) * 0.59));
                // 根据指定的颜色模式将rgb组合为像素。请把颜色放在sRGB DefaultRGB颜色空间。
                rgb = (0xFF << 24) | (rgb << 16) | (rgb << 8) | rgb;
                pixelsGray[index] = rgb;
            }
        }

        final int pixels[] = new int[SCALE_SIZE * SCALE_SIZE];
        for (int v = 0; v < SCALE_SIZE; ++v) {
            for (int u = 0; u < SCALE_SIZE; ++u) {
                int sum = 0;
                for (int y = 0; y < SCALE_SIZE; ++y) {
                    for (int x = 0; x < SCALE_SIZE; ++x) {
                        sum += Math.cos(((2d * x + 1) / (2d * SCALE_SIZE)) * u * Math.PI) *
                                Math.cos(((2d * y + 1) / (2d * SCALE_SIZE)) * v * Math.PI) *
                                pixelsGray[y * SCALE_SIZE + x];
                    }
                }
                // Each coefficient is a 2D DCT-II sum scaled by 1/4 and by the row and column
                // factors, then truncated to int.
                int value = (int) ((1d / 4d) * scaleFactors[u] * scaleFactors[v] * sum);
                pixels[v * SCALE_SIZE + u] = value;
            }
        }

        int average = 0;
        for (int y = 0; y < BLOCK_SIZE; ++y) {
            for (int x = 0; x < BLOCK_SIZE; ++x) {
                average += pixels[y * width + x];
            }
        }
        // The DC coefficient pixels[0] is summed and then removed, so the mean covers the other 63
        // low-frequency coefficients.
        average = (average - pixels[0]) / (BLOCK_SIZE * BLOCK_SIZE - 1);

        int[] bits = new int[BLOCK_SIZE * BLOCK_SIZE];
        for (int y = 0; y < BLOCK_SIZE; ++y) {
            for (int x = 0; x < BLOCK_SIZE; ++x) {
                // A coefficient above the mean becomes 0, and one at or below it becomes 1.
                if (pixels[y * width + x] > average) {
                    bits[y * BLOCK_SIZE + x] = 0;
                } else {
                    bits[y * BLOCK_SIZE + x] = 1;
                }
            }
        }
        return bits;
    }
}
