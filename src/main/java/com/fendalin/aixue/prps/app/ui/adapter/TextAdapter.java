/*
 * Adapter for a one-line text list: each row inflates item_common_text and shows the string at the
 * same index of the given list.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

import java.util.List;

/**
 * 一行一个文字的列表（弹出选择框用），顺序与传入的 List 相同
 */
public class TextAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public TextAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getItem or getView for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row keeps its layout and only
        // its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_text, parent, false);
        }
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        tv_content.setText(mList.get(position));
        return convertView;
    }
}
