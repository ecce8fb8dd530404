/*
 * Input dialog built on BaseDialog: it loads dialog_edit_layout into the content area and exposes
 * the hint and input views as public fields, and setButton shows a two-button bar that forwards
 * clicks to DialogInterface listeners.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

/**
 * 输入框对话框。按钮只回调监听，不自动关闭：由调用者在输入有效时 dismiss
 */
public class EditextDialog extends BaseDialog {

    public TextView tv_title; // 输入框上方的提示
    public EditText editText;
    private View mLayoutBottom;
    private Button mBtnLeft, mBtnRight;

    public EditextDialog(Context context) {
        super(context);
        // Must come before the lookups below, which find views inside the inflated content.
        setDialogContentView(R.layout.dialog_edit_layout);
        tv_title = (TextView) findViewById(R.id.tv_title_hint);
        editText = (EditText) findViewById(R.id.edit_input);
        mLayoutBottom = findViewById(R.id.dialog_generic_layout_bottom);
        mBtnLeft = (Button) findViewById(R.id.dialog_generic_btn_button1);
        mBtnRight = (Button) findViewById(R.id.dialog_generic_btn_button2);
    }

    public void setButton(String leftText, final DialogInterface.OnClickListener left,
            String rightText, final DialogInterface.OnClickListener right) {
        // The bottom bar appears only once setButton is called; a second call replaces the texts
        // and listeners.
        mLayoutBottom.setVisibility(View.VISIBLE);
        mBtnLeft.setText(leftText);
        mBtnRight.setText(rightText);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (left != null) {
                    // Left reports BUTTON_NEGATIVE and right reports BUTTON_POSITIVE, with this
                    // dialog as the source; a null listener leaves that button inert.
                    left.onClick(EditextDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (right != null) {
                    right.onClick(EditextDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }
}
