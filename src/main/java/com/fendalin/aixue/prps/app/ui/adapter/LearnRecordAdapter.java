/*
 * Backs a list of learning records, where each row shows a record's resource name in parentheses,
 * its operator description, and its time split into a date and a time. The constructor keeps the
 * caller's list. addData appends to it and clear empties it, and both call notifyDataSetChanged so
 * the list view redraws. getView reuses a recycled row through the ViewHolder kept in its tag and
 * fills every view from the record at that position.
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
import com.fendalin.aixue.prps.app.entity.RecordBean;
import com.fendalin.aixue.prps.app.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor overwrites this initial list, so the field can become null if null is passed
	 * in; getCount and getItem allow for that.
	 */
	private List<RecordBean> mRecordBeans = new ArrayList<RecordBean>();

	public LearnRecordAdapter(Context context, List<RecordBean> data) {

		mContext = context;
		// The caller's list object is held, so addData and clear change that same list.
		mRecordBeans = data;
	}

	@Override
	public int getCount() {
		return mRecordBeans == null? 0: mRecordBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordBeans == null? null: mRecordBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, not records, so after clear and addData a new record can get an
		// old id.
		return position;
	}

	public void addData(List<RecordBean> data) {
		
		// Creates a list when the adapter was built with null, so the first addData has somewhere
		// to put records.
		if(mRecordBeans == null) mRecordBeans = new ArrayList<RecordBean>();
		mRecordBeans.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() { if (mRecordBeans != null) mRecordBeans.clear(); notifyDataSetChanged(); }

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		// A row with no holder in its tag gets a freshly inflated layout and a new holder.
		if (convertView == null || convertView.getTag() == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_learn_record, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			
			vh = (ViewHolder) convertView.getTag();
		}
		
		RecordBean recordBean = mRecordBeans.get(position);
		
		// Every view is set on both branches, so a recycled row never keeps text from an earlier
		// record; a name "Math" shows as "(\tMath\t)".
		if (StrUtils.notBlank(recordBean.getResource_name()))
			vh.tv_show_subject.setText("(\t" + recordBean.getResource_name() + "\t)");
		else
			vh.tv_show_subject.setText("");
		if (StrUtils.notBlank(recordBean.getOperator_desc()))
			vh.tv_show_states.setText(recordBean.getOperator_desc());
		else
			vh.tv_show_states.setText("");
		if (StrUtils.notBlank(recordBean.getTime())) {
			// The time is split at spaces. The first part goes to the date view and the second to
			// the time view, so "D T" gives "D" and "T", and a date alone gives "D" and no time.
			String[] arrayTime = recordBean.getTime().split(" ");
			vh.tv_show_date.setText(arrayTime[0]);
			vh.tv_show_time.setText(arrayTime.length > 1 ? arrayTime[1] : "");
		} else {
			
			// Without a time, the date view gets placeholder text and the time view is emptied.
			vh.tv_show_date.setText("未填写");
			vh.tv_show_time.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Looks up the four text views once per inflated row so later bindings skip findViewById.
	 */
	static class ViewHolder {
		
		public TextView tv_show_date;
		public TextView tv_show_time;
		public TextView tv_show_states;
		public TextView tv_show_subject;
		
		public ViewHolder(View rootView) {
			
			tv_show_date = (TextView)rootView.findViewById(R.id.tv_show_date);
			tv_show_time = (TextView)rootView.findViewById(R.id.tv_show_time);
			tv_show_states = (TextView)rootView.findViewById(R.id.tv_show_learn_states);
			tv_show_subject = (TextView)rootView.findViewById(R.id.tv_show_learn_subject);
		}
	}

}
