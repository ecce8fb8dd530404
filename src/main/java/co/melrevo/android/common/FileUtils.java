/*
 * Resolves a storage root, builds cache subfolders under it, uploads or deletes objects through
 * the OSS task classes, and copies, sizes or empties directories. A static block picks external
 * storage when it is mounted and otherwise the data directory, storing the result in STORAGE_PATH.
 * The path getters join that root with CACHE_PRPS_PATH and a subfolder, creating the subfolder on
 * demand. They fall back to getStoragePath only when STORAGE_PATH is blank. createFolder lays out
 * the same subfolders under a path the caller supplies.
 */
package co.melrevo.android.common;

import android.os.Environment;

import co.melrevo.android.libs.des.Des3;

import com.aliyun.android.oss.task.DeleteObjectTask;
import com.aliyun.android.oss.task.PutObjectTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * 文件操作内容
 */
public class FileUtils {

    public static final String CACHE_LESSON_RECORD_PATH = "lesson/record/"; // 课程录制存放目录
    public static final String CACHE_LOADER_APK_PATH = "apks/";

    /**
     * Public and mutable, and set once when the class is first used, so a later change in mount
     * state is not reflected here, unlike getStoragePath.
     */
    public static String STORAGE_PATH = null;

    /**
     * The leading and trailing slashes produce repeated separators when joined, e.g. root + "/" +
     * "/aixue/prps/" + "/cache/"; java.io.File collapses these to root/aixue/prps/cache.
     */
    public static String CACHE_STPS_PATH = "/aixue/stps/";
    public static String CACHE_PRPS_PATH = "/aixue/prps/";
    public static String CACHE_EXPS_PATH = "/aixue/exps/";

    public static String CACHE_PATH = "/cache/"; // 系统缓存目录
    public static String CACHE_HANDLE_IMAGE = "resource/image/"; // 图片缓存目录
    public static String CACHE_HANDLE_RECORD = "resource/record/"; // 录制缓存目录

    /*静态代码块*/
    static {
        L.d("TAG", "静态代码块！！！");
        // Runs once at class initialization, before any other static member of this class is used.
        if (isSDCardMounted()) {
            STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            STORAGE_PATH = Environment.getDataDirectory().getAbsolutePath();
        }
    }

