/*
 * First step of the recovery flow: it reads a phone number, requires the service agreement box to
 * be ticked, and asks the server to send a verification code to that number. validate stores the
 * trimmed number in mPhone, which ChangeCode.getPhoneNumber reads for the later steps. doNext
 * makes the request and, on a 200 reply, calls the listener ChangeCode set, which moves to step 2.
 * onClick handles the agreement checkbox and the agreement link button.
 */
package com.fendalin.aixue.prps.app.ui.user.change;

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

public class PswSetPhone extends UpdateStep implements View.OnClickListener {

    /**
     * Set only by a successful validate and cleared at the start of each validate, so it holds the
     * last accepted number or null.
     */
    private String mPhone;
    /**
     * Never changed in this class, so ChangeCode sends the request again every time Next is
     * pressed on this page, even after coming back.
     */
    private boolean mIsChange = true;
    public EditText mEtPhone;
    private CheckBox checkBoxAgree;
    private Button btnAgree;
    private Context mContext;

    public PswSetPhone(ChangeCode host, Context context, View container) {
        super(host, container);
        this.mContext = context;
        waitDialog = UIHelper.getDialog(mContext, "正在验证手机号...");
    }

    @Override
    public void initViews() {
        mEtPhone = (EditText) findViewById(R.id.edit_register_phone);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        checkBoxAgree = (CheckBox) findViewById(R.id.checkbox_agree);
        // The agreement starts accepted, so Next works without an extra tap.
        checkBoxAgree.setChecked(true);
    }

    @Override
    public void initEvents() {
        btnAgree.setOnClickListener(this);
        checkBoxAgree.setOnClickListener(this);
    }

    @Override
    public String getPhoneNumber() {
        return this.mPhone;
    }

    @Override
    public void doNext() {
        super.doNext();
        // Without the ticked agreement nothing is sent; only a toast is shown.
        if (checkBoxAgree.isChecked()) {
            String phoneNum = mEtPhone.getText().toString().trim();
            // Emptiness is checked on the field, while the format check uses the trimmed text. A
            // number that isMobileNum rejects sends no request.
            if (isNull(mEtPhone)) {
                T.showShort(mContext, "请填写手机号码");
                mEtPhone.requestFocus();
            } else if (StrUtils.isMobileNum(phoneNum)) {
                // Passes the string form of 201, the same value PswSetVerifyCode uses when it asks
                // for a new code.
                ApiClient.getVerifyCode(phoneNum,
                        String.valueOf(201),
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(Throwable error,
                                                  String content) {
                                super.onFailure(error, content);
                                // A failure only closes the progress dialog; no message is shown
                                // and the page stays put.
                                if (waitDialog != null) {
                                    waitDialog.dismiss();
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                waitDialog.show();

                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                try {
                                    if (waitDialog != null) {
                                        waitDialog.dismiss();
                                    }
                                    // The dialog is closed before parsing so that it does not stay
                                    // up if decoding throws.
                                    ServerData serverData = JSON.parseObject(
                                            Des3.decode(content),
                                            ServerData.class);
                                    // 200 advances through the host's listener. 409 and 101 only
                                    // notify the user, and 101 also exits the app through
                                    // AppManager. Other codes leave the page unchanged.
                                    switch (serverData.getCode()) {
                                        case 200:
                                            mOnNextActionListener.next();
                                            break;
                                        case 409:
                                            T.showShort(mContext, "重复操作！");
                                            break;
                                        case 101:
                                            T.showShort(mContext, "很抱歉，发生意外！");
                                            AppManager.getAppManager().AppExit(
                                                    mContext);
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
        // Cleared first so that a failed validate never leaves an older number for later steps.
        mPhone = null;// 清空
        boolean isOk = false;
        if (isNull(mEtPhone)) {
            T.showShort(mContext, "请填写手机号码");
            mEtPhone.requestFocus();
        } else {
            String phone = mEtPhone.getText().toString().trim();
            // Uses matchPhone from the base step, a different check from the isMobileNum that
            // doNext applies.
            if (matchPhone(phone)) {
                mPhone = phone;
                isOk = true;
            } else {
                T.showShort(mContext, "手机号码格式不正确");
                mEtPhone.requestFocus();
            }
        }
        return isOk;
    }

    @Override
    public boolean isChange() {
        return this.mIsChange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_agree:// 用户服务协议
                CheckBox checkBox = (CheckBox) v;
                // The click has already toggled the box, so isChecked gives the new state and the
                // matching drawable is shown.
                if (checkBox.isChecked()) {
                    checkBox.setBackgroundResource(R.drawable.register_checkbox_press);
                } else {
                    checkBox.setBackgroundResource(R.drawable.register_checkbox_nor);
                }
                break;
            case R.id.btn_agree:// 用户服务协议的链接
                // Opens the agreement page in CommWebView, passing a title from a string resource
                // and the page address as extras.
                Intent intent = new Intent(mContext, CommWebView.class);
                intent.putExtra("title", mContext.getString(R.string.login_agree_link));
                intent.putExtra("loader_url", "http://static.portal.example/pages/sso/protocol.html");
                mContext.startActivity(intent);
                break;
        }
    }
}
