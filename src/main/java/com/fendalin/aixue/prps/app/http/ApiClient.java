/*
 * Builds the app's HTTP requests and hands each one to HttpUtlis with the caller's
 * AsyncHttpResponseHandler. Most methods start from a fresh getBaseMap, add their own string
 * fields, and serialize the map to JSON with fastjson. They pass that JSON through Des3.encode and
 * send the result as the single parameter "v" to a path on one of the Urls host helpers.
 * uploadMessage and uploadOSSTask first upload a local file on an AsyncTask. They check the file's
 * MD5 against the tag the upload returns, swap the map's file field for the remote path, and send
 * the request only then, from onPostExecute. uploadNewPhoto runs on top of uploadOSSTask and
 * shares the static waitDialog with its callbacks. In the plain request methods the catch blocks
 * print the stack trace and do not call the handler, so a request that fails while it is being
 * built produces no callback.
 */
package com.fendalin.aixue.prps.app.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ImageView;

import co.melrevo.android.common.DateUtils;
import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.http.HttpUtlis;
import co.melrevo.android.http.Urls;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.libs.des.FileMD5;
import co.melrevo.android.libs.util;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.fendalin.aixue.prps.app.utils.FileUtils;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 封装了所有的http请求
 */

public class ApiClient {

	/**
	 * Progress dialog that uploadNewPhoto shows before its upload starts. Both of its callbacks
	 * dismiss it and set it back to null. The field is static, so every caller shares it. The null
	 * checks in the callbacks keep a dialog that is already cleared from being dismissed a second
	 * time.
	 */
	public static Dialog waitDialog = null;
	
	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(final Context context) {
		// getSystemService returns Object, so the result must be cast to ConnectivityManager
		// before the network state can be queried.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, as in airplane mode.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The null check must come first. A connection that is still being set up already counts
		// as connected here, so this can return true before any data can flow.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Returns a new map on each call, so callers can add or overwrite keys without affecting other
	 * requests. The raw HashMap return type is assigned to HashMap<String, String> by callers
	 * through an unchecked conversion. Each request therefore carries version, sys_code and
	 * sys_name alongside its own fields.
	 */
	public static HashMap getBaseMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", AppContext.getInstance().getVersionName());
		map.put("sys_code", "1100");
		map.put("sys_name", "prps");
		return map;
	}
	/**
	 * 登录请求
	 * @param name
	 * @param psw
	 * @param type
	 * @param handler
	 */
	public static void getLoginInfo(String name, String psw, String type, AsyncHttpResponseHandler handler) {
		// Sends uname, psw and type to user/login on the SSO host. The type comes from the caller,
		// whereas deviceLogin fixes it.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uname", name);
			map.put("psw", psw);
			map.put("type", type);
			RequestParams params = new RequestParams();
			// The whole map becomes one JSON string. For example, {"uname":"a","psw":"b",...} goes
			// through Des3.encode and becomes the single value of "v", so the server sees no field
			// in plain form.
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/login"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送推送id
	 * @param guid
	 * @param deviceId
	 * @param handler
	 */
	public static void sendDeviceId(String guid, String deviceId, AsyncHttpResponseHandler handler) {
		// Links a push device id to a user guid through user/bindingPush on the SSO host.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			map.put("deviceid", deviceId);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/bindingPush"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设备登录
	 * @param deviceId
	 * @param deviceInfo
	 * @param handler
	 */
	public static void deviceLogin(String deviceId, String deviceInfo, AsyncHttpResponseHandler handler) {
		// Logs in by device rather than by name. The type is fixed to "2" and the device
		// description travels as deviceinfo.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("deviceid", deviceId);
			map.put("type", String.valueOf(2));
			map.put("deviceinfo", deviceInfo);
			L.d("TAG", "deviceLogin_参数信息：" + JSON.toJSONString(map));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/deviceLogin"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取验证码
	 * @param phone
	 * @param type
	 * @param handler
	 */
	public static void getVerifyCode(String phone, String type, AsyncHttpResponseHandler handler) {
		// Unlike most methods, the uguid and deviceid here are not parameters. They are read from
		// AppContext at call time, so they reflect whatever login or device id AppContext holds at
		// that moment.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", AppContext.getInstance().getLoginGuid());
			map.put("deviceid", AppContext.getInstance().getSavedDeviceId());
			map.put("type", type);
			map.put("phone", phone);
			L.d("TAG", "getVerifyCode_参数信息：" + JSON.toJSONString(map));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/registerCaptcha"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证验证码
	 * @param phone
	 * @param code
	 * @param handler
	 */
	public static void verifyCode(String phone, String code, AsyncHttpResponseHandler handler) {
		// Checks a captcha at user/checkCaptcha with type fixed to "2". changeVerify sends the
		// same fields to the same endpoint and differs only in its type.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", AppContext.getInstance().getLoginGuid());
			map.put("deviceid", AppContext.getInstance().getSavedDeviceId());
			map.put("captcha", code);
			map.put("phone", phone);
			map.put("type", String.valueOf(2));
			L.d("TAG", "verifyCode_参数信息：" + JSON.toJSONString(map));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/checkCaptcha"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 验证验证码（类型201）
	 * @param phone
	 * @param code
	 * @param handler
	 */
	public static void changeVerify(String phone, String code, AsyncHttpResponseHandler handler) {
		// Same request as verifyCode except that type is "201", so the server receives the other
		// captcha purpose through the same endpoint.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", AppContext.getInstance().getLoginGuid());
			map.put("deviceid", AppContext.getInstance().getSavedDeviceId());
			map.put("captcha", code);
			map.put("phone", phone);
			map.put("type", String.valueOf(201));
			L.d("TAG", "verifyCode_参数信息：" + JSON.toJSONString(map));
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/checkCaptcha"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定手机号 并修改密码
	 * @param phone
	 * @param psw
	 * @param handler
	 */
	public static void bindSetPassword(String phone, String psw, AsyncHttpResponseHandler handler) {
		// Sends phone and newpsw to user/update on the SSO host. updateNickName and the last step
		// of uploadOSSTask use the same endpoint, and only the fields in the map differ between
		// them.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", AppContext.getInstance().getLoginGuid());
			map.put("deviceid", AppContext.getInstance().getSavedDeviceId());
			map.put("newpsw", psw);
			map.put("phone", phone);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/update"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定孩子
	 * @param puguid
	 * @param suguid
	 * @param handler
	 */
	public static void bindChild(String puguid, String suguid, AsyncHttpResponseHandler handler) {
		// Posts parent uguid and child sguid to mana/binding. relateChild uses the same endpoint
		// and also sends a relation.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("sguid", suguid);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/binding"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 版本更新检测
	 * @param version
	 * @param handler
	 */
	public static void checkVersion(String version, AsyncHttpResponseHandler handler) {
		// Version check on the Dc host.
		try {
			HashMap<String, String> map = getBaseMap();
			// Overwrites the "version" that getBaseMap filled from AppContext, so the server sees
			// the caller's argument rather than the installed version name.
			map.put("version", version);
			RequestParams params = new RequestParams();
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getDcHostUrl("version/update"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取孩子列表
	 * @param guid
	 * @param handler
	 */
	public static void getChildList(String guid, AsyncHttpResponseHandler handler) {
		// Lists the children of the given user through mana/find on the PRPS host.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildList_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/find"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 孩子登录
	 * @param name
	 * @param psw
	 * @param type
	 * @param handler
	 */
	public static void findChild(String name, String psw, String type, AsyncHttpResponseHandler handler) {
		// Delegates to getLoginInfo with the same arguments, so a child login is the same
		// user/login request as any other login.
		ApiClient.getLoginInfo(name, psw, type, handler);
	}
	
	/**
	 * 绑定孩子
	 * @param puguid
	 * @param suguid
	 * @param reation
	 * @param handler
	 */
	public static void relateChild(String puguid, String suguid, int reation, AsyncHttpResponseHandler handler) {
		try {

			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("sguid", suguid);
			// The map only holds strings, so the int relation is converted; 3, for example, is
			// sent as "3".
			map.put("relation", String.valueOf(reation));
			RequestParams params = new RequestParams();
			L.d("TAG", "relateChild_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/binding"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取孩子信息
	 * @param guid
	 * @param handler
	 */
	public static void getChildInfo(String guid, AsyncHttpResponseHandler handler) {
		// Reads user info from user/getNewestUserInfo on the SSO host with type fixed to "1".
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			map.put("type", String.valueOf(1));
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildInfo_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/getNewestUserInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查作业（获取任务列表）
	 * @param guid
	 * @param page
	 * @param handler
	 */
	public static void checkHomeWork(String guid, int page, AsyncHttpResponseHandler handler) {
		// Fetches one page of tasks from mana/ques keyed by uguid. The int page is converted to
		// text, so page 2 is sent as "2".
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildInfo_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/ques"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取任务答案
	 * @param qguid
	 * @param page
	 * @param handler
	 */
	public static void getTaskAnswer(String qguid, int page, AsyncHttpResponseHandler handler) {
		// Uses the same mana/ques endpoint as checkHomeWork but keys the request by question guid
		// (qguid) instead of user guid.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("qguid", qguid);
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			L.d("TAG", "getTaskAnswer_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/ques"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取学习记录
	 * @param puguid
	 * @param type
	 * @param time_type
	 * @param subject_code
	 * @param page
	 * @param handler
	 */
	public static void getLearnRecord(String puguid, String type, String time_type, String subject_code, String page, AsyncHttpResponseHandler handler) {
		// Every filter is passed through unchanged as text.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("time_type", time_type);
			map.put("type", type);
			map.put("subject_code", subject_code);
			// page is already a String, so String.valueOf(Object) returns it unchanged. A null
			// page becomes the four-letter text "null", whereas a null in the other fields stays
			// null in the map.
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			L.d("TAG", "getTaskAnswer_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("record/getStudyInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取聊天记录
	 * @param uguid
	 * @param fguid
	 * @param begin
	 * @param handler
	 */
	public static void getChatMessage(String uguid, String fguid, String begin, AsyncHttpResponseHandler handler) {
		// Loads chat history between uguid and fguid from chat/find. The start point begin is
		// passed through as text.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", uguid);
			map.put("fguid", fguid);
			map.put("begin", begin);
			RequestParams params = new RequestParams();
			L.d("TAG", "getTaskAnswer_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("chat/find"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取家长、孩子坐标
	 * @param uguid
	 * @param type
	 * @param handler
	 */
	public static void getChildLocation(String uguid, String type, AsyncHttpResponseHandler handler) {
		// Asks mana/location for coordinates; the caller's type selects whose location is
		// returned.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", uguid);
			map.put("type", type);
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildLocation_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/location"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取共享信息
	 * @param guid
	 * @param page
	 * @param handler
	 */
	public static void getChildShare(String guid, int page, AsyncHttpResponseHandler handler) {
		// Reads shared items for a user from mana/getUserFun, one page at a time.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildShare_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/getUserFun"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取共享详情
	 * @param code
	 * @param page
	 * @param handler
	 */
	public static void getShareDetail(String code, int page, AsyncHttpResponseHandler handler) {
		// Uses the same mana/getUserFun endpoint as getChildShare but keys the request by fun_code
		// rather than uguid.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("fun_code", code);
			map.put("page", String.valueOf(page));
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildShare_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/getUserFun"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取Ekao信息
	 * @param guid
	 * @param handler
	 */
	public static void getEkaoInfo(String guid, AsyncHttpResponseHandler handler) {
		// Queries record/status on the PRPS host for the given user.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildShare_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("record/status"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取体测信息
	 * @param guid
	 * @param handler
	 */
	public static void getPhysicalInfo(String guid, AsyncHttpResponseHandler handler) {
		// Queries record/getRobotOneTime on the PRPS host for the given user.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			RequestParams params = new RequestParams();
			L.d("TAG", "getPhysicalInfo参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("record/getRobotOneTime"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从url获取bitmap
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getNetBitmap(String path) throws IOException {
		// Opens the connection and decodes on the calling thread, so it must not run on Android's
		// main thread. Both exception types are caught inside, so callers see failures only as a
		// null return. decodeStream also returns null when the bytes are not a decodable image.
		Bitmap bitmap = null;
		try {
			URL url = new URL(path);
			URLConnection connection = url
					.openConnection();
			InputStream is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 上传新头像
	 * @param context
	 * @param path
	 * @param ibFace
	 */
	public static void uploadNewPhoto(final AppContext context, final String path, final ImageView ibFace) {
		// faceurl starts out as the local file path. uploadOSSTask replaces it in this same map
		// with the remote key once the upload succeeds.
		HashMap<String, String> map = getBaseMap();
		map.put("uguid", context.getLoginGuid());
		map.put("faceurl", path);
		// The dialog is created from the ImageView's context and shown before the background task
		// starts. It stays up until one of the two callbacks below runs.
		waitDialog = UIHelper.getDialog(ibFace.getContext(), "正在修改头像");
		waitDialog.show();
		// The remote key is built from the "user_info/image_icon/" prefix, with the upload going
		// to util.BUCKET_NAME.
		uploadOSSTask(ibFace.getContext(), "user_info/image_icon/", util.BUCKET_NAME, map, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				// Calls the superclass first, then clears the dialog and reports the failure. This
				// path also runs when the upload step itself fails, because uploadOSSTask calls
				// onFailure directly in that case.
				super.onFailure(error, content);
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
				T.showShort(ibFace.getContext(), "修改头像失败！");
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
				T.showShort(ibFace.getContext(), "修改头像成功！");
				// 删除本地缓存的旧头像文件
				String fileName = FileUtils.getFileName(StrUtils.makeFaceKey(path));
				String custom_path = context.getFilesDir() + File.separator + fileName;
				File file = new File(custom_path);
				if (file.exists()) {
					file.delete();
				}
				// 上传后 map 里的 faceurl 是新头像在 OSS 上的 key: 记下它的地址再显示
				Properties face = new Properties();
				// If the local file was missing, uploadOSSTask skips the upload and leaves faceurl
				// as the local path. That path is then what goes into the object URL.
				face.setProperty("user.face", Urls.getOssObjectUrl(util.BUCKET_NAME, map.get("faceurl")));
				context.setProperties(face);
				// The image shown is read back through getLoginInfo().getFaceurl(), not taken from
				// the URL computed just above.
				UIHelper.showUserFace(ibFace, context.getLoginInfo().getFaceurl());
			}
		});
	}
	
	/**
	 * 发送聊天信息
	 * @param puguid
	 * @param suguid
	 * @param message
	 * @param file_path
	 * @param handler
	 */
	public static void sendChat(String puguid, String suguid, String message, String file_path, AsyncHttpResponseHandler handler) {
		// Builds a chat message of type "2". filename first holds the local path, and
		// uploadMessage replaces it with the remote path after a successful upload.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("fguid", suguid);
			map.put("message", message);
			map.put("filename", file_path);
			map.put("type", String.valueOf(2));
			// The request is sent from uploadMessage's onPostExecute, so this method returns
			// before anything is uploaded or sent.
			uploadMessage(file_path, map, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 上传聊天文件
	 * @param filePath
	 * @param map
	 * @param handler
	 */
	public static void uploadMessage(final String filePath, final Map<String, String> map, final AsyncHttpResponseHandler handler) {
		// doInBackground uploads the file off the UI thread and reports "200" or "404" as text.
		// onPostExecute then runs on the UI thread and either sends the map or fails the handler.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// A blank path or a missing file skips the upload and still returns "200". A
					// text-only message is therefore sent with filename left as given.
					if (StrUtils.notBlank(filePath)) {
						File _file = new File(filePath);
						if (_file != null && _file.exists()) {
							// The MD5 of the local file is taken before the upload so it can be
							// compared with the tag the upload returns.
							String sourceTag = FileMD5.getMD5(_file);
							// The suffix test is case-sensitive, so only ".mp3" goes to the audio
							// folder as audio/mpeg. Any other file, ".MP3" included, is uploaded
							// as image/jpeg under the image folder.
							if (filePath.endsWith(".mp3")) {
								// The remote key is the record folder, then the current date, then
								// a separator, then makeRecordKey of the local path. Files
								// uploaded on different days therefore land under different date
								// folders.
								String path = Constants.CHAT_FOLDER_RECORD
										+ DateUtils.getCurrentDate()
										+ File.separator
										+ StrUtils.makeRecordKey(filePath);
								String tag = co.melrevo.android.common.FileUtils.upload(path, _file,
										Constants.STPS_BUCK_NAME, "audio/mpeg");
								// The comparison is case-insensitive, so a hex digest in either
								// case matches. A null tag makes equalsIgnoreCase return false,
								// and the result is "404".
								if (!sourceTag.equalsIgnoreCase(tag)) {
									return String.valueOf(404);
								}
								if (sourceTag.equalsIgnoreCase(tag)) {
									// The shared map is changed here on the background thread.
									// AsyncTask makes changes made in doInBackground visible to
									// onPostExecute, which serializes this map.
									map.put("filename", path);
									L.d("BB", "---"+path);
									return String.valueOf(200);
								} else {
									return String.valueOf(404);
								}
							} else {
								// Image branch: same key layout as the audio branch, using the
								// image folder and makeObjectKey.
								String path = Constants.CHAT_FOLDER_IMAGE
										+ DateUtils.getCurrentDate()
										+ File.separator
										+ StrUtils.makeObjectKey(filePath);
								String tag = co.melrevo.android.common.FileUtils.upload(path, _file,
										Constants.STPS_BUCK_NAME, "image/jpeg");
								if (!sourceTag.equalsIgnoreCase(tag)) {
									return String.valueOf(404);
								}
								if (sourceTag.equalsIgnoreCase(tag)) {
									L.d("BB", "---"+path);
									map.put("filename", path);
									return String.valueOf(200);
								} else {
									return String.valueOf(404);
								}
							}
						}
					}
					return String.valueOf(200);
				} catch (Exception e) {
					return String.valueOf(404);
				}
			}

			@Override
			protected void onPostExecute(String msg) {
				// Only the exact text "200" sends the chat/add request. Any other result goes to
				// onFailure.
				if (msg.equals(String.valueOf(200))) {
					try {
						RequestParams params = new RequestParams();
						params.put("v", Des3.encode(JSON.toJSONString(map)));
						HttpUtlis.get(Urls.getPrpsHostUrl("chat/add"), params, handler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The handler's onFailure is called directly on the UI thread with an
					// IOException whose message is the status text, for example "404".
					handler.onFailure(new IOException(msg), msg);
				}
			}
		}.execute();
	}
	
	/**
	 * 上传图片
	 * @param context
	 * @param img_key
	 * @param buck_name
	 * @param map
	 * @param handler
	 */
	public static void uploadOSSTask(final Context context, final String img_key, final String buck_name, final HashMap<String, String> map, final AsyncHttpResponseHandler handler) {
		// Reads the local file path from the map's "faceurl" entry, so the map must carry that
		// key. The img_key prefix and buck_name decide where the file is uploaded.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// A missing or blank faceurl skips the upload and still sends user/update with
					// the map as it is.
					String _filePath = map.get("faceurl");
					if (StrUtils.notBlank(_filePath)) {
						File _file = new File(_filePath);
						if (_file != null && _file.exists()) {
							String sourceTag = FileMD5.getMD5(_file);
							// Example key: "user_info/image_icon/", followed by the current date,
							// a separator and makeFaceKey of the local path.
							String path = img_key + DateUtils.getCurrentDate()
									+ File.separator
									+ StrUtils.makeFaceKey(_filePath);
							String tag = co.melrevo.android.common.FileUtils.upload(path, _file,
									buck_name, "image/jpeg");
							// Same MD5 check as uploadMessage. On a mismatch or null tag the map
							// keeps the local path and the request is not sent.
							if (!sourceTag.equalsIgnoreCase(tag)) {
								return String.valueOf(404);
							}
							if (sourceTag.equalsIgnoreCase(tag)) {
								// Replaces the local path with the remote key. uploadNewPhoto
								// later reads this value from the same map object.
								map.put("faceurl", path);
							} else {
								return String.valueOf(404);
							}
						}
					}
					return String.valueOf(200);
				} catch (Exception e) {
					return String.valueOf(404);
				}
			}

			@Override
			protected void onPostExecute(String msg) {
				// Only "200" sends the update to user/update on the SSO host. Otherwise the
				// handler's onFailure is called with the status text.
				if (msg.equals(String.valueOf(200))) {
					try {
						RequestParams params = new RequestParams();
						params.put("v", Des3.encode(JSON.toJSONString(map)));
						HttpUtlis.get(Urls.getSsoHostUrl("user/update"), params, handler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					handler.onFailure(new IOException(msg), msg);
				}
			}
		}.execute();
	}
	
	/**
	 * 发送反馈信息
	 * @param guid
	 * @param content
	 * @param phone
	 * @param handler
	 */
	public static void sendFeedBack(String guid, String content, String phone, AsyncHttpResponseHandler handler) {
		// POSTs feedback to version/suggest on the Dc host. The phone argument is sent under the
		// key "contact".
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			map.put("content", content);
			map.put("contact", phone);
			RequestParams params = new RequestParams();
			L.d("TAG", "getChildLocation_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.post(Urls.getDcHostUrl("version/suggest"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更改年级
	 * @param guid
	 * @param gcode
	 * @param handler
	 */
	public static void updateGrade(String guid, String gcode, AsyncHttpResponseHandler handler) {
		// POSTs gcode to mana/updateinfo. updateEdition and updateSchool POST to the same
		// endpoint, and updateBirthday reaches it with GET. Each sends only the field it changes.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", guid);
			map.put("gcode", gcode);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateGrade_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.post(Urls.getPrpsHostUrl("mana/updateinfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新版本
	 * @param puguid
	 * @param ecode
	 * @param scode
	 * @param handler
	 */
	public static void updateEdition(String puguid, String ecode, String scode, AsyncHttpResponseHandler handler) {
		// Sends editionCode and subjectCode together so the edition applies to that subject.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("editionCode", ecode);
			map.put("subjectCode", scode);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateEdition_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.post(Urls.getPrpsHostUrl("mana/updateinfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新学校
	 * @param puguid
	 * @param schoolName
	 * @param handler
	 */
	public static void updateSchool(String puguid, String schoolName, AsyncHttpResponseHandler handler) {
		// Sends the school name as "school" to mana/updateinfo.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("school", schoolName);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateName_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.post(Urls.getPrpsHostUrl("mana/updateinfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取设备
	 * @param puguid
	 * @param handler
	 */
	public static void getUserDevice(String puguid, AsyncHttpResponseHandler handler) {
		// Device-host endpoints key the parent as pr_uguid, not uguid as on the PRPS host.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("pr_uguid", puguid);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateName_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getDeviceUrl("getMyAiDeviceList"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加设备
	 * @param device_code
	 * @param handler
	 */
	public static void addDevice(String device_code, AsyncHttpResponseHandler handler) {
		// POSTs only device_code (plus the base fields) to getAiDeviceEstablishInfo; no user guid
		// is sent.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("device_code", device_code);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateName_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.post(Urls.getDeviceUrl("getAiDeviceEstablishInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定设备
	 * @param puguid
	 * @param suguid
	 * @param dvcode
	 * @param handler
	 */
	public static void bindDevice(String puguid, String suguid, String dvcode, AsyncHttpResponseHandler handler) {
		// device_type is fixed to "2" here, while removeDevice takes the type from its caller.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("pr_uguid", puguid);
			map.put("device_code", dvcode);
			map.put("st_uguid", suguid);
			map.put("device_type", "2");
			RequestParams params = new RequestParams();
			L.d("TAG", "bindDevice_参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.post(Urls.getDeviceUrl("establishBinding"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取设备位置
	 * @param dvcode
	 * @param type
	 * @param handler
	 */
	public static void getDeviceLocation(String dvcode, String type,  AsyncHttpResponseHandler handler) {
		// The device code is sent as iwatch_code, the key the watch endpoints use.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("iwatch_code", dvcode);
			map.put("type", type);
			RequestParams params = new RequestParams();
			L.d("TAG", "getDeviceLocation--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getDeviceUrl("watch/getWatchLocation"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除设备
	 * @param puguid
	 * @param type
	 * @param dvcode
	 * @param handler
	 */
	public static void removeDevice(String puguid, String type, String dvcode,  AsyncHttpResponseHandler handler) {
		// GET to removeBinding with parent guid, device type and device code.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("pr_uguid", puguid);
			map.put("device_type", type);
			map.put("device_code", dvcode);
			RequestParams params = new RequestParams();
			L.d("TAG", "removeDevice--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getDeviceUrl("removeBinding"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除孩子
	 * @param puguid
	 * @param suguid
	 * @param handler
	 */
	public static void removeChild(String puguid, String suguid,  AsyncHttpResponseHandler handler) {
		// Unbinds a child through mana/dchild, using the same uguid/sguid keys as bindChild.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("sguid", suguid);
			RequestParams params = new RequestParams();
			L.d("TAG", "removeChild--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/dchild"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取设备相关信息
	 * @param watercode
	 * @param handler
	 */
	public static void getWatchInfo(String watercode,  AsyncHttpResponseHandler handler) {
		// Reads watch details from watch/getWatchInfo using the same iwatch_code key as
		// getDeviceLocation.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("iwatch_code", watercode);
			RequestParams params = new RequestParams();
			L.d("TAG", "getWatchInfo--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getDeviceUrl("watch/getWatchInfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用流量卷
	 * @param suguid
	 * @param reelcode
	 * @param handler
	 */
	public static void userReel(String suguid, String reelcode, AsyncHttpResponseHandler handler) {
		// The child guid is sent as sguid and the voucher as rechargeCode to the SSO host.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("sguid", suguid);
			map.put("rechargeCode", reelcode);
			RequestParams params = new RequestParams();
			L.d("TAG", "userReel--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/getUseVolumeExchange"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询流量卷
	 * @param suguid
	 * @param handler
	 */
	public static void selectReel(String suguid,  AsyncHttpResponseHandler handler) {
		// The suguid argument is sent under the key "uguid", not "sguid" as in userReel.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", suguid);
			RequestParams params = new RequestParams();
			L.d("TAG", "selectReel--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("record/getRecharge"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更改生日
	 * @param puguid
	 * @param birthdate
	 * @param handler
	 */
	public static void updateBirthday(String puguid, String birthdate, AsyncHttpResponseHandler handler) {
		// Goes to mana/updateinfo like updateGrade, but with GET instead of POST.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("birthday", birthdate);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateBirthday--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getPrpsHostUrl("mana/updateinfo"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更改昵称
	 * @param puguid
	 * @param nickName
	 * @param handler
	 */
	public static void updateNickName(String puguid, String nickName, AsyncHttpResponseHandler handler) {
		// Sends the nickname to user/update on the SSO host, the endpoint bindSetPassword also
		// uses.
		try {
			HashMap<String, String> map = getBaseMap();
			map.put("uguid", puguid);
			map.put("nickname", nickName);
			RequestParams params = new RequestParams();
			L.d("TAG", "updateNickName--参数信息：" + JSON.toJSONString(map));
			params.put("v", Des3.encode(JSON.toJSONString(map)));
			HttpUtlis.get(Urls.getSsoHostUrl("user/update"), params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
