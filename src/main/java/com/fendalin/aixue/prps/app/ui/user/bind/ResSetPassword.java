/*
 * Final step of the phone-binding dialog. The user types a password twice, validate checks it, and
 * doNext sends it with the phone number to ApiClient.bindSetPassword. On a reply whose decoded
 * ServerData code is 200, it records the phone and a user type of 2 on the cached login user,
 * saves that user, and closes the whole BindPhone dialog. BindPhone always calls validate before
 * doNext on this step.
 */
package com.fendalin.aixue.prps.app.ui.user.bind;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ResSetPassword extends RegisterStep implements TextWatcher {
	private EditText mEtPwd;
	private EditText mEtRePwd;
	private Context mContext;
	private BindPhone bindPhone;
	public ResSetPassword(BindPhone bindPhone,Context context, View childView) {
		super(bindPhone, childView);
		this.mContext = context;
		// BindPhone is kept here as well as being passed to the parent, so a successful submit can
		// dismiss the whole dialog.
		this.bindPhone = bindPhone;
		waitDialog = UIHelper.getDialog(mContext, "正在设置密码,请稍候...");
	}

	@Override
	public void initViews() {
		mEtPwd = (EditText) findViewById(R.id.edit_input_password_01);
		mEtRePwd = (EditText) findViewById(R.id.edit_input_password_02);
	}

	@Override
	public void initEvents() {
		mEtPwd.addTextChangedListener(this);
		mEtRePwd.addTextChangedListener(this);
	}

	@Override
	public void doNext() {
		// Both password and phone are sent as trimmed text; getPhoneNumber is inherited, since
		// this class does not define it.
		ApiClient.bindSetPassword(this.getPhoneNumber(), mEtPwd
				.getText().toString().trim(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(java.lang.Throwable error, String content) {
				super.onFailure(error, content);
			};

			@Override
			public void onStart() {
				super.onStart();
			};

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					String data = Des3.decode(content);
					ServerData serverData = JSON.parseObject(data,
							ServerData.class);
					if (serverData.getCode() == 200) {
						T.showShort(mContext, "亲，绑定手机号成功啦！");
						// The cached login user is updated and persisted only after the server
						// confirms with code 200, so any other reply leaves local data unchanged.
						UserBean userBean = AppContext.getInstance().getLoginInfo();
						userBean.setUphone(ResSetPassword.this.getPhoneNumber());
						userBean.setUsr_type("2");
						AppContext.getInstance().saveUserInfo(userBean);
						bindPhone.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});

	}

	@Override
	public boolean validate() {
		// Checks run in order and stop at the first problem, showing a toast and focusing that
		// field; for example "abc12" fails the length check at 5 of 6 characters before the repeat
		// field is looked at.
		if (isNull(mEtPwd)) {
			T.showShort(mContext, "请输入密码");
			mEtPwd.requestFocus();
		} else {
			String pwdOne = mEtPwd
					.getText().toString().trim();
			if (pwdOne.length() < 6) {
				T.showShort(mContext, "密码不能小于6位");
				mEtPwd.requestFocus();
			} else {
				if (isNull(mEtRePwd)) {
					T.showShort(mContext, "请重复输入一次密码");
					mEtRePwd.requestFocus();
				} else {
					String rePwd = mEtRePwd
							.getText().toString().trim();
					// Compared after trimming, so " secret1" and "secret1" count as the same
					// password, matching what doNext sends.
					if (!pwdOne.equals(rePwd)) {
						T.showShort(mContext, "两次输入的密码不一致");
						mEtRePwd.requestFocus();
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isChange() {
		// As the third step, this one is submitted by BindPhone through validate then doNext
		// regardless of this value.
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
