/*
 * Holds the rows in _data and adds a footer row after them whose look follows state: a spinner
 * with loading text while more pages exist, plain no-more text once done, and no footer in
 * STATE_EMPTY_ITEM. Positions below _data.size() go to getRealView; positions at or past it are
 * the footer.
 */
package com.fendalin.aixue.prps.app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.libs.R;

import com.fendalin.aixue.prps.app.view.PlayBubble;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的适配器基类：数据行交给子类的 getRealView，最后一行是“加载中/没有更多”页脚。
 */
public abstract class ListBaseAdapter extends BaseAdapter {

    private static final int STATE_EMPTY_ITEM = 0; // 无页脚
    public static final int STATE_LOAD_MORE = 1; // 还有下一页
    public static final int STATE_NO_MORE = 2; // 没有更多

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * STATE_EMPTY_ITEM until a caller sets otherwise, so a new adapter shows no footer.
     */
    private int state = STATE_EMPTY_ITEM;
    private LayoutInflater mInflater;

    protected Imageloader mFaceLoader; // 头像
    protected Imageloader mImageloader; // 内容图片
    protected List<Object> _data = new ArrayList<Object>();
    protected PlayBubble nowPlayBubble; // 正在播放的录音

    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        return mInflater;
    }

    public void setState(int state) {
        this.state = state;
        // Notifies so the footer row is added, removed or redrawn at once.
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    private boolean hasFooter() {
        return state == STATE_LOAD_MORE || state == STATE_NO_MORE;
    }

    @Override
    public int getCount() {
        // One extra row for the footer: 10 items with STATE_LOAD_MORE give 11 rows, with the
        // footer at position 10.
        return _data.size() + (hasFooter() ? 1 : 0);
    }

    public List<Object> getData() {
        return _data;
    }

    @Override
    public Object getItem(int position) {
        // Footer and out-of-range positions yield null, so callers must check.
        if (position >= 0 && position < _data.size()) {
            return _data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addData(List<?> data) {
        // A null list adds nothing but still notifies.
        if (data != null) {
            _data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(int index, Object obj) {
        _data.add(index, obj);
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    /**
     * 停止正在播放的录音（界面退出时调用）
     */
    public void closePlay() {
        if (nowPlayBubble != null) {
            nowPlayBubble.stopPlay();
            nowPlayBubble = null;
        }
    }

    // 页脚与数据行分开回收，页脚不会被当作数据行的 convertView
    @Override
    public int getViewTypeCount() {
        // Two types so footer and data rows are recycled in separate pools and never handed to the
        // wrong builder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= _data.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < _data.size()) {
            return getRealView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.v2_list_cell_footer, parent, false);
        }
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progressbar);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // Any footer state other than STATE_LOAD_MORE shows the no-more text without the progress
        // bar.
        if (state == STATE_LOAD_MORE) {
            progress.setVisibility(View.VISIBLE);
            text.setText(R.string.loading);
        } else {
            progress.setVisibility(View.GONE);
            text.setText(R.string.loading_no_more);
        }
        return convertView;
    }

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
