/*
 * Multi-step dialog for linking a child account. showChild shows the found child's face, uid and
 * nickname; confirming calls selectRelation, which shows a relation spinner and sends relateChild
 * with the chosen relation index. Three panels share one window: linear_find, linear_show and
 * relative_relation. Each step makes one panel visible, hides the others, sets a new title and
 * swaps the listener on the same two buttons. The spinner writes relationIndex and the confirm
 * click reads it. Code 200 broadcasts a child-list update and closes the dialog, while 404 reports
 * that the child is already linked.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FindChidDialog extends Dialog {

	private Context mContext;
	private Button btn_cancel, btn_sure;
	/**
	 * Public, so code outside the dialog can read what was typed; nothing in this class reads
	 * these fields.
	 */
	public EditText edit_account,edit_password;
	private TextView dialogTitle, mUserUid, mUserName;
	private CircleImageView mUserFace;
	private RelativeLayout relative_relation;
	private LinearLayout linear_find, linear_show;
	/**
	 * Starts at 0, the first spinner entry, so a request sent without touching the spinner uses
	 * that first relation.
	 */
	private int relationIndex = 0;
	private Spinner mSpinnerRelation;
	private Dialog waitDialog= null;

	public FindChidDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		
		mContext = context;
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Width is 90% of the display, e.g. 1080 px gives 972 px; the params are passed explicitly
		// because inflating with a null parent drops the root's layout params.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (display.getWidth() * 0.9),ViewGroup.LayoutParams.WRAP_CONTENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_find_child, null);
		setContentView(contentView, lp);

		initView();
		// Unlike the alert dialogs, this one closes on back or on a touch outside it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		dialogTitle = (TextView) findViewById(R.id.comm_alert_dialog_title);
		linear_find = (LinearLayout) findViewById(R.id.linear_find_child);
		edit_account = (EditText) findViewById(R.id.edit_user_phone);
		edit_password = (EditText) findViewById(R.id.edit_user_psw);
		linear_show = (LinearLayout) findViewById(R.id.linear_show_child);
		mUserFace = (CircleImageView) findViewById(R.id.iv_user_face);
		mUserUid = (TextView) findViewById(R.id.tv_show_user_account);
		mUserName = (TextView) findViewById(R.id.tv_show_user_name);
		relative_relation = (RelativeLayout) findViewById(R.id.relative_select_relation);
		mSpinnerRelation = (Spinner) findViewById(R.id.spinner_relation_list);
		btn_cancel = (Button) findViewById(R.id.dialog_generic_btn_button1);
		btn_sure = (Button) findViewById(R.id.dialog_generic_btn_button2);
		initSpinner();
	}

	public void setTitle(String title) {
		dialogTitle.setText(title);
	}

	/**
	 * Each call replaces the listeners on both buttons, which is how the same two buttons change
	 * meaning from step to step.
	 */
	public void setButton(String btn01, String btn02, View.OnClickListener click) {
		btn_cancel.setText(btn01);
		btn_sure.setText(btn02);
		btn_cancel.setOnClickListener(click);
		btn_sure.setOnClickListener(click);

	}

	public void showChild(final ChildBean childBean) {

		linear_show.setVisibility(View.VISIBLE);
		linear_find.setVisibility(View.GONE);
		relative_relation.setVisibility(View.GONE);

		setTitle(mContext.getString(R.string.dialog_show_child_title));

		UIHelper.showUserFace(mUserFace, childBean.getFaceurl());
		mUserUid.setText(childBean.getUid());
		mUserName.setText(childBean.getNickname());

		setButton(mContext.getString(R.string.btn_cancel_text),mContext.getString(R.string.btn_relevance_text),new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.dialog_generic_btn_button1:
									
									T.showShort(mContext,"取消账户关联操作！");
									dismiss();
									
									break;
								case R.id.dialog_generic_btn_button2:
									// Only moves to the relation step and carries the uguid along;
									// no request is sent yet.
									selectRelation(childBean.getUguid());
									break;
								default:
									break;
								}
							}
						});
		
	}

	public void selectRelation(final String uguid) {

		relative_relation.setVisibility(View.VISIBLE);
		linear_find.setVisibility(View.GONE);
		linear_show.setVisibility(View.GONE);

		setTitle(mContext.getString(R.string.dialog_select_relation_title));

		setButton(mContext.getString(R.string.btn_cancel_text),mContext.getString(R.string.btn_sure_text),new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.dialog_generic_btn_button1:
									
									T.showShort(mContext, "取消关联操作！");
									dismiss();
									
									break;
								case R.id.dialog_generic_btn_button2:
									
									// When offline, only a toast is shown: no request is made and
									// no wait dialog appears.
									if (ApiClient.isNetworkConnected(mContext)){
										// relationIndex is read at click time, so the request uses
										// the spinner's current position.
										ApiClient.relateChild(AppContext.getInstance().getLoginGuid(),
												uguid, relationIndex,new AsyncHttpResponseHandler() {
											@Override
											public void onFailure(Throwable error,String content) {
												super.onFailure(error, content);
												if (waitDialog != null) {
													waitDialog.dismiss();
												}
												T.showShort(mContext, "绑定失败！");
											}
											@Override
											public void onStart() {
												super.onStart();
												// The wait dialog is created on the first request
												// and reused by later ones.
												if (waitDialog == null) {
													waitDialog = UIHelper.getDialog(mContext,"正在关联孩子...");
													waitDialog.show();
												} else {
													waitDialog.show();
												}
											}
											@Override
											public void onSuccess(String content) {
												super.onSuccess(content);
												try {
													if (waitDialog != null) {
														waitDialog.dismiss();
													}
													// A reply that fails to decode or parse falls into
													// the catch below and shows the failure toast.
													ServerData data = JSON.parseObject(Des3.decode(content),ServerData.class);
													L.d("TAG","----" + data.getCode());
													if (data.getCode() == 200) {
														T.showShort(mContext,"绑定成功！");
														mContext.sendBroadcast(new Intent("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS"));
														dismiss();
													} else if(data.getCode() == 404){
														T.showShort(mContext,"重复绑定，孩子已被关联！");
													}else {
														T.showShort(mContext,"绑定失败！");
													}
												} catch (Exception e) {
													e.printStackTrace();
													T.showShort(mContext,"绑定失败！");
												}
											}
										});
									} else {
										T.showShort(mContext, "哎呦，网络木油咯！");
									}
									break;
								default:
									break;
								}
							}
						});
	}
	
	private void initSpinner() {
		
		// List order fixes the relation values sent: index 0 for the first entry through 4 for the
		// last.
		List<String> list = new ArrayList<String>();
		list.add("爸爸");
		list.add("妈妈");
		list.add("爷爷");
		list.add("奶奶");
		list.add("其他");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerRelation.setAdapter(adapter);
		mSpinnerRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				relationIndex = position;
			
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
}
