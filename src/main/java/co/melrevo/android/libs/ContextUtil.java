/*
 * Custom Application that, at process start, records debug and screen settings in util,
 * initialises the crash handler and registers a receiver that drives uploads of LogUtils files. It
 * publishes itself as a static singleton, which LogUtils reads when it first loads. Files other
 * than today's are uploaded on the upload broadcast or on screen-off, but only while
 * util.isWifiActive reports true. Today's file is uploaded on the error-log broadcast or in
 * onTerminate, with no network check. Every upload runs on an AsyncTask, and a broadcast sent at
 * the end of onCreate triggers the first upload of the other files.
 */
package co.melrevo.android.libs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import co.melrevo.android.common.FileUtils;

public class ContextUtil extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static ContextUtil instance;

	public static ContextUtil getInstance()
	{
		return instance;
	}
	
	private static final String tag = "ContextUtil";
	
	static {
		// Runs once when the class is loaded, before any lifecycle callback of the instance.
		util.setErrorLogFolder("android_error_log/aixue_stps/");
	}
	IntentFilter filter = new IntentFilter();
	boolean recriverOpen = false;

	@Override
	public void onCreate() {
		
		FileUtils.createFolder(FileUtils.CACHE_PRPS_PATH);
		
		// Must happen before the first use of LogUtils, whose static initializer calls
		// getCacheDir() on getInstance(); a null here would stop that class from loading. The
		// ACTION_ constants used below are compile-time constants, so using them does not load
		// LogUtils.
		instance = this;
		{
			ApplicationInfo appInfo = getApplicationInfo();  
			// util.DEBUG becomes true only when the FLAG_DEBUGGABLE bit is set in the app's flags;
			// LogUtils echoes to logcat only while it is true.
			int msk = ApplicationInfo.FLAG_DEBUGGABLE;   
			util.DEBUG = (0!=(appInfo.flags & msk));   
		}
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(LogUtils.ACTION_UPLOAD_LOG_FILE);
		filter.addAction(LogUtils.ACTION_ERROR_LOG);
		
		CrashHandler cr = CrashHandler.getInstance();
		cr.init(this.getApplicationContext());

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		util.screenWidth = dm.widthPixels;
		util.screenHeight = dm.heightPixels;
		util.app_name = getPackageName();
		try {
			if (!recriverOpen) {
				// Registered before the broadcast below is sent, so this receiver gets that first
				// upload request.
				registerReceiver(boroadcastReceiver, filter);
				recriverOpen = false;
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
			
		// 上传其他日志文件  
		sendBroadcast(new Intent(LogUtils.ACTION_UPLOAD_LOG_FILE));
		
		LogUtils.d(tag, " ContextUtil onCreate! ");
		super.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtils.d(tag, " onConfigurationChanged !");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		LogUtils.d(tag, " onLowMemory !");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		LogUtils.d(tag, " onTerminate !");
		// 上传今日的日志文件
		new uploadToDayFileTask().execute();
		super.onTerminate();
	}
	
    BroadcastReceiver boroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {

        	// Checked for every action, though only the two branches that upload the other files
        	// use it.
        	boolean isUpload = util.isWifiActive(context); 
    		LogUtils.d(tag,intent.getAction() + " : " + isUpload);
        	
    		if (intent.getAction().equals(LogUtils.ACTION_UPLOAD_LOG_FILE)) {
        	    // 上传其他日志文件 
        		if(isUpload)
        			new uploadOtherFileTask().execute();
        	} 
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        	    // 上传其他日志文件 
        		if(isUpload)
        			new uploadOtherFileTask().execute();
        	}
            else if (intent.getAction().equals(LogUtils.ACTION_ERROR_LOG))
            {
            	// 上传今日日志文件  
        	    new uploadToDayFileTask().execute();
            }
        }
    };


	// 上传其他日志文件  
    class uploadOtherFileTask extends AsyncTask <String, Void, Boolean> {

		/**
		 * Runs on a background thread because the upload does network and file I/O; the result is
		 * always null and nothing reads it.
		 */
		@Override
	    protected Boolean doInBackground(String... params) {
			LogUtils.d(tag," uploadOtherFileTask .... ");
			LogUtils.UploadOtherLogFile();
			LogUtils.d(tag," uploadOtherFileTask Complete!! ");
	        return null;
	    }
    }
    
    class uploadToDayFileTask extends AsyncTask <String, Void, Boolean> {

		@Override
	    protected Boolean doInBackground(String... params) {
			LogUtils.d(tag," uploadToDayFileTask .... ");
			LogUtils.UploadToDayLogFile();
			LogUtils.d(tag," uploadToDayFileTask Complete!! ");
	        return null;
	    }
    }
}
