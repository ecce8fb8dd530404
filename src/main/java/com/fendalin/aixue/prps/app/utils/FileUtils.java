/*
 * Returns the app's record and image directories from the common library's FileUtils and writes
 * bitmaps into the image directory as JPEG files.
 */
package com.fendalin.aixue.prps.app.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用文件目录：录音、图片
 */
public class FileUtils {

    /**
     * 录音文件目录（末尾无分隔符）
     */
    public static String getRecordPath() {
        return co.melrevo.android.common.FileUtils.getRecordStore();
    }

    /**
     * 图片文件目录（末尾无分隔符）
     */
    public static String getImagePath() {
        return co.melrevo.android.common.FileUtils.getImageStore();
    }

    /**
     * 把图片保存为 getImagePath()/name.jpg
     */
    public static boolean saveBitmap(Bitmap bitmap, String name) throws IOException {
        // A null bitmap returns false without creating a file; a name of "abc" is written to the
        // image directory as abc.jpg, replacing any file already there.
        if (bitmap == null) {
            return false;
        }
        File file = new File(getImagePath(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return ok;
        } finally {
            out.close();
        }
    }

    /**
     * 路径的最后一段，如 "a/b/c.jpg" 得到 "c.jpg"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no '/', so +1 returns the whole string: "c.jpg" stays
        // "c.jpg". A path with a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
