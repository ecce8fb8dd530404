package co.melrevo.android.ui.base;

import android.app.Activity;

/**
 * Activity 基类：子类 setContentView 之后自己调用 initUI()、initEvent()
 */
public abstract class BaseActivity extends Activity {

    /**
     * 初始化控件
     */
    public abstract void initUI();

    /**
     * 初始化事件
     */
    public abstract void initEvent();
}
