/*
 * Persists string settings in a Properties file under the app's private config directory. Every
 * public call re-reads the whole file, and set and remove then write the whole merged result back.
 * Nothing is cached between calls; each instance keeps only its Context.
 */
package com.fendalin.aixue.prps.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 用户配置：保存在应用私有目录 config/user_config 的 Properties 文件
 */
public class ConfigUtils {

    private static final String CONFIG_DIR = "config";
    private static final String USER_CONFIG = "user_config";

    private Context mContext;

    private ConfigUtils(Context context) {
        mContext = context;
    }

    public static ConfigUtils getUserConfig(Context context) {
        return new ConfigUtils(context);
    }

    /**
     * 读取属性，没有返回 null
     */
    public String get(String key) {
        return get().getProperty(key);
    }

    /**
     * 合并属性并保存
     */
    public void set(Properties ps) {
        // Keys in ps overwrite existing keys of the same name; all other stored keys are kept and
        // written back.
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    /**
     * 删除属性并保存
     */
    public void remove(String... keys) {
        Properties props = get();
        for (String key : keys) {
            props.remove(key);
        }
        setProps(props);
    }

    private File getConfigFile() {
        // getDir creates the directory if it is absent, so writing the file below needs no mkdirs.
        File dir = mContext.getDir(CONFIG_DIR, Context.MODE_PRIVATE);
        return new File(dir, USER_CONFIG);
    }

    /**
     * A missing file gives an empty Properties. A load that throws gives whatever was read before
     * the failure, so callers see absent keys as null rather than as an error.
     */
    private Properties get() {
        Properties props = new Properties();
        File file = getConfigFile();
        if (!file.exists()) {
            return props;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            props.load(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return props;
    }

    private void setProps(Properties props) {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the file, so the full merged set must be written each
            // time; a failure here is only printed.
            fos = new FileOutputStream(getConfigFile());
            props.store(fos, null);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
