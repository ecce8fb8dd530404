/*
 * Dialog shell that loads common_base_dialog and offers a title bar and a content area; subclasses
 * inflate their own layout into that area and can then find its views with findViewById.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

/**
 * 带标题栏的对话框外壳（布局 common_base_dialog），子类用 setDialogContentView 放入内容
 */
public class BaseDialog extends Dialog {

    private TextView mHtvTitle;
    private ViewGroup mLayoutContent;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.common_base_dialog);
        mHtvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
        mLayoutContent = (ViewGroup) findViewById(R.id.dialog_generic_layout_content);
    }

    /**
     * 把布局放进内容区，之后 findViewById 能找到其中的控件
     */
    public void setDialogContentView(int layoutResID) {
        // Clears first, so a second call replaces the content instead of stacking a second layout.
        mLayoutContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mLayoutContent, true);
    }

    /**
     * 标题显示在对话框自己的标题栏里（窗口本身没有标题）
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mHtvTitle is null until the constructor has looked it up, so an earlier call only sets
        // the window title.
        if (mHtvTitle == null) {
            return;
        }
        mHtvTitle.setText(title);
        // Null or empty text hides the title view.
        mHtvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }
}
