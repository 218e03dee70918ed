/*
 * Loads an image file downsampled toward a 720 by 1280 bound, re-encodes it as JPEG until it is
 * about 100 KB or less, and can write the result out as a PNG. decodeScaled reads the image
 * bounds, decodes with a sample size and then calls compressImage. saveAsPng calls decodeScaled
 * and streams the returned bitmap into the target file.
 */
package com.talnolin.cloundlink.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Returns a JPEG-compressed copy. The loop keeps going while the output is more than 100 KB
     * and quality steps remain.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，把压缩后的数据存放到baos中
        int options = 100;

        // Integer division floors the size to whole KB, so output of 100 KB plus up to 1023 bytes
        // already ends the loop. Qualities tried are 100, 90 and so on down to 0. After quality 0,
        // options becomes -10 and the loop stops even if the output is still larger than 100 KB.
        while ((baos.toByteArray().length / 1024) > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//按options的质量压缩，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    public static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, options); // 此时返回bm为空
        options.inJustDecodeBounds = false;
        int ratio = 0;
        // Example: a 3000x2000 image gives 3000 / 720 = 4.16, truncated to a sample size of 4. A
        // square image takes neither branch and keeps a sample size of 1.
        if (options.outWidth > options.outHeight && options.outWidth > 720) {
            ratio = (int) (options.outWidth / 720f);
        } else if (options.outWidth < options.outHeight && options.outHeight > 1280) {
            ratio = (int) (options.outHeight / 1280f);
        } else {
            ratio = 1;
        }
        ratio = ratio > 0 ? ratio : 1;
        options.inSampleSize = ratio;
        bm = BitmapFactory.decodeFile(path, options);
        if (bm != null) {
            return compressImage(bm);
        } else {
            return null;
        }
    }

    public static void saveAsPng(String path, String toPath) {
        if (decodeScaled(path) != null) {
            Bitmap bitmap = decodeScaled(path);
            File file = new File(toPath);
            try {
                // A failure to create the file is ignored here; opening the FileOutputStream below
                // decides whether the write goes ahead, and the method returns early if it cannot.
                file.createNewFile();
            } catch (IOException e) {
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // PNG is lossless, so the quality value of 100 has no effect on the written data.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
