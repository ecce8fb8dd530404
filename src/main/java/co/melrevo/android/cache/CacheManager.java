/*
 * Saves Serializable objects to named files in the app's private internal storage using Java
 * object streams, and reads them back. saveObject reports success as a boolean. readObject first
 * checks that the file exists through isExistDataCache, then deserializes it, returning null when
 * the file is missing, unreadable or incompatible.
 */
package co.melrevo.android.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 此类为缓存类.
 */


public class CacheManager {

    public CacheManager() {

    }

    // 保存
    public static boolean saveObject(Context context, Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
            // previous object.
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // If opening failed, oos or fos is still null; the close call then throws, the empty
            // catch absorbs it, and the method returns false.
            try {
                oos.close();
            } catch (Exception e) {

            }
            try {
                fos.close();
            } catch (Exception e) {

            }
        }
        return false;
    }

    // 读取
    public static Serializable readObject(Context context, String file) {
        if (!isExistDataCache(context, file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = context.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {

            }
            try {
                fis.close();
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Deserializes the whole file just to test it, so the cost grows with the object's size.
     */
    public static boolean isReadDataCache(Context context, String cachefile) {
        return readObject(context, cachefile) != null;
    }

    /**
     * 判断缓存文件是否存在.
     */
    public static boolean isExistDataCache(Context context, String cachefile) {
        boolean exist = false;
        // A null context gives false, which makes readObject return null without touching storage.
        if (context != null) {
            File data = context.getFileStreamPath(cachefile);
            if (data.exists())
                exist = true;
        }
        return exist;
    }

}
