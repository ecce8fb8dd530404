/*
 * Static helpers that build and wire the app's dialogs for signing in, linking a child and editing
 * a child's or user's profile, plus avatar loading, a reusable toast and push device-id reporting.
 * Most flows work the same way: show a custom dialog, read its fields on a button click, and call
 * an ApiClient request with an AsyncHttpResponseHandler. On success the response is decoded with
 * Des3 and parsed as ServerData, and the flow acts only when the code is 200. The static fields
 * loadDialog and waitDialog carry a loading spinner from the click that starts a request to the
 * callbacks that dismiss it. Several flows chain: checkPhone leads to showAddWay, which leads to
 * accountRelate and then findChild.
 */
package com.fendalin.aixue.prps.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.melrevo.android.common.ImageUtils;
import co.melrevo.android.common.L;
import co.melrevo.android.common.StringUtils;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.dialog.AddChildWay;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.fendalin.aixue.prps.app.ui.dialog.EditextDialog;
import com.fendalin.aixue.prps.app.ui.dialog.FindChidDialog;
import com.fendalin.aixue.prps.app.ui.dialog.LoginDialog;
import com.fendalin.aixue.prps.app.ui.dialog.UpdateBirthday;
import com.fendalin.aixue.prps.app.ui.dialog.UpdateGrade;
import com.fendalin.aixue.prps.app.ui.user.bind.BindPhone;
import com.fendalin.aixue.prps.app.ui.user.bind.CaptureActivity;
import com.fendalin.aixue.prps.app.ui.user.change.ChangeCode;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 界面帮助类
 *
 */
public class UIHelper {
	/**
	 * Spinner for the login request. It is set and shown in the login button click, then dismissed
	 * and set back to null by either login callback.
	 */
	static Dialog loadDialog=null;
	/**
	 * Spinner for the nickname request. It is created in requestUpdate's onStart and dismissed by
	 * that request's callbacks.
	 */
	static Dialog waitDialog=null;

