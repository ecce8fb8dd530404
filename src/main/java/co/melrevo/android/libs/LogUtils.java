/*
 * Writes tagged log lines to one text file per day under the app cache directory, and uploads and
 * deletes those files. Lines are mirrored to logcat only while util.DEBUG is true. Each new daily
 * file starts with a header of package and Build details. Loading the class needs ContextUtil's
 * instance to be set already, and also clears the folder once it has grown past a size limit.
 * Uploads post a file to the PRPS log endpoint and delete it only when the server answers "200".
 */
package co.melrevo.android.libs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import co.melrevo.android.common.FileUtils;
import co.melrevo.android.common.UploadUtil;
import co.melrevo.android.http.Urls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

public class LogUtils {

	public static String tag = "LOG";
	
	public static final String ACTION_ERROR_LOG = "co.melrevo.libs.tools.ACTION_ERROR_LOG";
	
	public static final String ACTION_UPLOAD_LOG_FILE = "co.melrevo.libs.tools.ACTION_UPLOAD_LOG_FILE";

	private static final String[] TYPE_LOG = {"verbose:", "info:", "debug:", "warn:", "error:"};
	
	/**
	 * Captured at class load; if ContextUtil.onCreate has not yet assigned its instance, this is
	 * null and the next field's initializer throws, so the class fails to load.
	 */
	public static Context mContext = ContextUtil.getInstance();
	
	public static String DIRECTORY = mContext.getCacheDir().toString() + "/log";

	//日志目录最大  1M
	private static final long maxsize = 1024 * 1024;
	
