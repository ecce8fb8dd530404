/*
 * Login form hosted in BaseDialog through setDialogContentView, with the phone and password fields
 * public so code outside can read them. setListener routes the login button and the
 * forgot-password text to one listener, which tells them apart by view id.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

public class LoginDialog extends BaseDialog {
	
	public EditText edit_user_phone,edit_user_psw;
	private Button btn_user_login;
	private TextView tv_forget_psw;

	// **************************初始化显示
	public LoginDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_user_login);
		initView();
	}

	/**
	 * Runs after setDialogContentView in the constructor, so the lookups find the login layout's
	 * views.
	 */
	private void initView() {
		edit_user_phone= (EditText) findViewById(R.id.edit_user_phone);
		edit_user_psw = (EditText) findViewById(R.id.edit_user_psw);
		btn_user_login = (Button) findViewById(R.id.btn_user_login);
		tv_forget_psw = (TextView) findViewById(R.id.tv_forget_psw);
		
	}
	
	public void setListener(View.OnClickListener listener){
		btn_user_login.setOnClickListener(listener);	
		tv_forget_psw.setOnClickListener(listener);	
	}
}
