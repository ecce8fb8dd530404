/*
 * Second step of the recovery flow: it shows the number the code was sent to, takes the code the
 * user typed, and checks it with the server. A Handler runs a resend countdown that starts when
 * the step is built. It ticks once a second with the resend button disabled, then enables the
 * button at the end; pressing the button requests a fresh code and restarts the count. mIsChange
 * tells ChangeCode whether the server must be asked again: it turns false after a 200 reply and
 * back to true on any edit of the code field.
 */
package com.fendalin.aixue.prps.app.ui.user.change;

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
public class PswSetVerifyCode extends UpdateStep implements View.OnClickListener, TextWatcher {
    private static final String PROMPT = "验证码已经发送到: ";
    private HandyTextView mHtvNoCode;
    private EditText mEtVerifyCode;
    private Button mBtnResend;
    private HandyTextView mHtvPhoneNumber;
    /**
     * Read by ChangeCode.doNext through isChange.
     */
    private boolean mIsChange = true;
    /**
     * Set by validate; doNext tests it for blankness before sending.
     */
    private String mVerifyCode;
    private Context mContext;

    public PswSetVerifyCode(ChangeCode host, Context context, View container) {
        super(host, container);
        this.mContext = context;
        // Starts the countdown. The message is handled later on the handler's thread, not inside
        // this constructor.
        handler.sendEmptyMessage(0);
        waitDialog = UIHelper.getDialog(mContext, "正在校对验证码...");
    }

    @Override
    public void initViews() {
        mHtvPhoneNumber = (HandyTextView) findViewById(R.id.htv_verify_phonenumber);
        final StringBuilder sbPhone = new StringBuilder();
        sbPhone.append(PROMPT);
        // The number is read once, when the views are set up; the label is not refreshed
        // afterwards.
        sbPhone.append(getPhoneNumber());
        mHtvPhoneNumber.setText(sbPhone.toString());
        mEtVerifyCode = (EditText) findViewById(R.id.editText_input_verifycode);
        mBtnResend = (Button) findViewById(R.id.btn_verify_code);
        // Disabled while the countdown runs; the first handler tick replaces this label with the
        // waiting count.
        mBtnResend.setEnabled(false);
        mBtnResend.setText("重发(60)");
        mHtvNoCode = (HandyTextView) findViewById(R.id.htv_verify_nocode);
        // Underlines the whole hint text, from index 0 to its length.
        StrUtils.addUnderlineText(mContext, mHtvNoCode, 0,
                mHtvNoCode.getText().toString().length());
    }

    @Override
    public void initEvents() {
        mBtnResend.setOnClickListener(this);
        mHtvNoCode.setOnClickListener(this);
        mEtVerifyCode.addTextChangedListener(this);
    }

    /**
     * Only checks that the field is not empty. Any non-empty text passes and is saved to
     * mVerifyCode for doNext.
     */
    @Override
    public boolean validate() {
        boolean isOk = false;
        if (isNull(mEtVerifyCode)) {
            T.showShort(mContext, "请输入验证码");
            mEtVerifyCode.requestFocus();
        } else {
            this.mVerifyCode = mEtVerifyCode.getText().toString().trim();
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void doNext() {
        super.doNext();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        if (StrUtils.isBlank(mVerifyCode)) {
            T.showShort(mContext, "验证码不能为空！");
            mEtVerifyCode.requestFocus();
        } else {
            // Sends the phone number and the trimmed code. The progress dialog is shown in onStart
            // and closed in both outcome callbacks.
            ApiClient.changeVerify(getPhoneNumber(), verifyCode,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            T.showShort(mContext, "获取失败!");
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
                                ServerData serverData = JSON.parseObject(
                                        Des3.decode(content), ServerData.class);
                                switch (serverData.getCode()) {
                                    case 200:
                                        // Marked unchanged before advancing, so returning to this
                                        // page and pressing Next without editing skips a second
                                        // check.
                                        mIsChange = false;
                                        mOnNextActionListener.next();
                                        break;
                                    // Error codes only toast and keep the user on this page. 101
                                    // also exits the app through AppManager, and codes without a
                                    // case do nothing visible.
                                    case 403:
                                        T.showShort(mContext, "验证码填写错误!");
                                        break;
                                    case 404:
                                        T.showShort(mContext, "重复操作或用户参数错误!");
                                        break;
                                    case 408:
                                        L.d("NEW", "验证码错误！");
                                        T.showShort(mContext, "操作超时没有该验证码!");
                                        break;
                                    case 101:
                                        T.showShort(mContext, "很抱歉，发生意外了！");
                                        AppManager.getAppManager().AppExit(
                                                mContext);
                                        break;

                                }
                            } catch (Exception e) {
                                // A decode or parse error gets the same toast as a network
                                // failure.
                                e.printStackTrace();
                                T.showShort(mContext, "获取失败!");
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isChange() {
        return this.mIsChange;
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
        // Any edit, even retyping the same code, makes the next Next press check with the server
        // again.
        mIsChange = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is clickable only after the countdown ends. By then isReSend is true, so
            // this message requests a new code and restarts the count.
            case R.id.btn_verify_code:// 重发
                handler.sendEmptyMessage(0);
                break;
            case R.id.htv_verify_nocode:// 收不到验证码
                // Places a call with ACTION_CALL, which needs the CALL_PHONE permission to start.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + "4000000000"));
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Seconds left; reset to 60 when the countdown ends, so that a resend starts a full count.
     */
    private int mReSendTime = 60;
    /**
     * Set when the countdown ends and cleared once a resend request goes out, so only the first
     * tick after a button press sends a request.
     */
    private boolean isReSend = false;
    /**
     * Each message is one tick. Starting from 60, the first tick shows 等待(59) and schedules the
     * next tick one second later. The tick that finds 1 left stops rescheduling, so the button
     * re-enables about 59 seconds after the first tick.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // End of the countdown: re-arm resending, reset the count and enable the button. No
            // message is posted here, so the chain stops.
            if (mReSendTime <= 1) {
                isReSend = true;
                mReSendTime = 60;
                mBtnResend.setEnabled(true);
                mBtnResend.setText("重    发");
            } else {
                if (isReSend) {
                    // Requests a new code with the same arguments as PswSetPhone's first send.
                    // Only a 200 reply gives feedback; other outcomes are silent.
                    ApiClient.getVerifyCode(getPhoneNumber(),
                            String.valueOf(201),
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onFailure(Throwable error,
                                                      String content) {
                                    super.onFailure(error, content);
                                }

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    try {
                                        ServerData serverData = JSON
                                                .parseObject(
                                                        Des3.decode(content),
                                                        ServerData.class);
                                        switch (serverData.getCode()) {
                                            case 200:
                                                T.showShort(mContext, "验证码已经重新发送！");
                                                break;

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Cleared right after sending so that the later ticks of this countdown do not
                    // send again.
                    isReSend = false;
                }
                mReSendTime--;
                mBtnResend.setEnabled(false);
                mBtnResend.setText(new StringBuilder().append("等待(")
                        .append(mReSendTime).append(")"));
                // Reschedules itself one second later; this self-posting keeps the countdown
                // running.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
}
