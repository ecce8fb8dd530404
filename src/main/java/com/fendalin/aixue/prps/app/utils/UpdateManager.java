/*
 * Checks the server for a newer app version and, when one exists, offers it in a dialog.
 * checkUpdate records the context, reads the installed version name and sends it with
 * ApiClient.checkVersion. A 200 reply with data is parsed as a VersionBean and passed to
 * showNoticeDialog, which either starts the download through AppHelper or closes. Closing ends the
 * app when the update is forced. An automatic check shows neither the spinner nor the up-to-date
 * toast; a manual check shows both.
 */
package com.fendalin.aixue.prps.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import co.melrevo.android.common.T;
import co.melrevo.android.libs.AppManager;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.VersionBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * APK更新管理器
 */
public class UpdateManager {

	/**
	 * Filled by getCurrentVersion and sent to the server as the installed version. If the package
	 * lookup fails it keeps its previous value, which starts out empty.
	 */
	private String curVersionName = "";
	private int curVersionCode;
	private static Dialog waitDialog=null;
	/**
	 * Shared instance, created on first use by getUpdateManager.
	 */
	public static UpdateManager updateManager;
	/**
	 * Set by checkUpdate and then used by getCurrentVersion and the dialog's exit path, so
	 * checkUpdate must run first.
	 */
	public Context mContext;

	public UpdateManager() {
	}

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检测软件更新
	 * @param context
	 * @param isAutoCheck
	 */
	public void checkUpdate(final Context context,final boolean isAutoCheck) {
		mContext = context;
		getCurrentVersion();
		// The spinner is built on every check but shown only in onStart, and only when isAutoCheck
		// is false.
		waitDialog = UIHelper.getDialog(context, "正在检测版本....");
		if(ApiClient.isNetworkConnected(mContext)){
			ApiClient.checkVersion(curVersionName, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable throwable, String message) {
					super.onFailure(throwable, message);
					if(waitDialog!=null){
						waitDialog.dismiss();
					}
				}
				@Override
				public void onStart() {
					super.onStart();
					if(!isAutoCheck){
						waitDialog.show();
					}
				}
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
						ServerData sdata = JSON.parseObject(Des3.decode(result),ServerData.class);
						// Code 200 with blank data and code 404 both mean there is no newer
						// version. Other codes are ignored.
						if(sdata.getCode()==200){
							if (StrUtils.notBlank(sdata.getData())) {
								VersionBean vbean = JSON.parseObject(sdata.getData(), VersionBean.class);
								if (vbean != null) {
									showNoticeDialog(context,vbean);
								}
							} else {
								if(!isAutoCheck){
									T.showShort(mContext,"已是最新版本！");
								}
							}
						}else if(sdata.getCode()==404){
							if(!isAutoCheck){
								T.showShort(mContext,"已是最新版本！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			});
		}else{
			T.showShort(mContext, context.getString(R.string.error_network));
		}
	}

	/**
	 * 版本更信息提示框
	 */
	private void showNoticeDialog(final Context context,final VersionBean vbean) {
		final AlertDialog dialog = new AlertDialog(context);
		dialog.setTitle(context.getString(R.string.dialog_title_news_version));
		dialog.setButton3(context.getString(R.string.dialog_version_btn_update));
		dialog.setContent(vbean.getContent());
		dialog.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.comm_alert_dialog_button1:
					// When force_tag is "1", declining the update ends the process instead of only
					// closing the dialog.
					if(vbean.getForce_tag().equals("1")){  //强制更新时
						//退出程序
						AppManager.getAppManager().AppExit(mContext);
						System.exit(0);
					}
					dialog.dismiss();
					break;
				case R.id.comm_alert_dialog_button3:
					AppHelper appHelper = new AppHelper(context,0);
					appHelper.execute(vbean.getDownurl());
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}
	/**
	 * 获取软件版本信息
	 */
	private void getCurrentVersion() {
		try {
			// Reads the version name and code of this app's own package; mContext must already be
			// set.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			curVersionName = info.versionName;
			curVersionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace(System.err);
		}
	}
}
