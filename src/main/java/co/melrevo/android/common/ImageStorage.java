/*
 * Decodes an image file at reduced size so that neither side is more than MAX_SIZE pixels. It
 * reads the file twice: first for the dimensions only, then for the pixels using a power-of-two
 * sample size.
 */
package co.melrevo.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageStorage {

    // 压缩后的最大边长
    private static final int MAX_SIZE = 1000;

    /**
     * 按比例缩小读取图片（inSampleSize），长宽都不超过 MAX_SIZE
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        if (path == null) {
            throw new FileNotFoundException("image path is null");
        }
        File file = new File(path);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. That stream
        // is then used up, which is why a new one is opened before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // Finds the smallest i for which both sides, halved i times, are at most 1000. A 3000x2000
        // image needs i=2, giving 750x500.
        while ((options.outWidth >> i) > MAX_SIZE || (options.outHeight >> i) > MAX_SIZE) {
            i++;
        }
        in = new BufferedInputStream(new FileInputStream(file));
        // An inSampleSize of 2^i makes the decoder keep one pixel in 2^i along each side. The same
        // Options object is reused with bounds-only turned off.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        return bitmap;
    }
}
