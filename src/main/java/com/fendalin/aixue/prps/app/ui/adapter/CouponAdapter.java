/*
 * Shows coupons as a list, one text row per ReelBean, worded from its day count. Rows use the
 * usual view-holder pattern, with the holder kept as the view's tag. addData replaces the contents
 * in place and refreshes the list.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ReelBean;

import java.util.List;

@SuppressLint("InflateParams")
public class CouponAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ReelBean> reelBeans;

	public CouponAdapter(Context context, List<ReelBean> reelBeans) {
		this.reelBeans = reelBeans;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reelBeans == null ? 0 : reelBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return reelBeans == null ? null : reelBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Recycled rows reuse their tagged holder and skip inflation and the findViewById lookups.
		if (convertView != null && convertView.getTag() != null) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_reel_listview, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		}
		return bindData(position, convertView, mHolder);
	}

	class ViewHolder {
		private TextView tv_reel;

		public ViewHolder(View view) {
			tv_reel = (TextView) view.findViewById(R.id.textView_reel);
		}
	}

	private View bindData(final int position, View convertView,
			ViewHolder mHolder) {
		final ReelBean bean = reelBeans.get(position);
		// The row text wraps the day count in a fixed phrase, so a day_time of 7 puts 7 between
		// the prefix and suffix.
		mHolder.tv_reel.setText("系统赠送" + bean.getDay_time() + "天优惠卷");
		return convertView;
	}

	/**
	 * Only a non-empty argument replaces the rows; null or empty leaves them unchanged. The list
	 * given to the constructor must be modifiable. If the argument is that same list, clear
	 * empties it before addAll, and the list ends up empty.
	 */
	public void addData(List<ReelBean> reelBeans) {
		if (reelBeans != null && reelBeans.size() > 0) {
			this.reelBeans.clear();
			this.reelBeans.addAll(reelBeans);
			notifyDataSetChanged();
		}
	}
}
