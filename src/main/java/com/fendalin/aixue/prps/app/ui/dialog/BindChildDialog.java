/*
 * Lets the user pick one of the cached children from a dropdown popup and binds the given device
 * to that child over the network. The constructor fills childNames from CacheObject's child list,
 * puts it behind the popup's list adapter, shows the device code and SIM number, then wires the
 * clicks. Picking a row stores that child's uguid in cguid, and the confirm tap sends bindDevice.
 * Its response handler shows a wait dialog, decodes the reply and, on code 200, broadcasts a
 * device-update intent and closes this dialog. Popup positions are used as indexes into
 * CacheObject's list, so both must stay in the same order.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.DeviceInfo;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.TextAdapter;
import com.fendalin.aixue.prps.app.utils.CacheObject;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class BindChildDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private TextView tv_select_spinner,tv_sure_bind;
	private TextView tv_show_num,tv_show_phone;
	private View spinnerView;
	private ListView mListView;
	private PopupWindow mPopupWindow = null;
	private Dialog waitDialog = null;
	/**
	 * Built in the same order as CacheObject's child list, so a popup row position also indexes
	 * that list.
	 */
	private List<String> childNames = new ArrayList<String>();
	/**
	 * Holds the uguid of the selected child; bindDevice sends it together with the device code.
	 */
	private String cguid = null;
	private DeviceInfo deviceInfo;
	private TextAdapter mAdapter;

	public BindChildDialog(Context context,DeviceInfo info) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		deviceInfo = info;
		setContentView(R.layout.dialog_bind_device_tochild);
		// Inflated with a null parent, hence the InflateParams suppression; the popup window is
		// sized to wrap this list.
		spinnerView = LayoutInflater.from(mContext).inflate(R.layout.common_popup_listview, null);	
		mPopupWindow = new PopupWindow(spinnerView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		initChildName();
		initUI();
		initEvent();
	}

	/**
	 * Rebuilds the names from scratch. If the cache returns null, the popup shows no rows, cguid
	 * can never be set, and the confirm tap only shows the choose-a-child prompt.
	 */
	private void initChildName() {
		childNames.clear();
		if (CacheObject.GetChildList() != null){
			for (int i = 0; i < CacheObject.GetChildList().size(); i++) {
				childNames.add(CacheObject.GetChildList().get(i).getNickname());
			}
		}
	}

	/**
	 * The list lives in the popup's own view, not in the dialog layout. initData runs last because
	 * it needs the text views looked up above.
	 */
	private void initUI() {
		mListView = (ListView) spinnerView.findViewById(R.id.poupuwindow_list);	
		
		tv_show_num = (TextView) findViewById(R.id.tv_show_device_num);
		tv_show_phone = (TextView) findViewById(R.id.tv_show_bind_phone);
		
		tv_select_spinner = (TextView) findViewById(R.id.tv_select_spinner);
		tv_sure_bind = (TextView) findViewById(R.id.tv_sure_bind);
		mAdapter = new TextAdapter(mContext, childNames);
		
		mListView.setAdapter(mAdapter);
	
		initData(deviceInfo);
	}

	private void initEvent() {
		mListView.setOnItemClickListener(onItemListener);
		tv_select_spinner.setOnClickListener(this);
		tv_sure_bind.setOnClickListener(this);
	}
	
	/**
	 * Relies on the DeviceInfo passed to the constructor being non-null.
	 */
	private void initData(DeviceInfo info){
		tv_show_num.setText("设备编码："+info.getDevice_code());
		tv_show_phone.setText("绑定SIM卡："+info.getPhone_no());
		
	}

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Reads the uguid at the same position from the cache list, relying on it matching the
			// order in which childNames was built.
			tv_select_spinner.setBackgroundResource(R.drawable.input_background_no_down);
			tv_select_spinner.setText(childNames.get(position).toString().trim());
			cguid = CacheObject.GetChildList().get(position).getUguid();
			mPopupWindow.dismiss();

		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_spinner:
			
			ColorDrawable cd = new ColorDrawable(0x99000000); 
			mPopupWindow.setBackgroundDrawable(cd);
			
			// Focusable lets the popup take key events such as back while it is open; it is
			// anchored directly below the tapped text view.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.showAsDropDown(v);
			
			break;
		case R.id.tv_sure_bind:
			// cguid stays null until a child is chosen from the popup; nothing is sent before.
			if (cguid == null) {
				T.showShort(mContext, "请选择孩子！");
				break;
			}
			// The device code comes from the DeviceInfo given at construction, so one dialog
			// always binds the same device.
			bindDevice(cguid,deviceInfo.getDevice_code());
			break;

		default:
			break;
		}
	}

	private void bindDevice(String cguid, String dcode){
		// onStart creates the wait dialog once and shows it again on later calls, so a second tap
		// leaves no dialog behind.
		ApiClient.bindDevice(AppContext.getInstance().getLoginGuid(), cguid,dcode, new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Guarded because the wait dialog is only created in onStart.
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				T.showShort(mContext, "绑定失败！");
			}
			
			@Override
			public void onStart() {
				super.onStart();
				if(waitDialog == null){
					waitDialog = UIHelper.getDialog(mContext, "正在绑定中...");
				}
				waitDialog.show();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if(waitDialog != null){
						waitDialog.dismiss();
					}
					// The body is decoded with Des3 before JSON parsing. If decoding or parsing
					// throws, the wait dialog is already gone and the failure toast is shown.
					ServerData data = JSON.parseObject(Des3.decode(content),ServerData.class);
					L.e("Bin","---------"+JSON.toJSONString(data));
					// Only code 200 counts as success; any other code shows the same failure toast
					// as a network error and leaves the dialog open. On success, receivers of the
					// broadcast action can refresh device info before this dialog closes.
					if(data.getCode() == 200){
						mContext.sendBroadcast(new Intent("com.fendalin.aixue.prps.app.ui.device.action.UPDATE_DEVICE_INFO"));
						dismiss();
					}else {
						T.showShort(mContext, "绑定失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(mContext, "绑定失败！");
				}
			}
		});
	}
}