	static {
		
		// Runs once per process: a missing folder is created, and a folder above maxsize (1024 *
		// 1024 = 1,048,576 bytes) is cleared through FileUtils.deleteDirFile, so those logs are
		// dropped rather than uploaded.
		File file = new File(DIRECTORY);

		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (FileUtils.getDirSize(DIRECTORY) > maxsize)
			{
				//文件夹超过 1M 则删除！
				FileUtils.deleteDirFile(DIRECTORY);
			}
		}
	}
	
    /**
     * The numbers 0 to 4 index TYPE_LOG and pick the matching logcat level, so v writes "verbose:"
     * and e writes "error:".
     */
    public static void v(String tag,String cont) {
    	saveToFile(0, tag,cont);
    }

    public static void i(String tag,String cont) {
    	saveToFile(1, tag,cont);
    }
    
    public static void d(String tag,String cont) {
    	saveToFile(2, tag,cont);
    }

    public static void w(String tag,String cont) {
    	saveToFile(3, tag,cont);
    }

    public static void e(String tag,String cont) {
    	saveToFile(4, tag,cont);
    }
    
    public static void printStackTrace(Throwable e) {
    	printStackTrace(tag, e);
    }
	
	public static void printStackTrace(String tag, Throwable e) {

    	StringBuffer sb = new StringBuffer();    	

		Writer info = new StringWriter();

		PrintWriter printWriter = new PrintWriter(info);

		// Each throwable in the cause chain gets its own header of time mark, "error:" and tag,
		// followed by its full stack trace; the loop ends when getCause returns null.
		printWriter.append( getTimeMark() + "\t" + TYPE_LOG[4] + "\t" + tag + "\t");
		e.printStackTrace(printWriter);

		Throwable cause = e.getCause();

		while (cause != null) {
			
			printWriter.append( getTimeMark() + "\t" + TYPE_LOG[4] + "\t" + tag + "\t");
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(info.toString());
        if(util.DEBUG){
        	Log.e(tag, sb.toString());
        }
        // Written through the StringBuffer overload, which adds no timestamp of its own and no
        // header to a new file.
        saveToFile(sb);
	}
	
	public static void debugCopySD() {
		
		String AIXUE_Style_Dir = Environment.getExternalStorageDirectory() + "/mdebug";
		
		// Copies the whole log folder to mdebug under external storage.
		FileUtils.copy(DIRECTORY, AIXUE_Style_Dir);
	}

	// 上传其他日志文件  
    public static void UploadOtherLogFile()
    {
    	File file = new File(DIRECTORY);
    	
    	if (file.isDirectory()) {

    		// Every file except today's is uploaded; comparing absolute paths works because
    		// DIRECTORY is built from the cache directory's absolute path.
    		String nowFilePath = getNowFilePath();
    		
    		File[] files = file.listFiles();
    		
    		for(File f : files){
    			
    			if(!f.getAbsolutePath().equals(nowFilePath))
    			{
    				UploadFile(f);
    				Log.d("TAG", "上传非今日的错误日志！");
    			}
    		}
    		
    	} 
    }

    // 上传今日日志文件  
    public static boolean UploadToDayLogFile()
    {
		String filepath =  getNowFilePath();
		
  		File file = new File(filepath);
  		
  		Log.e("TAG", "上传今日的错误日志！");
  	
  		// True only when the upload returned "200" and the file was then deleted.
  		return UploadFile(file);
    }
    
    //删除今日的日志文件
    public static void deleteLog() {
		String filepath =  getNowFilePath();
		deleteFileWithPath(filepath);
    }
    
    // 上传文件到服务器并删除
    private static boolean UploadFile(File file)
    {
    	boolean isDelete = false;
    	try {
			d(tag,"file " + file.getAbsolutePath().toString());
			// Posts to the PRPS base URL plus "log/add?path=prps"; a null result throws on equals
			// and is caught, returning false, and any failure leaves the file in place for a later
			// upload.
			String result = UploadUtil.uploadFile(file, Urls.getPrpsHostUrl("log/add?path=prps"));
			if(result.equals("200")){
				isDelete = deleteFileWithPath(file.getAbsolutePath());
			}
  		} catch (Exception e) {
			e.printStackTrace();
		}
    	return isDelete;
    }
    
    // 删除文件
    public static boolean deleteFileWithPath(String filePath){  
        // Returns true whenever the path names a regular file, without checking the result of
        // delete(); returns false for a missing path or a directory.
        SecurityManager checker = new SecurityManager();  
        File file = new File(filePath);  
        checker.checkDelete(filePath);  
        if(file.isFile()){  
        	Log.d("TAG", "要删除文件路径："+filePath);  
            file.delete();  
            return true;  
        }  
        return false;  
    }
    
    private static String getNowFilePath()
	{
		File file = new File(DIRECTORY);
		if (!file.exists()) {
			file.mkdirs();
		} 
		// The name comes from the current local date in yyyy_MM_dd form, so writes move to a new
		// file after midnight; the folder is recreated here in case the cache was cleared.
		return DIRECTORY + "/" + DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt";
	}

	@SuppressLint("NewApi")
	private static String getFileStamp() {
		
	    // Builds the header for a new daily file; on any exception or Error it returns the lines
	    // added before the failure, possibly none.
	    String pName = mContext.getApplicationInfo().packageName;

		PackageInfo pinfo;

		String retStr ="";
		try {
			pinfo = mContext.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			
			retStr += "CreateLogTime:\t" + DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()) + "\r\n";
			retStr += "versionName:\t" + pinfo.versionName + "\r\n";
			retStr += "versionCode:\t" + pinfo.versionCode + "\r\n";
			retStr += "packageName:\t" + pinfo.packageName + "\r\n";
			retStr += "sharedUserId:\t" + pinfo.sharedUserId + "\r\n";
			retStr += "sharedUserLabel:\t" + pinfo.sharedUserLabel + "\r\n";
			retStr += collectCrashDeviceInfo(mContext);
			retStr += "firstInstallTime:\t" + DateFormat.format("yyyy-MM-dd kk:mm:ss", pinfo.firstInstallTime) + "\r\n";
			retStr += "lastUpdateTime:\t" + DateFormat.format("yyyy-MM-dd kk:mm:ss", pinfo.lastUpdateTime) + "\r\n";
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Error e) {
			e.printStackTrace();
		}
		
		return retStr;
	}
	
    public static String collectCrashDeviceInfo(Context ctx) {
    	
    	String retstr = "";
    	
        // Reads each field that Build declares through reflection as NAME, a tab and the value;
        // get(null) works only for static fields, and a field that fails is skipped so the rest
        // still print.
        Field[] fields = Build.class.getDeclaredFields();
        
        for (Field field : fields ) {  
        	try {  
            	field.setAccessible(true);  
          	  	retstr += field.getName() + ":\t" + field.get(null) + "\r\n";
            } catch (Exception e) {  
                e.printStackTrace();  
            } 
        }
        return retstr;
    }
	
	/**
	 * 把日志信息写到日志文件中
	 * @param cont 日志信息
	 * @return void
	 */
	private static void saveToFile(int type,String tag,String cont) {
		FileOutputStream fos = null;
		try{
			// A line has time mark, level, tag and content separated by tabs: d("Net", "ok") at
			// 09:05:03.042 writes 09:05:03.042, debug:, Net and ok, then a newline.
			String str = TYPE_LOG[type] + "\t" + tag + "\t" + cont;
			if (util.DEBUG) {
				switch (type) {
				case 0:
					Log.v(tag, cont);
					break;
				case 1:
					Log.i(tag, cont);
					break;
				case 2:
					Log.d(tag, cont);
					break;
				case 3:
					Log.w(tag, cont);
					break;
				case 4:
					Log.e(tag, cont);
					break;
				default:
					break;
				}
			}

			str = getTimeMark() + "\t" + str + "\n";
			
			String filePath =  getNowFilePath();

			File file = new File(filePath);

			// The header is prepended only when the file does not yet exist, so it appears once,
			// at the top of each day's file.
			if (!file.exists()) {
				str = getFileStamp() + str;
				file.createNewFile();
			}
			// Opened in append mode for each line and closed in finally, so no stream stays open
			// between calls.
			fos = new FileOutputStream(file, true);
			fos.write(str.getBytes());
			fos.flush();
		}catch(FileNotFoundException fe){
			fe.printStackTrace();
		} catch(IOException ie){
			ie.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static String getTimeMark() {
		long  time = System.currentTimeMillis();
		// Milliseconds are zero-padded to three digits: a time ending in 42 ms gives ".042".
		return DateFormat.format("kk:mm:ss", time) + "." + String.format("%03d", time%1000) ;
	}
	
	/**
	 * 把日志信息写到日志文件中
	 * @param sb 日志信息
	 * @return void
	 */
	private static void saveToFile( StringBuffer sb) {
		FileOutputStream fos = null;
		try{
			// Same append path as the line writer, but a file created here gets no header.
			String filePath =  getNowFilePath();

			File file = new File(filePath);

			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file, true);
			fos.write(sb.toString().getBytes());
			fos.flush();
		}catch(FileNotFoundException fe){
			fe.printStackTrace();
		} catch(IOException ie){
			ie.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
