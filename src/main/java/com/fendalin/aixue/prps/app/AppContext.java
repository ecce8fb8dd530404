/*
 * Application object that sets up the shared image loader, starts and stops the push SDK, and
 * holds the current login state in memory. Login details are persisted as user.* keys through
 * ConfigUtils' user config and mirrored into the login, loginGuid, isBindPhone and childNum
 * fields. saveUserInfo writes both, initLoginInfo rebuilds the fields from the stored keys, and
 * cleanLoginInfo clears both. onCreate must run before getInstance returns this object.
 */
package com.fendalin.aixue.prps.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import co.melrevo.android.common.StringUtils;
import co.melrevo.android.libs.ContextUtil;

import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.utils.ConfigUtils;
import com.fendalin.aixue.prps.app.utils.SharePreferenceUtil;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.Properties;

public class AppContext extends ContextUtil {
    public static final String SP_FILE_NAME = "push_msg_sp";
    /**
     * Created in onCreate and lazily by getSpUtil; getSavedDeviceId reads the field directly, so
     * it needs onCreate to have run first.
     */
    private SharePreferenceUtil mSpUtils = null;
    private boolean login = false;
    private boolean isBindPhone = false;
    private String loginGuid = null;
    /**
     * Only saveUserInfo sets this; initLoginInfo and cleanLoginInfo leave it as it is, so after a
     * restart it stays 0 until the next save.
     */
    private int childNum = 0;
    /**
     * Static handle filled in onCreate; getInstance falls back to a new instance while it is null.
     */
    public static AppContext appContext;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mSpUtils = new SharePreferenceUtil(this, SP_FILE_NAME);
        // Set before image loader init, so getInstance returns this object from here on.
        appContext = this;
        initImageLoader(this);
    }

    public String getSavedDeviceId() {
        return mSpUtils.getDeviceId();
    }

    /**
     * Starts the push SDK with the application context, so it is not tied to an activity's
     * lifetime; closeWork stops the same service.
     */
    public void openWork() {
        PushManager.getInstance().initialize(getApplicationContext());
    }

    public void closeWork() {
        PushManager.getInstance().stopService(getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls create only one helper; once onCreate has run, the
     * field is already set and the check is skipped.
     */
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtils == null) {
            mSpUtils = new SharePreferenceUtil(this, SP_FILE_NAME);
        }
        return mSpUtils;
    }

    public static void initImageLoader(Context context) {
        // 图片圆角处理
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap source) {
                        // The rounded copy is always a new bitmap, so the decoded source is
                        // recycled here to free its pixels at once; the check keeps a processor
                        // that returned the same bitmap from recycling what it returns.
                        Bitmap target = getRoundedCornerBitmapBig(source);
                        if (source != target) {
                            source.recycle();
                        }
                        return target;
                    }
                })
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Thread priority is 5 - 2 = 3, and the memory cache keeps one size per image. The disk
        // cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes with MD5-hashed file names, and
        // the newest queued request loads first (LIFO). The rounding options above become the
        // default for every display call that passes no options of its own.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().defaultDisplayImageOptions(displayOptions).build();
        // ImageLoader is a process-wide singleton, so init must happen before any display call.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size, clipped to a rounded
     * rectangle whose corner radius is half the width.
     */
    public static Bitmap getRoundedCornerBitmapBig(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Integer division happens before widening: width 101 gives 101 / 2 = 50, so the radius is
        // 50.0; for a square bitmap this yields a circle.
        float roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        // Clears to fully transparent so pixels outside the rounded shape stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        // The grey colour only marks the mask; SRC_IN then draws the source pixels only where the
        // mask was painted.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static AppContext getInstance() {
        // Until onCreate sets appContext, each call builds a new instance that is not stored, so
        // callers get different objects.
        return appContext == null ? new AppContext() : appContext;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public String getLoginGuid() {
        return loginGuid;
    }

    public int getChildNum() {
        return childNum;
    }

    /**
     * 用户登录验证
     */
    public void initLoginInfo() {
        UserBean user = getLoginInfo();
        // getLoginInfo never returns null, so the blank-guid test decides the outcome: no stored
        // uguid means the session is treated as logged out.
        if (user != null && StringUtils.notBlank(user.getUguid())) {
            this.loginGuid = user.getUguid();
            this.login = true;
            boolean hasPhone = StrUtils.notBlank(user.getUphone());
            // Phones longer than 10 characters count as bound, for example an 11-digit number; a
            // shorter or blank phone leaves the flag unchanged rather than resetting it.
            if (hasPhone && user.getUphone().length() > 10) {
                this.isBindPhone = true;
            }
        } else {
            this.Logout();
        }
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserBean user) {
        if (user != null) {
            this.loginGuid = user.getUguid();
            this.login = true;
            if (StrUtils.notBlank(user.getUphone()) && user.getUphone().length() > 10) {
                this.isBindPhone = true;
            }
            this.childNum = user.getStcount();
            // Anonymous Properties subclass filled by an instance initializer, capturing the user
            // parameter. Properties rejects null values, so uid, uguid, nickname, type and state
            // must be non-null or this throws NullPointerException; only face and phone pass
            // through StrUtils.fillStr first.
            this.setProperties(new Properties() {
                private static final long serialVersionUID = 1L;
                {
                    setProperty("user.uid", user.getUid());
                    setProperty("user.uguid", user.getUguid());
                    setProperty("user.name", user.getNickname());
                    setProperty("user.type", user.getUsr_type());
                    setProperty("user.state", user.getUsr_state());
                    setProperty("user.face", StrUtils.fillStr(user.getFaceurl()));// 用户头像
                    setProperty("user.phone", StrUtils.fillStr(user.getUphone()));// 用户电话
                }
            });
        }
    }

    /**
     * Same effect as cleanLoginInfo; initLoginInfo calls it when no user guid is stored.
     */
    public void Logout() {
        cleanLoginInfo();
    }

    /**
     * 清除登录信息
     */
    public void cleanLoginInfo() {
        this.loginGuid = null;
        this.login = false;
        this.isBindPhone = false;
        // Removes the same seven keys saveUserInfo writes; childNum is not reset here.
        removeProperty("user.uid", "user.uguid", "user.name", "user.type", "user.state", "user.face", "user.phone");
    }

    /**
     * 获得登录用户的信息
     */
    public UserBean getLoginInfo() {
        // Builds a fresh bean from the stored keys on every call, so it is never null even when
        // nothing is stored; only the seven persisted fields are filled.
        UserBean user = new UserBean();
        user.setUid(getProperty("user.uid"));
        user.setUguid(getProperty("user.uguid"));
        user.setNickname(getProperty("user.name"));
        user.setUsr_type(getProperty("user.type"));
        user.setUsr_state(getProperty("user.state"));
        user.setFaceurl(getProperty("user.face"));
        user.setUphone(getProperty("user.phone"));
        return user;
    }

    /**
     * 获取App版本信息
     */
    public String getVersionName() {
        // Returns null rather than throwing when the package lookup fails, because getPackageInfo
        // then supplies an empty PackageInfo.
        return getPackageInfo().versionName;
    }

    /**
     * 获取App安装包信息
     */
    public PackageInfo getPackageInfo() {
        // Flag 0 requests only the basic package data.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (info == null)
            info = new PackageInfo();
        return info;
    }

    /**
     * 保存属性
     */
    public void setProperties(Properties ps) {
        // Each accessor asks ConfigUtils for the user config again instead of holding a reference.
        ConfigUtils.getUserConfig(this).set(ps);
    }

    /**
     * 获取属性
     */
    public String getProperty(String key) {
        return ConfigUtils.getUserConfig(this).get(key);
    }

    /**
     * 删除属性
     */
    public void removeProperty(String... key) {
        ConfigUtils.getUserConfig(this).remove(key);
    }

    /**
     * 获取通知管理器对象
     */
    public NotificationManager getNotificationManager() {
        // Looked up once and cached; not synchronized, so concurrent first calls may each fetch
        // the service.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }
}
