/*
 * TextView that replaces null with an empty string in setText(CharSequence, BufferType), the
 * overload through which TextView's other setText forms pass their text.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本为 null 时显示空串的 TextView
 */
public class HandyTextView extends TextView {

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            text = "";
        }
        super.setText(text, type);
    }
}
