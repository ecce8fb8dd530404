/*
 * A TextView subclass that adds no behaviour. Its three constructors pass straight to TextView, so
 * it can be created in code or inflated from layouts, with or without a style.
 */
package co.melrevo.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件（布局中使用）
 */
public class ITextView extends TextView {

    public ITextView(Context context) {
        super(context);
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ITextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
