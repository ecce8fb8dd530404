/*
 * First step of phone binding: collects a phone number, requires the agreement checkbox to be
 * ticked, and asks the server to send a verification code for that number. doNext sends the
 * request through ApiClient.getVerifyCode. It decrypts the reply with Des3, parses it into
 * ServerData, and advances through mOnNextActionListener only on code 200. validate checks the
 * format separately with matchPhone and stores the number that getPhoneNumber returns. onClick
 * swaps the checkbox drawable and opens the agreement page in CommWebView.
 */
package com.fendalin.aixue.prps.app.ui.user.bind;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import co.melrevo.android.common.T;
import co.melrevo.android.libs.AppManager;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ResSetPhone extends RegisterStep implements
		android.view.View.OnClickListener {

	private Context mContext;
	private String mPhone;
	/**
	 * Never changed in this class, so isChange returns true.
	 */
	private boolean mIsChange = true;
	private Button btnAgree;

	private CheckBox checkBoxAgree;

	public EditText mEtPhone;

	public ResSetPhone(BindPhone host, Context context, View contentRootView) {
		super(host, contentRootView);
		// 初始化对话框
		waitDialog = UIHelper.getDialog(context, "正在验证手机号...");
		mContext = context;

	}

	@Override
	public void initViews() {
		mEtPhone = (EditText) findViewById(R.id.edit_register_phone);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		checkBoxAgree = (CheckBox) findViewById(R.id.checkbox_agree);
		// Ticked by default, so doNext proceeds unless the user unticks it.
		checkBoxAgree.setChecked(true);
	}

	@Override
	public void initEvents() {
		btnAgree.setOnClickListener(this);
		checkBoxAgree.setOnClickListener(this);
	}

	/**
	 * Returns the number stored by the last validate call: null until validate succeeds, and null
	 * again whenever validate fails.
	 */
	public String getPhoneNumber() {
		return mPhone;

	}

	@Override
	public void doNext() {
		super.doNext();
		// An unticked agreement blocks everything, including the empty-field check below.
		if (checkBoxAgree.isChecked()) {

			String phone = mEtPhone.getText().toString().trim();
			// A non-empty number that fails StrUtils.isMobileNum falls through with no request and
			// no message.
			if (isNull(mEtPhone)) {
				T.showShort(mContext, "请填写手机号码");
				mEtPhone.requestFocus();
			} else if (StrUtils.isMobileNum(phone)) {

				// The code-request type is sent as the string "2"; ResSetVerifyCode sends the same
				// value when it resends.
				ApiClient.getVerifyCode(phone, String.valueOf(2),
						new AsyncHttpResponseHandler() {
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								if (waitDialog != null) {
									waitDialog.dismiss();
								}
						
							}
							public void onStart() {
								super.onStart();
								waitDialog.show();
								
							};
							public void onSuccess(String content) {
								super.onSuccess(content);
								// The dialog is dismissed before decoding, so a Des3 or JSON
								// failure caught below still closes it.
								try {
									if(waitDialog != null){
										waitDialog.dismiss();
									}
									ServerData sdJson = JSON.parseObject(
											Des3.decode(content), ServerData.class);
									// Only 200 moves to the next step; 409 and 101 show a message,
									// 101 also exits the app through AppManager, and other codes
									// are ignored silently.
									switch (sdJson.getCode()) {
									case 200:
										mOnNextActionListener.next();
										break;
									case 409:
										T.showShort(mContext, "你的手机号已经被绑定！");
										break;
									case 101:
										T.showShort(mContext, "很抱歉，发生意外！");
										AppManager.getAppManager().AppExit(mContext);
										break;
									default:
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
			}
		} else {
			T.showShort(mContext, "请勾选用户服务协议方可注册！");
		}
	}

	@Override
	public boolean validate() {
		boolean b = false;
		// Cleared first so that a failed validation never leaves an earlier number behind.
		mPhone = null;
		if (isNull(mEtPhone)) {
			T.showShort(mContext, "请填写手机号码");
			mEtPhone.requestFocus();
		} else {
			String phone = mEtPhone.getText().toString().trim();
			// Uses matchPhone, whereas doNext uses StrUtils.isMobileNum, so the two format checks
			// are independent of each other.
			if (matchPhone(phone)) {
				b = true;
				mPhone = phone;
			} else {
				T.showShort(mContext, "手机号码格式不正确");
				mEtPhone.requestFocus();
			}
		}
		return b;
	}

	public boolean isChange() {
		return mIsChange;
	}

	@Override
	public void onClick(View v) {
		// Both views register this listener in initEvents; any other id is ignored.
		switch (v.getId()) {
		case R.id.checkbox_agree:
			CheckBox cb = (CheckBox) v;
			if (cb.isChecked()) {
				// The background only mirrors the checked state after each click; doNext reads
				// isChecked, not the drawable.
				cb.setBackgroundResource(R.drawable.register_checkbox_press);
			} else {
				cb.setBackgroundResource(R.drawable.register_checkbox_nor);
			}
			break;
		case R.id.btn_agree:
			// Opens the user agreement in CommWebView, passing its title from string resources and
			// the page address as extras.
			Intent intent = new Intent(mContext, CommWebView.class);
			intent.putExtra("title", mContext.getString(R.string.login_agree_link));
			intent.putExtra("loader_url", "http://static.learning-portal.example/pages/sso/protocol.html");
			mContext.startActivity(intent);
			break;
		}
	}

}
