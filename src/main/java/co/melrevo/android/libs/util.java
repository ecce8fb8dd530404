/*
 * Holds process-wide static settings: an upload endpoint, storage bucket names, intent action
 * strings, and mutable fields such as DEBUG, the screen size and the error log folder, which
 * callers assign. isWifiActive asks the system connectivity service whether a Wi-Fi network is
 * connected. makeLogKey builds a time-based key that keeps a file's extension.
 */
package co.melrevo.android.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class util {

	public static final String ERROR_LOG_UPLOAD = "http://www/log/add";

	public static boolean DEBUG = true;
	public static String app_name = "app_name";
	public static String packageName = "";

	public static int screenWidth, screenHeight;
	
	public final static String ALIYUN_CENTER_DOMAIN_NAME = "oss-cn-hangzhou.aliyuncs.com";
	
	public static final String BUCKET_NAME = "ax-sso-oss";
	public static final String AIXUE_BUCKET_NAME = "axstps-oss";
	public static final String AXDC_BUCKET_NAME = "axdc-oss";
    
	public static final String ACCESS_ID      = "YOUR_ACCESS_ID";
	public static final String ACCESS_KEY     = "YOUR_ACCESS_KEY";
	public static final String CONTENT_TYPE   = "text/html";
	public static final String ACTION_UPLOAD_LOG_FILE = "co.melrevo.libs.tools.ACTION_UPLOAD_LOG_FILE";
	public final static String ACTION_ERROR_LOG = "co.melrevo.libs.tools.ACTION_ERROR_LOG";
	public static String errorLogFolder = null;


	public static void setErrorLogFolder(String errorFolder) {
		errorLogFolder = errorFolder;
	}

	/**
	 * wifi是否处于连接状态
	 */
	public static boolean isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info;
		// A missing connectivity service or network list falls through to false.
		if (cm != null) {
			info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns on the first network whose type name is "WIFI" and that reports
					// connected; all other types are skipped.
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static String makeLogKey(String filePath) {
		// Example: at 1000 ms with path "logs/crash.txt", the key is "1000.txt". The path must
		// contain a dot, because otherwise lastIndexOf gives -1 and subSequence throws.
		return String.valueOf(System.currentTimeMillis()) + filePath.subSequence(filePath.lastIndexOf("."), filePath.length());
	}
}
