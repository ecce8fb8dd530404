/*
 * Drives the membership-upgrade dialogs and the coupon flow. showDialog leads to payDialog, which
 * either opens PayActivity or calls selectReel; selectReel fetches coupons and opens reelPay,
 * whose popup (showWindow) writes the chosen code into the static reel_code that useReel sends.
 * The two network calls share the static waitDialog: each shows it in onStart and dismisses it on
 * success or failure. Each server reply is Des3-decoded and parsed as ServerData, where code 200
 * counts as success.
 */
package com.fendalin.aixue.prps.app.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.ReelBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.TextAdapter;
import com.fendalin.aixue.prps.app.ui.dialog.PayDialog;
import com.fendalin.aixue.prps.app.ui.dialog.PrivilegeDialog;
import com.fendalin.aixue.prps.app.ui.dialog.ReelPayDialog;
import com.fendalin.aixue.prps.app.ui.user.pay.PayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PrivilegeHelper {

	/**
	 * Holds the progress dialog of the most recent request. Each onStart replaces it and each
	 * completion dismisses whichever dialog is stored at that moment.
	 */
	public static Dialog waitDialog = null;

	/**
	 * Only the upgrade button leads on to payDialog, with the same child; cancel just closes.
	 */
	public static void showDialog(final Context context, final ChildBean childBean) {
		final PrivilegeDialog dialog = new PrivilegeDialog(context);
		dialog.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.linearLayout_cancel:
					dialog.dismiss();
					break;
				case R.id.linearLayout_upgrade:
					PrivilegeHelper.payDialog(context, childBean);
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}

	public static void payDialog(final Context context, final ChildBean childBean) {
		final PayDialog dialog = new PayDialog(context);
		dialog.setCancelable(true);
		dialog.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_alipay:
					// The child is handed to PayActivity under "child_model", so ChildBean must be
					// storable as an Intent extra.
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("child_model", childBean);
					context.startActivity(intent);
					dialog.dismiss();
					break;
				case R.id.iv_favorable:
					// selectReel is asynchronous: this dialog closes at once, and the coupon
					// dialog appears only after the server answers with a non-empty list.
					selectReel(context, childBean);
					dialog.dismiss();
					break;
				}

			}
		});
		dialog.show();

	}

	/**
	 * uguid identifies the child the coupon is applied to; beans must be non-empty, which
	 * selectReel ensures before calling.
	 */
	public static void reelPay(final Context context, final String uguid, final List<ReelBean> beans) {
		final ReelPayDialog dialog = new ReelPayDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		// Clearing the static code here keeps a pick from an earlier dialog from being sent with
		// this one.
		reel_code = null;
		dialog.setPayListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popuwindow_image:
					// The dialog's select_reel TextView serves as both the popup's anchor and the
					// place where the chosen label is shown.
					showWindow(context, beans, dialog.select_reel);
					break;
				case R.id.iv_cancel:
					dialog.dismiss();
					break;
				case R.id.iv_sure:
					// This reads the static reel_code, which only a list pick in showWindow sets;
					// each new dialog starts without a pick.
					useReel(context, uguid, reel_code);
					dialog.dismiss();
					break;
				}

			}
		});
		dialog.show();
	}

	/**
	 * Builds one label per bean in the same order, so a list position maps straight back to an
	 * index in reelBeans. For example, a bean with day_time 7 gets a label that starts with "7"
	 * followed by a fixed suffix.
	 */
	public static void showWindow(final Context context, final List<ReelBean> reelBeans, final TextView tv_reel) {
		List<String> lists = new ArrayList<String>();
		for (int i = 0; i < reelBeans.size(); i++) {
			lists.add(reelBeans.get(i).getDay_time() + "天的优惠券");
		}
		final View mainView = LayoutInflater.from(context).inflate(R.layout.common_popup_listview, null);
		// The popup is as wide as the anchor TextView and as tall as its content.
		final PopupWindow mPopupWindow = new PopupWindow(mainView, tv_reel.getWidth(), LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) mainView.findViewById(R.id.poupuwindow_list);
		listView.setAdapter(new TextAdapter(context, lists));

		// Alpha 0x99 (153/255, about 60% opaque) over black gives a dimmed backdrop.
		ColorDrawable cd = new ColorDrawable(0x99000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.showAsDropDown(tv_reel);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = reelBeans.get(position).getDay_time() + "天的优惠卷";
				tv_reel.setText(s.trim());

				// The only writer of reel_code besides reelPay's reset. reelPay's confirm click
				// reads it afterwards.
				reel_code = reelBeans.get(position).getRecharge_code();
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Shared by reelPay, showWindow and the confirm click. It is null until an item is picked.
	 */
	public static String reel_code = null;

	/**
	 * The reel_code parameter shadows the static field, so this sends whatever the caller passes.
	 * On code 200 it broadcasts the UPDATE_CHILDS action so listeners can reload children. A
	 * decode or parse exception is only printed, with no toast.
	 */
	public static void useReel(final Context context, final String uguid, final String reel_code) {
		ApiClient.userReel(uguid, reel_code, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					L.d("TAG", "返回码：" + Des3.decode(content));
					ServerData data = JSON.parseObject(Des3.decode(content), ServerData.class);
					if (data.getCode() == 200) {
						// The action string has to match exactly what the receivers register for.
						context.sendBroadcast(new Intent("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS"));
						T.showShort(context, "使用优惠卷成功！");
					} else {
						T.showShort(context, "使用优惠卷失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure only closes the progress dialog; the user sees no message.
				super.onFailure(error, content);
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				waitDialog = UIHelper.getDialog(context, "正在使用优惠卷...");
				waitDialog.show();
			}

		});
	}

	/**
	 * Coupons are looked up for the logged-in account's guid, while the later use targets the
	 * child's uguid.
	 */
	public static void selectReel(final Context context, final ChildBean childBean) {
		ApiClient.selectReel(AppContext.getInstance().getLoginGuid(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					L.e("Bin", "优惠卷信息：" + Des3.decode(content));
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					ServerData data = JSON.parseObject(Des3.decode(content), ServerData.class);
					if (data.getCode() == 200) {
						// The payload field is itself a JSON array string, parsed a second time
						// into ReelBean objects.
						List<ReelBean> beans = JSON.parseArray(data.getData(),ReelBean.class);
						if(beans != null && beans.size()>0){
							reelPay(context, childBean.getUguid(), beans);
						}else{
							T.showShort(context, "暂时还没优惠卷！");
						}
					} else {
						T.showShort(context, "查询优惠卷失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				waitDialog = UIHelper.getDialog(context, "正在查找优惠卷...");
				waitDialog.show();
			}
		});
	}

}