	/**
	 * Builds the spinner dialog with msg as its text but does not show it. Touching outside does
	 * not close it, so callers must dismiss it from their request callbacks.
	 */
	public static Dialog getDialog(Context _context,String msg){
		final Dialog dialog=new Dialog(_context,R.style.common_alert_dialog_theme);
		dialog.setContentView(R.layout.dialog_loading_view);
		TextView mTVTitle=(TextView)dialog.findViewById(R.id.textView_loading);
		mTVTitle.setText(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	/**
	 * 用户登录
	 * @param context
	 * @param handler
	 */
	public static void userLogin(final Context context, final Handler handler) {
		final LoginDialog loginDialog = new LoginDialog(context);
		loginDialog.setTitle(context.getString(R.string.dialog_user_login_title));
		// Handler for the login request. Failure only closes the spinner and leaves the login
		// dialog open for another try. Success with code 200 and a parsable user replaces the
		// stored login; any other outcome shows an error toast.
		final AsyncHttpResponseHandler asyncHanlder = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
			
				if(loadDialog!=null){
					loadDialog.dismiss();
					loadDialog=null;
 				}
 			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					if(loadDialog!=null){
						loadDialog.dismiss();
						loadDialog=null;
 					}
					L.d("TAG","成功信息："+ Des3.decode(result));
					ServerData sdata = JSON.parseObject(Des3.decode(result), ServerData.class);
					if(sdata.getCode()==200){
						UserBean ubean = JSON.parseObject(sdata.getData(), UserBean.class);
						L.d("TAG","用户登录信息："+JSON.toJSONString(ubean));
						if(ubean!=null){
							T.showShort(context, "登录成功！");
							// The old login data and CacheObject are cleared before the new user
							// is saved, so nothing cached for the previous account survives the
							// switch. The broadcast tells listeners to reload the child list.
							AppContext.getInstance().cleanLoginInfo();
							CacheObject.clear();
							Intent intent = new Intent("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS");
							context.sendBroadcast(intent);
							AppContext.getInstance().saveUserInfo(ubean);
			                // Message what 200 tells the caller's handler that login succeeded.
			                // The login dialog closes only on this path.
			                handler.sendEmptyMessage(200);
			                loginDialog.dismiss();
						}else{
							T.showLong(context, "获取用户信息失败！");
						}
					}else{
						T.showLong(context, "登录失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					T.showLong(context, "登录失败！");
				}
			}
			
		};
		loginDialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Forgot-password opens the ChangeCode dialog in place of the login dialog.
				case R.id.tv_forget_psw:
					ChangeCode changeCode = new ChangeCode(context);
					changeCode.show();
					loginDialog.dismiss();
					break;
				case R.id.btn_user_login:
					String userName = loginDialog.edit_user_phone.getText().toString();
					final String userPassword = loginDialog.edit_user_psw.getText().toString();
					L.d("TAG", "手机号为:" + userName);
					// Blank fields or a missing network only write a log line: no request is sent
					// and the user sees no message.
					if (StringUtils.notBlank(userName, userPassword)) {
						if(ApiClient.isNetworkConnected(context)){
							loadDialog = UIHelper.getDialog(context, context.getString(R.string.http_user_login_msg));
							loadDialog.show();
							// The spinner is kept in the static loadDialog so the response handler
							// above can close it. The third argument is the string "2".
							ApiClient.getLoginInfo(userName,userPassword,String.valueOf(2),asyncHanlder);
						}
						else L.d("TAG","网络错误！");
					} else
						L.d("TAG", "账号密码不能为空！");
					break;
				default:
					break;
				}
			}
		});
		loginDialog.show();
	}

	/**
	 * 加载用户头像
	 * 
	 * @param imgView
	 * @param faceUrl
	 */

	public static void showUserFace(final ImageView imgView,final String faceUrl) {
		L.d("UIHelper", "faceURl:"+faceUrl);
		showLoadImage(imgView, faceUrl, "加载头像失败！");
	}

	/**
	 * Shows the locally saved image at once, then refreshes it from the network. For a non-blank
	 * URL that does not end in .gif, the bitmap saved under the name from StrUtils.getFaceName is
	 * shown first. A background thread then downloads the image and posts it to a Handler, which
	 * shows it and saves it under that same name, so the next call starts from the newer copy. A
	 * blank or .gif URL gets the bundled default face instead.
	 */
	private static void showLoadImage(final ImageView imgView,final String faceUrl,String errMsg){
		if (!StringUtils.isBlank(faceUrl)&&!faceUrl.endsWith(".gif")) {
			final String filename = StrUtils.getFaceName(faceUrl);
			String filepath = imgView.getContext().getFilesDir()+ File.separator + filename;
			File file =new File(filepath);
			Bitmap bmp;
			if(!file.exists()){
				file.getParentFile().mkdirs();
			}
			bmp = ImageUtils.getBitmap(imgView.getContext(),filename );
			imgView.setImageBitmap(bmp);
			
			// Built with the no-argument constructor, this Handler is bound to the calling
			// thread's Looper. showLoadImage must therefore be called from a thread with a Looper,
			// normally the UI thread, where the handler can safely touch imgView.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// what 1 carries the downloaded bitmap; a null bitmap leaves the cached image
					// in place. Any other value means the download failed, and errMsg is shown
					// unless it is blank.
					if (msg.what == 1) {
						if (msg.obj != null) {
							imgView.setImageBitmap((Bitmap) msg.obj);
							try {
								ImageUtils.saveImage(imgView.getContext(), filename, (Bitmap) msg.obj);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						if(StringUtils.notBlank(errMsg)){
							T.showShort(imgView.getContext(), errMsg);
						}
					}
				}
			};
			// The download runs off the calling thread. Either the result or the exception comes
			// back as one message, so all view work stays on the handler's thread.
			new Thread() {

				@Override
				public void run() {
					Message msg = new Message();
					try {

						Bitmap bmp = ApiClient.getNetBitmap(faceUrl);
						msg.what = 1;
						msg.obj = bmp;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}else{
			Bitmap bmp = BitmapFactory.decodeResource(imgView.getResources(), R.drawable.image_default_face);
			imgView.setImageBitmap(bmp);
		}
	}
	/**
	 * 检查是否绑定手机
	 * 
	 * @param context
	 */
	public static void checkPhone(final Context context) {
		// Adding a child needs a bound phone. With one, the add-method chooser opens directly;
		// without one, an alert offers to open BindPhone instead.
		if (AppContext.getInstance().isBindPhone()) {
			showAddWay(context);
		} else {
			final AlertDialog dialog = new AlertDialog(context);
			dialog.setContent(context.getString(R.string.dialog_bind_phone_hint));
			dialog.setButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.comm_alert_dialog_button1:
						dialog.dismiss();
						break;
					case R.id.comm_alert_dialog_button3:
						BindPhone bindPhone = new BindPhone(context);
						bindPhone.show();
						dialog.dismiss();
						break;
					}
				}
			});
			dialog.show();
		}
	}

	
	
	/**
	 * 选方式择添加孩子
	 * 
	 * @param context
	 */
	public static void showAddWay(final Context context) {
		// Offers three choices: link by the child's account and password, scan with
		// CaptureActivity, or cancel. Each choice closes the chooser.
		final AddChildWay wayDialog = new AddChildWay(context);
		wayDialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.add_child_way_01:
					accountRelate(context);
					wayDialog.dismiss();
					break;
				case R.id.add_child_way_02:
					Intent newIntent  = new Intent(context, CaptureActivity.class);
					newIntent.putExtra("type", "0");
					((Activity)context).startActivityForResult(newIntent, 0);
					wayDialog.dismiss();
					break;
				case R.id.add_child_cancel:
					wayDialog.dismiss();
					break;
				}
			}
		});
		wayDialog.show();
	}

	/**
	 * 账号关联孩子
	 * 
	 * @param context
	 */
	public static void accountRelate(final Context context) {
		// One spinner is made per find dialog and reused for every search from it. findChild shows
		// it when a request starts and hides it when the request ends.
		final Dialog loaderDialog = getDialog(context,context.getString(R.string.http_find_child));
		final FindChidDialog find = new FindChidDialog(context);
		find.setTitle(context.getString(R.string.dialog_find_child_title));
		find.setButton(context.getString(R.string.btn_cancel_text), context.getString(R.string.btn_find_text),
		new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()){
				case R.id.dialog_generic_btn_button1: 
					find.dismiss();
					break;
				case R.id.dialog_generic_btn_button2: 
					// Both inputs are trimmed before the blank check, so surrounding spaces are
					// never sent.
					String account = find.edit_account.getText().toString().trim();
					String password = find.edit_password.getText().toString().trim();
					if(StrUtils.notBlank(account,password)){
						if(ApiClient.isNetworkConnected(context)){
							findChild(account, password, loaderDialog, find);
						}else{
							T.showShort(context, "哎呦，网络木油哟！");
						}
					}else{
						T.showLong(context, "账号密码不能空！");
					}
					break;
				}
			}
		});
		find.show();
	}
	
	/**
	 * 使用孩子账号密码寻找孩子
	 * 
	 * @param account
	 * @param password
	 * @param loaderDialog
	 * @param find
	 */
	private static void findChild(String account,String password,
		final Dialog loaderDialog,final FindChidDialog find){
		// The third argument is the string "1". On code 200 the parsed child is shown inside the
		// still-open find dialog. Any other code, or a parse error, is only logged and the user
		// sees no message.
		ApiClient.findChild(account,password,String.valueOf(1),
				new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
				if(loaderDialog!=null){
					loaderDialog.dismiss();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				if(loaderDialog!=null){
					loaderDialog.show();
				}
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					if(loaderDialog!=null){
						loaderDialog.dismiss();
					}
					L.d("TAG", "success："+Des3.decode(result));
					ServerData sdata = JSON.parseObject(Des3.decode(result), ServerData.class);
					if(sdata.getCode()==200){
						find.showChild(JSON.parseObject(sdata.getData(), ChildBean.class));
					}else{
						L.d("TAG", "未发现孩子！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * 显示Toast提示
	 * 
	 * @param context
	 * @param icon
	 * @param tips
	 */
	private static CommToast commToast;

	/**
	 * Reuses one static CommToast for every call, built on the first call with that call's context
	 * and text. Later calls update its icon and text and show it again. Before Ice Cream Sandwich,
	 * the showing toast is cancelled before it is re-shown.
	 */
	public static void showTips(Context context, int icon, String tips) {
		if (commToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				commToast.cancel();
			}
		} else {
			commToast = CommToast.makeText(context, tips, Toast.LENGTH_SHORT);
		}
		commToast.show();
		commToast.setIcon(icon);
		commToast.setText(tips);
	}

	public static void showUserInfo(TextView tv_nickname, ChildBean userBean) {
	}

	/**
	 * 修改孩子年级
	 * 
	 * @param context
	 * @param uguid
	 * @param handler
	 */
	public static void updateGrade(Context context, final String uguid,final AsyncHttpResponseHandler handler) {
		// Opens UpdateGrade with 0 for both start values. Confirming sends the picked grade and
		// closes the dialog at once, leaving the outcome to the caller's handler.
		final UpdateGrade grade = new UpdateGrade(context, 0, 0);
		grade.setCancelable(true);
		grade.setTitle("修改年级");
		grade.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.comm_alert_dialog_button1:
					grade.dismiss();
					break;
				case R.id.comm_alert_dialog_button3:
					ApiClient.updateGrade(uguid,grade.getChildGrade(),handler);
					grade.dismiss();
					break;
				}
			}
		});
		grade.show();
	}

	/**
	 * 修改孩子年级版本
	 * 
	 * @param context
	 * @param uguid
	 * @param ecode 当前版本号, 如 0102 (后两位为学科)
	 * @param uhandler
	 */
	public static void updateVersion(Context context, final String uguid,
			final String ecode, final AsyncHttpResponseHandler uhandler) {
		// ecode must have more than two characters, all after the first two being digits, or
		// substring or parseInt throws before any dialog appears. Everything after the first two
		// characters is the subject: "0102" gives "02", which parses to 2. The dialog gets 1 as
		// its second argument.
		final UpdateGrade grade = new UpdateGrade(context, 1, Integer.parseInt(ecode.substring(2)));
		grade.setCancelable(true);
		grade.setTitle("修改教材版本");
		grade.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.comm_alert_dialog_button1:
					grade.dismiss();
					break;
				case R.id.comm_alert_dialog_button3:
					// Sends the chosen grade and subject code. The dialog closes without waiting
					// for the reply, which the caller's uhandler handles.
					ApiClient.updateEdition(uguid, grade.getChildGrade(), grade.getSubjectCode(), uhandler);
					grade.dismiss();
					break;
				}
			}
		});
		grade.show();
	}
	/**
	 * 修改学科版本
	 * @param context
	 * @param title
	 * @param grade
	 * @param subject
	 * @param handler
	 */
	public static void updateEdition(Context context,String title, final String uguid,
			int grade,int subject,final AsyncHttpResponseHandler handler) {
		// Unlike updateVersion, the start grade, subject and title all come straight from the
		// caller.
		final UpdateGrade edition = new UpdateGrade(context,grade,subject);
		edition.setCancelable(true);
		edition.setTitle(title);
		edition.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.comm_alert_dialog_button1:
					edition.dismiss();
					break;
				case R.id.comm_alert_dialog_button3:
					// The picked grade is sent in its string form.
					ApiClient.updateEdition(uguid,String.valueOf(edition.getChildGrade()),
							edition.getSubjectCode(), handler);
					edition.dismiss();
					break;
				}
			}
		});
		edition.show();
	}
	/**
	 * 修改孩子就学学校
	 * 
	 * @param context
	 * @param uguid
	 * @param uhandler
	 */
	public static void updateSchool(final Context context, final String uguid,
			final AsyncHttpResponseHandler uhandler) {
		final EditextDialog school = new EditextDialog(context);
		school.setTitle(context.getString(R.string.update_school_title));
		school.tv_title.setText(context.getString(R.string.update_school_hint));
		school.setButton(context.getString(R.string.btn_cancel_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						school.dismiss();
					}
				}, context.getString(R.string.btn_sure_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String schoolName = school.editText.getText().toString();
						// A blank name keeps the dialog open and shows a toast. A valid name is
						// sent and the dialog closes before the reply arrives.
						if (StrUtils.notBlank(schoolName)) {
							ApiClient.updateSchool(uguid, schoolName, uhandler);
							school.dismiss();
						} else {
							T.showShort(context, "输入内容不能为空！");
						}
					}
				});
		school.show();
	}
	
	/**
	 * 修改生日
	 * @param context
	 * @param uguid
	 * @param birthdate
	 * @param uhandler
	 */
	public static void updateBirthday(final Context context,final String uguid,String birthdate,
			final AsyncHttpResponseHandler uhandler){
		final UpdateBirthday birthday =new UpdateBirthday(context, birthdate);
		birthday.setCancelable(true);
		birthday.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.comm_alert_dialog_button1:
					birthday.dismiss();
					break;
				case R.id.comm_alert_dialog_button3:
					ApiClient.updateBirthday(uguid, birthday.getBirthday(), uhandler);
					birthday.dismiss();
					break;
				}
			}
		});
		birthday.show();
	}
	
	/**
	 * 修改用户昵称
	 * 
	 * @param context
	 * @param uguid
	 * @param uihandler
	 */
	public static void updateNickName(final Context context, final String uguid,
			final Handler uihandler) {
		final EditextDialog name = new EditextDialog(context);
		name.setTitle(context.getString(R.string.update_nickname_title));
		name.tv_title.setText(context.getString(R.string.update_nickname_title_hint));
		name.setButton(context.getString(R.string.btn_cancel_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						name.dismiss();
					}
				}, context.getString(R.string.btn_sure_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String nickName = name.editText.getText().toString();
						if (StrUtils.notBlank(nickName)) {
							try {
								// Length is measured in GB18030 bytes and must be 4 to 14
								// inclusive. Common Chinese characters take two bytes and ASCII
								// one, so two Chinese characters (4 bytes) pass, eight (16 bytes)
								// are too long, and "abc" (3 bytes) is too short. The dialog stays
								// open when the check fails.
								if (nickName.getBytes("GB18030").length > 14) {
									T.showShort(context, R.string.error_nickname_max);
								} else if (nickName.getBytes("GB18030").length < 4) {
									T.showShort(context, R.string.error_nickname_min);
								} else {
									requestUpdate(context,uguid,nickName,uihandler);
									name.dismiss();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							T.showShort(context, "输入内容不能为空！");
						}
					}
				});
		name.show();
	}

	/**
	 * Sends the new nickname. On code 200 it sets the nickname on the stored login user and saves
	 * it, then posts what 201 with the name as obj to uihandler so the caller can refresh its
	 * view.
	 */
	private static void requestUpdate(final Context context, final String uguid,
			final String name,final Handler uihandler) {
			ApiClient.updateNickName(uguid, name,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable throwable, String message) {
							super.onFailure(throwable, message);
							if (waitDialog != null) {
								waitDialog.dismiss();
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// The spinner is created only once the request has started.
							waitDialog = UIHelper.getDialog(context,
									"正在更新用户昵称...");
							waitDialog.show();
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							try {
								if (waitDialog != null) {
									waitDialog.dismiss();
								}
								ServerData sdata = JSON.parseObject(
										Des3.decode(result), ServerData.class);
								if (sdata.getCode() == 200) {
									UserBean ubean = AppContext.getInstance().getLoginInfo();
									ubean.setNickname(name);
									AppContext.getInstance().saveUserInfo(ubean);
									Message msg = uihandler.obtainMessage();
									msg.what = 201;
									msg.obj = name;
									uihandler.sendMessage(msg);
									T.showShort(context, "更新昵称成功！");
								} else {
									T.showShort(context, "更新昵称失败！");
								}
							} catch (Exception e) {
								e.printStackTrace();
								T.showShort(context, "更新昵称失败！");
							}
						}
					});
	}
	
	/**
	 * Reports the push device id for uname, allowing up to three resends.
	 */
	public static void sendGetuiDevied(final String uname,final String devideId){
		sendGetuiDevied(uname, devideId, 3);
	}

	/**
	 * Resends only when the server replies with a code other than 200, lowering retries by one
	 * each time. Starting from 3, that means at most four requests (retries 3, 2, 1, 0). A network
	 * failure or a parse exception ends the attempts: onFailure is not overridden and the catch
	 * only logs.
	 */
	private static void sendGetuiDevied(final String uname,final String devideId,final int retries){
		ApiClient.sendDeviceId(uname, devideId, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					ServerData sdata = JSON.parseObject(Des3.decode(result), ServerData.class);
					if(sdata.getCode()==200){
						L.e("TAG", "发送个推设备Id成功！");
					}else if(retries>0){
						sendGetuiDevied(uname, devideId, retries-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
