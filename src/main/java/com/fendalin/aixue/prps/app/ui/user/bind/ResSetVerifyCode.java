/*
 * Second step of phone binding: shows where the code was sent, reads the code the user types, and
 * checks it with the server, while a Handler drives a resend countdown. The constructor starts the
 * countdown, and each tick keeps the resend button disabled until it expires. After that, a click
 * restarts the countdown and triggers a new code request. doNext depends on validate having stored
 * mVerifyCode; it sends the typed code with ApiClient.verifyCode, and on a decrypted ServerData
 * code of 200 it clears mIsChange and advances. Typing in the field sets mIsChange again, so
 * isChange reports whether the code was edited since the last successful verification.
 */
package com.fendalin.aixue.prps.app.ui.user.bind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.AppManager;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.HandyTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

@SuppressLint("HandlerLeak")
public class ResSetVerifyCode extends RegisterStep implements View.OnClickListener,
		TextWatcher {

	private static final String PROMPT = "验证码已经发送到: ";

	private HandyTextView mHtvPhoneNumber;
	private EditText mEtVerifyCode;
	private Button mBtnResend;
	private HandyTextView mHtvNoCode;
	private boolean mIsChange = true;
	/**
	 * Seconds left on the countdown; reset to 60 when it expires.
	 */
	private int mReSendTime = 60;
	/**
	 * True once a countdown has expired, so the next message, sent by a resend click, requests a
	 * new code before counting down again.
	 */
	private boolean isReSend = false;
	private Context mContext;
	private String mVerifyCode;
	// 每秒倒计时一次；倒计时结束后允许重发，重发时重新请求验证码
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace from 60: each tick decrements and reschedules itself one second later, showing
			// 59 down to 1. The tick that finds 1 takes the else branch, so a countdown lasts
			// about 59 seconds.
			if (mReSendTime > 1) {
				// The first message from the constructor finds this false, so no code is requested
				// at start-up.
				if (isReSend) {
					ApiClient.getVerifyCode(getPhoneNumber(),
							String.valueOf(2), new AsyncHttpResponseHandler() {
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
								}
								// Only a 200 reply is reported to the user; failures and other
								// codes produce no message.
								public void onSuccess(String content) {
									super.onSuccess(content);
									try {
										ServerData sdJson = JSON.parseObject(
												Des3.decode(content), ServerData.class);
										switch (sdJson.getCode()) {
										case 200:
											T.showShort(mContext, "验证码已经重新发送！");
											break;
										default:
											break;

										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							});
					// Cleared right after the request is queued, so the remaining ticks of this
					// countdown do not resend.
					isReSend = false;
				}
				mReSendTime--;
				mBtnResend.setEnabled(false);
				mBtnResend.setText("等待(" + mReSendTime + ")");
				// Each tick posts the next one, so the chain stops only in the else branch.
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				isReSend = true;
				mReSendTime = 60;
				mBtnResend.setEnabled(true);
				mBtnResend.setText("重    发");
			}
		}

	};

	public ResSetVerifyCode(BindPhone host, Context context, View contentRootView) {
		super(host, contentRootView);
		mContext = context;
		// The handler dereferences mBtnResend on its first tick, so initViews must have run before
		// the looper delivers this message.
		handler.sendEmptyMessage(0);
		waitDialog = UIHelper.getDialog(context,
				"正在校对验证码...");
	}

	@Override
	public void initViews() {
		mHtvPhoneNumber = (HandyTextView) findViewById(R.id.htv_verify_phonenumber);
		mHtvPhoneNumber.setText(PROMPT + getPhoneNumber());
		mEtVerifyCode = (EditText) findViewById(R.id.editText_input_verifycode);
		mBtnResend = (Button) findViewById(R.id.btn_verify_code);
		mBtnResend.setEnabled(false);
		// Placeholder text that the first countdown tick replaces.
		mBtnResend.setText("重发(60)");
		mHtvNoCode = (HandyTextView) findViewById(R.id.htv_verify_nocode);
		// Underlines the whole text of the no-code link, from 0 to its length.
		StrUtils.addUnderlineText(mContext, mHtvNoCode, 0, mHtvNoCode.getText()
				.toString().length());
	}

	@Override
	public void initEvents() {
		mBtnResend.setOnClickListener(this);
		mHtvNoCode.setOnClickListener(this);
		mEtVerifyCode.addTextChangedListener(this);
	}

	@Override
	public boolean validate() {
		boolean b = false;

		if (isNull(mEtVerifyCode)) {
			T.showShort(mContext, "请输入验证码");
			mEtVerifyCode.requestFocus();
		} else {
			b = true;
			// Stored trimmed; doNext tests this stored value, not the live field.
			mVerifyCode = mEtVerifyCode.getText().toString().trim();
		}
		return b;
	}

	@Override
	public void doNext() {
		super.doNext();
		// The code sent is read again from the field, so the server receives whatever text was
		// typed after validate.
		final String verifyCode = mEtVerifyCode.getText().toString().trim();
		// mVerifyCode is set only by validate, so doNext relies on validate having run first;
		// until then it is null and this branch shows the message.
		if (StrUtils.isBlank(mVerifyCode)) {
			  T.showShort(mContext, "验证码不能为空！");
			  mEtVerifyCode.requestFocus();
		} else {
		  
			ApiClient.verifyCode(getPhoneNumber(), verifyCode,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (waitDialog != null) {
								waitDialog.dismiss();
							}
							T.showShort(mContext, "获取失败!");
						}
						public void onStart() {
							super.onStart();
							waitDialog.show();
						};
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								// Dismissed before decoding, so a parse failure caught below still
								// closes the dialog.
								if(waitDialog != null){
									waitDialog.dismiss();
								}
								ServerData sdJson = JSON.parseObject(
										Des3.decode(content), ServerData.class);
								// Only 200 advances; 408, 403 and 404 show messages, 101 also
								// exits the app, and other codes are ignored.
								switch (sdJson.getCode()) {
								case 408:
									L.d("NEW","验证码错误！");
									T.showShort(mContext, "操作超时没有该验证码!");
									break;
								case 403:
									T.showShort(mContext, "验证码填写错误!");
									break;
								case 404:
									T.showShort(mContext, "重复操作绑定手机或用户参数错误!");
									break;
								case 200:
									// Marks the verified code as unchanged; onTextChanged sets it
									// back to true on any edit.
									mIsChange = false;
									
									mOnNextActionListener.next();
									break;
								case 101:
									T.showShort(mContext, "很抱歉，发生意外了！");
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
	}

	public boolean isChange() {
		return mIsChange;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_verify_code:
			// The button is enabled only after a countdown has expired, so this tick sees isReSend
			// true and requests a new code.
			handler.sendEmptyMessage(0);
			break;
		case R.id.htv_verify_nocode:
			// Starts a direct call to a fixed number; ACTION_CALL requires the call-phone
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			mContext.startActivity(intent);
			break;
		}

	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mIsChange = true;
	}

}
