/*
 * Final step of the recovery flow: it collects a new password twice and checks it locally. It then
 * sends the password and the phone number to the server, and closes the host dialog when the
 * server answers with success. On Next for this step, ChangeCode calls validate and then doNext
 * directly.
 */
package com.fendalin.aixue.prps.app.ui.user.change;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PswSetPassword extends UpdateStep implements TextWatcher {

    private EditText mEtPwd;
    private EditText mEtRePwd;
    private Context mContext;
    /**
     * Host dialog, kept so that a successful reply can dismiss it.
     */
    private ChangeCode changeCode;

    public PswSetPassword(ChangeCode changeCode, Context mContext, View mContentRootViews) {
        super(changeCode, mContentRootViews);
        this.mContext = mContext;
        this.changeCode=changeCode;
        waitDialog = UIHelper.getDialog(mContext, "正在修改密码,请稍候...");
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
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void doNext() {
        // Sends the number from getPhoneNumber and the trimmed first password field; the second
        // field matters only to validate.
        ApiClient.bindSetPassword(getPhoneNumber(), mEtPwd.getText().toString().trim(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // The response text is decoded with Des3 before JSON parsing. A decode or
                    // parse error is caught and printed, and the dialog stays open.
                    ServerData serverData = JSON.parseObject(Des3.decode(content), ServerData.class);
                    // Only code 200 has a branch: it toasts and dismisses the host, which ends the
                    // flow. Any other code does nothing visible.
                    switch (serverData.getCode()) {
                        case 200:
                            T.showShort(mContext, "亲，修改密码成功啦！");
                            changeCode.dismiss();
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public boolean validate() {
        boolean isOk = false;
        if (isNull(mEtPwd)) {
            T.showShort(mContext, "请输入密码");
            mEtPwd.requestFocus();
        } else {
            String pwd = mEtPwd.getText().toString().trim();
            if (pwd.length() < 6) {
                T.showShort(mContext, "密码不能小于6位");
                mEtPwd.requestFocus();
            } else {
                if (isNull(mEtRePwd)) {
                    T.showShort(mContext, "请重复输入一次密码");
                    mEtRePwd.requestFocus();
                } else {
                    String rePwd = mEtRePwd.getText().toString().trim();
                    if (!pwd.equals(rePwd)) {
                        T.showShort(mContext, "两次输入的密码不一致");
                        mEtRePwd.requestFocus();
                    } else {
                        isOk = true;
                    }
                }
            }
        }
        return isOk;
    }

    @Override
    public boolean isChange() {
        return false;
    }
}
