/*
 * Shrinks images and reads image bytes. getCompressImageByScaleSize names a cache file after the
 * source and calls compressFile, which first downsamples by powers of two until the longer side
 * divided by the sample size is at most MAX_SIDE. It then steps JPEG quality down toward a size
 * limit and writes the result. getImageByteByPath reads a whole file into memory.
 */
package com.velnevik.icolleague2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩工具
 */
public class BitmapUtil {
    /**
     * Target for the longer side, in pixels, when choosing the sample size.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 压缩图片为JPEG放到缓存目录，返回压缩后的路径；失败时返回原路径
     */
    public static String getCompressImageByScaleSize(Context context, String srcPath, int maxKb) {
        String name = FileUtil.getFileName(srcPath);
        // Only a dot after the first character counts as an extension, so ".nomedia" keeps its
        // full name while "IMG_1.png" becomes "IMG_1".
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // The name comes from the source file, so compressing the same file again overwrites the
        // earlier result.
        File target = new File(context.getCacheDir(), "compress_" + name + ".jpg");
        File file = compressFile(srcPath, target.getAbsolutePath(), maxKb);
        return file == null ? srcPath : file.getAbsolutePath();
    }

    /**
     * 先按尺寸缩放，再降低JPEG质量直到不超过targetKb，写到targetPath
     */
    public static File compressFile(String srcPath, String targetPath, int targetKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
        // unreadable file both stay -1, so the loop below ends at once.
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Example: a 4000×3000 image tries 4000/1, 4000/2 = 2000, then 4000/4 = 1000, ending with
        // sampleSize 4 and about 1000×750 pixels.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // Null for unreadable or non-image files, in which case getCompressImageByScaleSize falls
        // back to the source path.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The division floors, so output up to 1023 bytes over the target still passes; quality
        // falls 90, 80 and so on down to 10, and stops there even if the output is still larger.
        while (out.size() / 1024 > targetKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycled once the JPEG bytes are in memory, because only the buffered output is used
        // after this.
        bitmap.recycle();
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取图片文件的字节，失败时返回null
     */
    public static byte[] getImageByteByPath(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is held in memory, so a 3 MB photo yields a 3 MB array.
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
