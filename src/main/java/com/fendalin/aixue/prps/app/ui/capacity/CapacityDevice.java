/*
 * Shows the account's bound smart devices as a grid placed as the header of a pull-to-refresh
 * list, with the last grid position used as an add tile. Device lists come from
 * ApiClient.getUserDevice; each reply is Des3-decoded, parsed as ServerData and accepted on code
 * 200, after which devLists, the adapter and the CacheObject device cache are updated together. A
 * tap opens DeviceDetail or starts adding a device by typed code or QR scan, and a long press
 * offers unbinding. A receiver registered in onCreate and unregistered in onDestroy reloads the
 * list when the update-device action is broadcast.
 */
package com.fendalin.aixue.prps.app.ui.capacity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.custom.view.IGridView;
import co.melrevo.android.http.HttpUtlis;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.DeviceInfo;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.DeviceAdapter;
import com.fendalin.aixue.prps.app.ui.dialog.AddDevice;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.fendalin.aixue.prps.app.ui.dialog.BindChildDialog;
import com.fendalin.aixue.prps.app.ui.dialog.EditextDialog;
import com.fendalin.aixue.prps.app.ui.user.bind.CaptureActivity;
import com.fendalin.aixue.prps.app.utils.CacheObject;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.PullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能设备页面
 */
