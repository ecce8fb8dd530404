/*
 * Reads and writes bitmaps in the app's private files directory, and resolves image locations from
 * Uris. Content Uris are resolved by a MediaStore query, file Uris are read directly, and new
 * camera-output Uris are built under FileUtils.getImageStore(). The readers return null rather
 * than throwing when nothing is found; saveImage passes write errors on to its caller.
 */
package co.melrevo.android.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作
 */
public class ImageUtils {

    /**
     * 读取应用私有目录(files)下的图片，没有返回 null
     */
    public static Bitmap getBitmap(Context context, String fileName) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = context.openFileInput(fileName);
            // decodeStream returns null when the file exists but cannot be decoded. Any exception,
            // such as a missing file, also leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            // 文件不存在
        } finally {
            // The close has its own try, so a failing close can neither replace the decoded bitmap
            // nor escape the method.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * 把图片保存到应用私有目录(files)下
     */
    public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
        if (bitmap == null || fileName == null) {
            return;
        }
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            // JPEG at quality 100 drops any alpha channel. The file keeps the given name whatever
            // its extension is.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            // The stream is closed even if compress or flush throws, and that IOException still
            // reaches the caller.
            fos.close();
        }
    }

    /**
     * 通过 content:// Uri 查询图片的绝对路径，查不到返回 null
     */
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Only the DATA column is requested. A null cursor or an empty result leaves path
            // null.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider has no such column. The catch below
                // prints the error and the method returns null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 非标准 Uri（file://...）取路径，取不到返回 null
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 拍照输出文件的 Uri（图片缓存目录下）
     */
    public static Uri getPicUri(String fileName) {
        return Uri.fromFile(new File(FileUtils.getImageStore(), fileName));
    }
}
