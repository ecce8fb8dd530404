/*
 * Fills a device grid from DeviceInfo entries. An entry with a device code shows as a bound
 * device, labelled by its nickname when it has one and by the code otherwise. An entry with a null
 * code shows an add-device cell whose underlined help text opens CommWebView. addDeviceInfo
 * rebuilds the list and appends one blank DeviceInfo, so the add cell comes last.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.melrevo.android.common.L;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.DeviceInfo;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.utils.StrUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class DeviceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DeviceInfo> deviceInfos;
	/**
	 * This must be an Activity, because the help click casts it to one.
	 */
	private Context context;

	public DeviceAdapter(Context context, List<DeviceInfo> deviceInfos) {
		this.context = context;
		this.deviceInfos = deviceInfos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return deviceInfos == null ? 0 : deviceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceInfos == null ? null : deviceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// An existing cell is reused only if it carries a tag under R.drawable.icon plus position;
		// otherwise a new cell is inflated.
		if (convertView != null
				&& convertView.getTag(R.drawable.icon + position) != null) {
			holder = (ViewHolder) convertView.getTag(R.drawable.icon
					+ position);
		} else {
			convertView = mInflater.inflate(R.layout.item_gridview_device,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(Integer.valueOf(R.drawable.icon + position));
		}
		return bindData(position, convertView, holder);
	}

	static class ViewHolder {
		private LinearLayout linearLayout_check;
		private TextView tv_show_name;
		private TextView tv_show_watch_code;
		private LinearLayout linearLayout_add;
		private TextView tv_handle_help;

		public ViewHolder(View view) {
			linearLayout_check = (LinearLayout) view
					.findViewById(R.id.linearLayout_check_device);
			tv_show_name = (TextView) view.findViewById(R.id.tv_show_name);
			tv_show_watch_code = (TextView) view
					.findViewById(R.id.tv_show_watch_code);
			linearLayout_add = (LinearLayout) view
					.findViewById(R.id.linearLayout_add_device);
			tv_handle_help = (TextView) view.findViewById(R.id.tv_handle_help);
			// The help text is underlined once, when its holder is created.
			tv_handle_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	private View bindData(final int position, View convertView, ViewHolder holder) {
		// A null device code marks the trailing add cell that addDeviceInfo appends. A blank but
		// non-null code still shows as a device.
		if (deviceInfos.get(position).getDevice_code() != null) {
			holder.linearLayout_check.setVisibility(View.VISIBLE);
			holder.linearLayout_add.setVisibility(View.GONE);
			// A non-blank nickname takes precedence; otherwise the device code is shown in its own
			// text view.
			if (StrUtils.notBlank(deviceInfos.get(position).getSt_nickname())) {
				holder.tv_show_watch_code.setVisibility(View.GONE);
				holder.tv_show_name.setVisibility(View.VISIBLE);
				holder.tv_show_name.setText(deviceInfos.get(position)
						.getSt_nickname());
			} else {
				holder.tv_show_watch_code.setVisibility(View.VISIBLE);
				holder.tv_show_name.setVisibility(View.GONE);
				holder.tv_show_watch_code.setText(deviceInfos.get(position)
						.getDevice_code());
			}
		} else {
			holder.linearLayout_check.setVisibility(View.GONE);
			holder.linearLayout_add.setVisibility(View.VISIBLE);
			// Opens CommWebView with the help page passed in the "loader_url" extra. A
			// non-Activity context makes the cast throw ClassCastException.
			holder.tv_handle_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommWebView.class);
					intent.putExtra("loader_url",
							"http://static.help-site.example/pages/help.html");
					((Activity) context).startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Clears the list, copies in devList if there is one, then appends a blank entry: two devices
	 * give three cells, and null gives only the add cell. The list given to the constructor must
	 * be modifiable.
	 */
	public void addDeviceInfo(List<DeviceInfo> devList) {
		deviceInfos.clear();
		if (devList == null) {
			DeviceInfo info = new DeviceInfo();
			deviceInfos.add(info);
			notifyDataSetChanged();
		} else {
			deviceInfos.addAll(devList);
			DeviceInfo info = new DeviceInfo();
			deviceInfos.add(info);
			notifyDataSetChanged();
		}
		// Logs the rebuilt list through its toString.
		L.d("TAG", "!!!设备信息：" + deviceInfos.toString());
	}
}