@SuppressLint("InflateParams")
public class CapacityDevice extends BaseActivity {
	private PullListView mListView;
	private IGridView mGridView;
	private DeviceAdapter mAdapter;
	private AppContext appContext;
	/**
	 * Shared by the initial load and by the add and remove handlers, each of which replaces it in
	 * onStart, so a dismiss always targets the most recently created dialog.
	 */
	private Dialog waitDialog = null;
	/**
	 * The same list instance is handed to DeviceAdapter, so edits here and adapter refreshes act
	 * on one shared list; its last position is treated as the add tile.
	 */
	private List<DeviceInfo> devLists = new ArrayList<DeviceInfo>();
	private View gridViewLayout;
	private IntentFilter filter;
	/**
	 * A long press on any tile except the last asks for unbinding confirmation; the add tile gets
	 * no dialog.
	 */
	private AdapterView.OnItemLongClickListener lonclick= new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,View view, final int position, long id) {
			if(position!=devLists.size()-1){
				// The click listener is restored on both buttons, so cancel and confirm each end
				// with taps working again.
				mGridView.setOnItemClickListener(null);
				final AlertDialog dialog = new AlertDialog( CapacityDevice.this );
				dialog.setTitle("温馨提示");
				dialog.setContent("你确定对此智能设备解除绑定？");
				dialog.setButton1(getString(R.string.btn_cancel_text));
				dialog.setButton3(getString(R.string.btn_sure_text));
				dialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.comm_alert_dialog_button1:
							mGridView.setOnItemClickListener(onItemClickListener);
							dialog.dismiss();
							break;
						case R.id.comm_alert_dialog_button3:
							mGridView.setOnItemClickListener(onItemClickListener);
							// position is captured from the long press; removeCapacity uses it
							// both to pick the device to unbind and to remove it from devLists
							// after success.
							removeCapacity(position);
							dialog.dismiss();
							break;
						}
					}
				});
				dialog.show();
			}
			// Returning false leaves the long press unconsumed, so the platform may also fire a
			// normal click on release. The click listener is detached above to keep that click from
			// opening details.
			return false;
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.fendalin.aixue.prps.app.ui.device.action.UPDATE_DEVICE_INFO")) {
                	// A broadcast-triggered reload runs silently. loadDeviceInfo skips show and
                	// dismiss when the dialog is null; waitDialog stays for a pending add or remove.
                	loadDeviceInfo(null);
                }
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capacity_device);
		appContext = (AppContext) getApplication();
		filter = new IntentFilter("com.fendalin.aixue.prps.app.ui.device.action.UPDATE_DEVICE_INFO");
		// Registered before the first load, so an update broadcast during startup also triggers a
		// reload.
		registerReceiver(receiver, filter);
		initUI();
		initEvent();
		// The first load shows this dialog; later refresh and broadcast reloads pass null and run
		// without it.
		waitDialog = UIHelper.getDialog(CapacityDevice.this, "正在加载中...");
		loadDeviceInfo(waitDialog);
	}

	@Override
	public void initUI() {
		mListView = (PullListView) findViewById(R.id.pull_listview);
		gridViewLayout = LayoutInflater.from(CapacityDevice.this).inflate(R.layout.common_gridview_layout, null);
		mListView.addHeaderView(gridViewLayout);
		mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh reloads only for a logged-in user.
				if(appContext.isLogin()){
					loadDeviceInfo(null);
				}
			}
		});
		// The list gets no row adapter; all its visible content is the grid header inflated above.
		mListView.setAdapter(null);
		mListView.setCanRefresh(true);
		mGridView = (IGridView) gridViewLayout.findViewById(R.id.gridView);
		mAdapter = new DeviceAdapter(CapacityDevice.this, devLists);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {
		mGridView.setOnItemClickListener(onItemClickListener);
		mGridView.setOnItemLongClickListener(lonclick);
	}

	/**
	 * Taps on the last position start the add flow only when the user is logged in and has a bound
	 * phone; every other position opens the detail page.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			L.d("TAG", "size："+devLists.size()+position );
			if (position == devLists.size() - 1) {
				// 添加设备
				if(appContext.isLogin()){
					if(appContext.isBindPhone()){
						addDevice();
					}else{
						T.showShort(CapacityDevice.this, "用户未绑定手机！");
					}
				}else{
					T.showShort(CapacityDevice.this, "用户未登录！");
				}
			} else {
				//设备详情
				Intent intent = new Intent(CapacityDevice.this, DeviceDetail.class);
				// The detail page gets the cached device list as JSON plus the tapped index, so
				// the index only matches while the cache holds devLists in the same order, which
				// the load and remove paths keep by saving devLists itself.
				intent.putExtra("message", JSON.toJSON(CacheObject.GetDeviceList()).toString());
				intent.putExtra("position", position);
				startActivity(intent);
			}
		}
	};

	/**
	 * 移除当前智能设备
	 * @param position
	 */
	private void removeCapacity(final int position){
		// The device type and code of the tile at position identify which binding the server
		// removes.
		ApiClient.removeDevice(appContext.getLoginGuid(), devLists.get(position).getDevice_type(),devLists.get(position).getDevice_code(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				waitDialog = UIHelper.getDialog(CapacityDevice.this,"正在移除智能设备...");
				waitDialog.show();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if(waitDialog!=null){
						waitDialog.dismiss();
					}
					// The dialog is dismissed before decoding so a decode or parse exception,
					// caught below, cannot leave it on screen.
					ServerData serData = JSON.parseObject(Des3.decode(content), ServerData.class);
					if(serData.getCode()==200){  
						// Local list, grid and cache change only on code 200; any other reply
						// leaves the tile in place with no message.
						devLists.remove(position);
						mAdapter.notifyDataSetChanged();
						//更新缓存
						CacheObject.saveDeviceList(devLists);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The scanner returns the device code in the "result" extra, which goes to the same
			// add handler as a typed code.
			String sguid = data.getExtras().getString("result");
			L.e("TAG", "sguid:" + sguid);
			ApiClient.addDevice(sguid, addHandle);
		}
	}

	/**
	 * 添加设备的请求回调
	 */
	AsyncHttpResponseHandler addHandle = new AsyncHttpResponseHandler() {
		// One handler object serves both add paths, the typed code in addDevice and the scanned
		// code in onActivityResult.
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if(waitDialog!=null){
				waitDialog.dismiss();
			}
		}
		@Override
		public void onStart() {
			super.onStart();
			waitDialog = UIHelper.getDialog(CapacityDevice.this,"正在添加设备...");
			waitDialog.show();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				ServerData serData = JSON.parseObject(Des3.decode(content), ServerData.class);
				L.e("TAG", "add device---"+JSON.toJSONString(serData));
				if (serData.getCode() == 200) {
					// On success the reply's data field holds the new device, which is passed to
					// BindChildDialog so a child can be bound to it; the grid is not reloaded
					// here.
					DeviceInfo deviceInfo = JSON.parseObject(serData.getData(), DeviceInfo.class);
					BindChildDialog bindChild = new BindChildDialog(CapacityDevice.this, deviceInfo);
					bindChild.show();
				} else {
					T.showShort(CapacityDevice.this, "添加失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 添加智能设备对话框
	 */
	private void addDevice(){
		// Offers two ways to add a device: typing its code into an EditextDialog or scanning a QR
		// code with CaptureActivity.
		final AddDevice addDevDialog = new AddDevice(CapacityDevice.this);
		addDevDialog.addListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.iv_add_way_01:  //文本输入框
					final EditextDialog edittext = new EditextDialog(CapacityDevice.this);
					edittext.setTitle(getString(R.string.add_device_title));
					edittext.tv_title.setVisibility(View.GONE);
					edittext.setButton(getString(R.string.btn_cancel_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									edittext.dismiss();
								}
							}, getString(R.string.btn_sure_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									String sguid = edittext.editText.getText().toString().trim(); 
									// Input is trimmed first, so whitespace-only text counts as
									// blank: the request is skipped, a toast is shown and the
									// input dialog stays open.
									if(StrUtils.notBlank(sguid)){
										ApiClient.addDevice(sguid, addHandle);
										edittext.dismiss();
									}else{
										T.showShort(CapacityDevice.this, "输入内容不能空！");
									}
								}
							});
					addDevDialog.dismiss();
					edittext.show();
					break;
				case R.id.iv_add_way_02:
					//二维码
					Intent newIntent = new Intent(CapacityDevice.this, CaptureActivity.class);
					Bundle bundle = new Bundle();
					newIntent.putExtra("type", "1");
					newIntent.putExtras(bundle);
					// The scan's outcome returns through onActivityResult, which acts on any
					// RESULT_OK result.
					startActivityForResult(newIntent, 100);
					addDevDialog.dismiss();
					break;
				}
			}
		});
		addDevDialog.show();
	}
	

	/**
	 * 加载绑定设备信息
	 */
	public void loadDeviceInfo(final Dialog loaderDialog) {
		// 刷新设备信息
		ApiClient.getUserDevice(appContext.getLoginGuid(),new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// With a null loaderDialog, as on refresh and broadcast reloads, only the
						// refresh indicator is stopped.
						if(loaderDialog!=null){
							loaderDialog.dismiss();
						}
						mListView.onRefreshComplete();
					}
					@Override
					public void onStart() {
						super.onStart();
						if(loaderDialog!=null){
							loaderDialog.show();
						}
					}
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// The pull-refresh indicator is stopped on success as well as failure,
							// before parsing, so a parse error cannot leave it spinning.
							mListView.onRefreshComplete();
							if (loaderDialog!=null) {
								loaderDialog.dismiss();
							}
							ServerData serData = JSON.parseObject( Des3.decode(content), ServerData.class);
							if (serData.getCode() == 200) {
								String deviceData = serData.getData();
								List<DeviceInfo> childList = JSON.parseArray(deviceData,
										DeviceInfo.class);
								// A null or empty list leaves only the add tile (addDeviceInfo
								// first clears devLists, its own list) and an empty cache.
								if (childList != null && childList.size() > 0) {
									// devLists is cleared and refilled in place rather than
									// replaced, because the adapter and removeCapacity hold the
									// same list object.
									devLists.clear();
									devLists.addAll(childList);
									//update local cache file 
									//更新缓存
									CacheObject.ClearDeviceList();
									CacheObject.saveDeviceList(devLists);
									mAdapter.addDeviceInfo(childList);
									mAdapter.notifyDataSetChanged();
								} else {
									CacheObject.ClearDeviceList();
									mAdapter.addDeviceInfo(devLists);
									mAdapter.notifyDataSetChanged();
								}
							}else{
								// A non-200 reply rebuilds the grid from the current devLists and
								// leaves the cache untouched.
								mAdapter.addDeviceInfo(devLists);
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Pending requests started with this activity as context are cancelled first, so their
		// callbacks do not touch views or dialogs of a destroyed activity.
		HttpUtlis.cancelRequest(CapacityDevice.this, true);
		unregisterReceiver(receiver);
		super.onDestroy();
	}


}
