/*
 * An overlay frame that covers a list in one of four states: a retry picture after a load error, a
 * spinner while loading, an empty-data picture, or hidden. setErrorType switches the child views
 * and records the state. onClick reads that state and forwards taps to the retry listener only
 * after an error. The layout starts in the loading state.
 */
package co.melrevo.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.melrevo.android.libs.R;

/**
 * 列表上方的加载/出错/无数据提示层。
 * setErrorType: 1 网络错误（点击重试）, 2 加载中, 3 无数据, 4 隐藏
 */
public class EmptyLayout extends FrameLayout implements View.OnClickListener {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ImageView img;
    private ProgressBar animProgress;
    private TextView tv;
    /**
     * Holds the current state for onClick. It is written on every setErrorType call, even for
     * unknown values.
     */
    private int mErrorState = NETWORK_LOADING;
    private View.OnClickListener listener;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_view_error_layout, this, true);
        img = (ImageView) findViewById(R.id.img_error_layout);
        animProgress = (ProgressBar) findViewById(R.id.animProgress);
        tv = (TextView) findViewById(R.id.tv_error_layout);
        // 显示时吃掉点击，免得点到下面的列表；只有网络错误时才转给监听
        setOnClickListener(this);
        // The child views must already be found before this call, because setErrorType changes
        // them.
        setErrorType(NETWORK_LOADING);
    }

    /**
     * 网络错误时点击的回调（重新加载）
     */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps in the loading or no-data state are consumed here and go nowhere.
        if (mErrorState == NETWORK_ERROR && listener != null) {
            listener.onClick(v);
        }
    }

    public void setErrorType(int type) {
        mErrorState = type;
        // Each visible case sets the spinner, image and text that it needs. HIDE_LAYOUT only hides
        // the frame and leaves the children as they were last set.
        switch (type) {
        case NETWORK_ERROR:
            setVisibility(View.VISIBLE);
            animProgress.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.pagefailed_bg);
            tv.setText(R.string.error_view_load_error_click_to_refresh);
            break;
        case NETWORK_LOADING:
            setVisibility(View.VISIBLE);
            animProgress.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            tv.setText(R.string.error_view_loading);
            break;
        case NODATA:
            setVisibility(View.VISIBLE);
            animProgress.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.page_icon_empty);
            tv.setText(R.string.error_view_no_data);
            break;
        case HIDE_LAYOUT:
            setVisibility(View.GONE);
            break;
        // An unknown type changes nothing on screen, but it is still stored in mErrorState, so
        // clicks stop reaching the listener.
        default:
            break;
        }
    }
}
