/*
 * Builds a toast centred on the screen from the common_toast_layout view. It keeps the toast and
 * its icon and text views, so the caller can change the icon or the text before or after show().
 */
package com.fendalin.aixue.prps.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.aixue.prps.app.R;

/**
 * 带图标的提示 Toast（布局 common_toast_layout）
 */
public class CommToast {

    private Toast mToast;
    private ImageView mIcon;
    private TextView mText;

    private CommToast(Context context, String text, int duration) {
        // 调用者会长期持有本对象，使用 Application Context
        context = context.getApplicationContext();
        // The view is inflated with a null parent, so the layout's root params are not applied;
        // the Toast wraps the view as it is.
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        mIcon = (ImageView) view.findViewById(R.id.tips_icon);
        mText = (TextView) view.findViewById(R.id.tips_msg);
        mText.setText(text);
        mToast = new Toast(context);
        mToast.setView(view);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static CommToast makeText(Context context, String text, int duration) {
        return new CommToast(context, text, duration);
    }

    /**
     * The icon is made visible only here, so a toast that never gets an icon keeps whatever
     * visibility the layout gives it.
     */
    public void setIcon(int iconRes) {
        mIcon.setImageResource(iconRes);
        mIcon.setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