    public static String getStoragePath() {
        // Checks the mount state on every call, so its result can differ from the cached
        // STORAGE_PATH.
        return isSDCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment
                .getDataDirectory().getAbsolutePath();
    }

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    public static boolean isSDCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state falls back to the data
        // directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取网络缓存存储路径
     */
    public static File getNetCache() {
        File file;
        // The static block always assigns an absolute path, so the else branch runs only if
        // STORAGE_PATH is later set blank.
        if (StringUtils.notBlank(STORAGE_PATH)) {
            file = new File(STORAGE_PATH + File.separator + CACHE_PRPS_PATH + CACHE_PATH);
            if (!file.exists()) {
                // The result of mkdirs is ignored, so the returned File may name a directory that
                // could not be created.
                file.mkdirs();
            }
        } else {
            file = new File(getStoragePath() + File.separator + CACHE_PRPS_PATH + CACHE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * 获取图片缓存存储路径
     */
    public static String getImageStore() {
        // Same lookup as getNetCache, but it returns the absolute path string, e.g.
        // root/aixue/prps/resource/image.
        String filepath = "";
        File file;
        if (StringUtils.notBlank(STORAGE_PATH)) {
            file = new File(STORAGE_PATH + File.separator + CACHE_PRPS_PATH + CACHE_HANDLE_IMAGE);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath();
        } else {
            file = new File(getStoragePath() + File.separator + CACHE_PRPS_PATH + CACHE_HANDLE_IMAGE);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath();
        }
        return filepath;
    }

    /**
     * 获取录音(录频)缓存存储路径
     */
    public static String getRecordStore() {
        String filepath = "";
        File file;
        if (StringUtils.notBlank(STORAGE_PATH)) {
            file = new File(STORAGE_PATH + File.separator + CACHE_PRPS_PATH + CACHE_HANDLE_RECORD);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath();
        } else {
            file = new File(getStoragePath() + File.separator + CACHE_PRPS_PATH + CACHE_HANDLE_RECORD);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath();
        }
        return filepath;
    }

    /**
     * 获取APK缓存存储路径
     */
    public static String getApkStore() {
        // Returns the APK folder under the same prps root, e.g. root/aixue/prps/apks.
        String filepath = "";
        File file;
        if (StringUtils.notBlank(STORAGE_PATH)) {
            file = new File(STORAGE_PATH + File.separator + CACHE_PRPS_PATH + CACHE_LOADER_APK_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath();
        } else {
            file = new File(getStoragePath() + File.separator + CACHE_PRPS_PATH + CACHE_LOADER_APK_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath();
        }
        return filepath;
    }

    /**
     * 应用程序安装初始化路径目录
     * 注意：此路径不是专为程序存储目录使用，而是只应用于程序初始化时调用
     * 系统缓存，资源缓存等目录的生成都在本方法中的子目录中执行
     * 1.网络缓存目录
     * 2.图片存放目录
     * 3.录制目录
     *
     * @param path 存储根目录下的子路径
     */
    public static void createFolder(String path) {
        L.d("TAG", "创建文件夹");
        // Joins path straight onto STORAGE_PATH, without CACHE_PRPS_PATH and without a blank
        // check. Subfolder names are appended with no separator, so "aixue/prps/" gives
        // root/aixue/prps/resource/image, while "aixue/prps" gives root/aixue/prpsresource/image.
        // CACHE_PATH starts with a slash and works either way.
        final String BASEPATH = STORAGE_PATH + File.separator + path;
        File dir = new File(BASEPATH);
        File tempF;
        if (!dir.exists())
            dir.mkdirs();
        // 1.网络缓存目录
        tempF = new File(BASEPATH + CACHE_PATH);
        if (!tempF.exists())
            tempF.mkdirs();
        // 2.图片存放目录
        tempF = new File(BASEPATH + CACHE_HANDLE_IMAGE);
        if (!tempF.exists())
            tempF.mkdirs();
        // 2.图片存放目录
        tempF = new File(BASEPATH + CACHE_HANDLE_IMAGE);
        if (!tempF.exists())
            tempF.mkdirs();
        // 3.录制缓存目录
        tempF = new File(BASEPATH + CACHE_HANDLE_RECORD);
        if (!tempF.exists())
            tempF.mkdirs();
        // APK缓存目录
        tempF = new File(BASEPATH + CACHE_LOADER_APK_PATH);
        if (!tempF.exists())
            tempF.mkdirs();
    }

    /**
     * 上传文件操作
     *
     * @param objectKey   文件名称
     * @param file        上传的文件对象
     * @param buck_name   存放空间
     * @param contentType 上传文件类型
     * @return 上传结果
     */
    public static String upload(String objectKey, File file, String buck_name, String contentType) {
        // The returned string comes from the task's getResult, or is null when key or data setup
        // threw.
        PutObjectTask putObjectTask = new PutObjectTask(buck_name, objectKey, contentType);
        try {
            putObjectTask.initKey(Des3.decode("mio3q/Shx32p4Zh1uZYjdbuBh5jjzn60"),
                    Des3.decode("WCLr1UYc/1MtWwMxO5hnSjRQULIC0BxbBSlQbPBf13c="));
            // The whole file is read into memory for setData, so memory use grows with the file's
            // size.
            putObjectTask.setData(org.apache.commons.io.FileUtils.readFileToByteArray(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return putObjectTask.getResult();
    }

    /**
     * 删除文件操作
     *
     * @param objectKey  文件名称
     * @param bucketName 存放空间
     * @return 是否删除成功
     */
    public static boolean delete(String objectKey, String bucketName) {
        // Unlike upload, an exception from initKey is only printed, and getResult is still called
        // on the task.
        DeleteObjectTask delectObjectTask = new DeleteObjectTask(bucketName, objectKey);
        try {
            delectObjectTask.initKey(Des3.decode("mio3q/Shx32p4Zh1uZYjdbuBh5jjzn60"),
                    Des3.decode("WCLr1UYc/1MtWwMxO5hnSjRQULIC0BxbBSlQbPBf13c="));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delectObjectTask.getResult();
    }

    /**
     * 复制目录下的文件（含子目录）
     */
    public static boolean copy(String frompath, String topath) {
        File from = new File(frompath);
        File to = new File(topath);
        // A missing source returns false. Every other case returns true, even when some files
        // fail, because errors for each file are printed and skipped.
        if (!from.exists()) {
            return false;
        }
        if (!to.exists()) {
            to.mkdirs();
        }

        File[] files = from.listFiles();
        FileInputStream is = null;
        FileOutputStream os = null;

        // Plain files are streamed across. Subdirectories recurse with both paths extended by the
        // entry name, e.g. copy("a","b") with a/x/y.txt calls copy("a/x","b/x").
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                try {
                    is = new FileInputStream(files[i]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    // FileOutputStream truncates an existing target, so files already at the
                    // destination are overwritten.
                    File f = new File(topath + "/" + files[i].getName());
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    os = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    IOUtils.closeQuietly(is);
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    IOUtils.closeQuietly(is);
                    continue;
                }

                // Uses a 5120-byte buffer. Only the first len bytes of each read are written,
                // since the last read is usually partial.
                byte[] b = new byte[1024 * 5];
                int len;
                try {
                    while ((len = is.read(b)) != -1) {
                        os.write(b, 0, len);
                    }
                    is.close();
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // closeQuietly tolerates streams that are already closed, so this cleanup is
                    // harmless if the failure came after is.close().
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(os);
                }
            } else {
                copy(frompath + "/" + files[i].getName(), topath + "/" + files[i].getName());
            }
        }

        return true;
    }

    /**
     * 获取目录下所有文件的大小和
     */
    public static long getDirSize(String dirpath) {
        long mSize = 0;
        File dirSize = new File(dirpath);
        if (dirSize.exists()) {
            if (dirSize.isFile()) {
                mSize = dirSize.length();
            } else if (dirSize.isDirectory()) {
                File[] files = dirSize.listFiles();
                // Counts only direct child files and does not descend into subdirectories, so
                // nested contents add nothing. If dirpath names a single file, that file's length
                // is returned instead.
                for (int j = 0, len = files.length; j < len; j++) {
                    // 遍历目录下所有的文件
                    if (files[j].isFile()) {
                        mSize += files[j].length();
                    }
                }
            }
        }
        return mSize;
    }

    /**
     * 删除目录下所有文件
     */
    public static boolean deleteDirFile(String dirpath) {
        // Deletes only direct child files, leaving subdirectories and their contents. An existing
        // directory gives true whether or not each delete succeeded; a missing path gives false.
        File dirFile = new File(dirpath);
        if (!dirFile.exists()) {
            return false;
        }
        if (dirFile.isFile()) {
            return dirFile.delete();
        }

        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (int i = 0, len = files.length; i < len; i++) {
                if (files[i].isFile())
                    files[i].delete();
            }
        }
        return true;
    }
}
