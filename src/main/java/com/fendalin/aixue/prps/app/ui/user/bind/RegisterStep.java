/*
 * Base class for one page of the phone-binding flow. The constructor hands view lookup and
 * listener wiring to the subclass through initViews and initEvents. The host then moves the page
 * forward with validate, isChange, doNext and the next listener. Helpers read views from the
 * page's root view and the phone number held by the host.
 */
package com.fendalin.aixue.prps.app.ui.user.bind;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fendalin.aixue.prps.app.utils.StrUtils;

/**
 * 绑定手机号的一个步骤（BindPhone 中 ViewFlipper 的一个子页面）。
 * 构造时先 initViews() 再 initEvents()，此时子类自己的字段还没有赋值。
 */
public abstract class RegisterStep {

    protected BindPhone mHost;
    protected View mContentRootView;
    protected onNextActionListener mOnNextActionListener;
    protected Dialog waitDialog;

    public RegisterStep(BindPhone host, View contentRootView) {
        mHost = host;
        mContentRootView = contentRootView;
        // Any value these calls store in a subclass field that has its own initializer is
        // overwritten when that initializer runs after this constructor returns.
        initViews();
        initEvents();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public boolean validate() {
        return true;
    }

    /**
     * true：下一步前要先 doNext()（请求服务器，成功后自己调 next()）；false：直接进入下一步
     */
    public boolean isChange() {
        return false;
    }

    public void doNext() {
    }

    public View findViewById(int id) {
        return mContentRootView.findViewById(id);
    }

    public void setOnNextActionListener(onNextActionListener listener) {
        mOnNextActionListener = listener;
    }

    /**
     * 第一步输入的手机号
     */
    public String getPhoneNumber() {
        return mHost.getPhoneNumber();
    }

    protected boolean isNull(EditText editText) {
        // Input made only of whitespace counts as empty because the text is trimmed first.
        return editText.getText() == null || editText.getText().toString().trim().length() == 0;
    }

    protected boolean matchPhone(String text) {
        // A null number is rejected before the format check.
        return text != null && StrUtils.isMobileNum(text);
    }

    public interface onNextActionListener {
        void next();
    }
}
