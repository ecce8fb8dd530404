/*
 * Runs the parent's child screen, which shows up to three linked children in three slots, keeps
 * one of them as the current child, and opens that child's detail screens. onCreate registers a
 * receiver and then either logs in by device id, with loginHandler saving the user and chaining to
 * the child-list request, or asks for the child list directly. The list response fills childList
 * and CacheObject and posts message 201, and UpdateChildInfo then resets the slots and fills them
 * in list order. A long press unbinds a child after confirmation, and a RESULT_OK activity result
 * binds one; each ends in a list reload, either directly or through the UPDATE_CHILDS broadcast.
 * Every response body goes through Des3.decode and is parsed as ServerData, and only code 200 is
 * treated as success.
 */
package com.fendalin.aixue.prps.app.ui.child;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.http.HttpUtlis;
import co.melrevo.android.libs.LogUtils;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.UserBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.ui.child.learn.ChildHomeWork;
import com.fendalin.aixue.prps.app.ui.child.learn.ChildShare;
import com.fendalin.aixue.prps.app.ui.child.learn.EkaoRecord;
import com.fendalin.aixue.prps.app.ui.child.learn.LearnRecord;
import com.fendalin.aixue.prps.app.ui.child.learn.OutsideLearn;
import com.fendalin.aixue.prps.app.ui.child.location.ChildLocation;
import com.fendalin.aixue.prps.app.ui.dialog.AlertDialog;
import com.fendalin.aixue.prps.app.utils.CacheObject;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.fendalin.aixue.prps.app.utils.GetDeviceId;
import com.fendalin.aixue.prps.app.utils.PrivilegeHelper;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.CircleImageView;
import com.fendalin.aixue.prps.app.view.ExperienceView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class MyChilder extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate from getApplication(); the receiver, handlers and listeners all read it, so
	 * it is null until onCreate runs.
	 */
	private AppContext appContext = null;
	private RelativeLayout mainRelativeBg;
	private RelativeLayout firstRelative;
	private RelativeLayout secondRelative;
	private RelativeLayout thirdRelative;

	private CircleImageView firstUserFace;
	private CircleImageView secondUserFace;
	private CircleImageView thirdUserFace;
	private TextView firstUserName;
	private TextView secondUserName;
	private TextView thirdUserName;
	/**
	 * Holds the last non-empty list from the server and is cleared before each refill; message 201
	 * reads index 0, so it must be non-empty whenever 201 is posted.
	 */
	private List<ChildBean> childList = new ArrayList<ChildBean>();
	/**
	 * The child that the center and bottom buttons and checkInfo act on; null makes those paths
	 * show the no-child message instead of opening a screen.
	 */
	private ChildBean mCurrChild = null;
	/**
	 * The three slot references are filled by UpdateChildInfo and cleared by resetUI; a null slot
	 * turns a tap into UIHelper.checkPhone and makes a long press do nothing.
	 */
	private ChildBean firstChild = null;
	private ChildBean secondChild = null;
	private ChildBean thirdChild = null;
	private TextView tv_credit;
	private TextView tv_show_credit;
	private TextView tv_show_child_info;
	private ExperienceView mExperienceView;
	private Imageloader mImageloader = null;
	private IntentFilter filter = null;

	/**
	 * Returns true even for an empty slot, which marks the long press as consumed so the slot's
	 * click listener is not also fired.
	 */
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.relative_first_child:
				if (firstChild != null) {
					removeAlert(firstChild);
				}
				break;
			case R.id.relative_second_child:
				if (secondChild != null) {
					removeAlert(secondChild);
				}
				break;
			case R.id.relative_third_child:
				if (thirdChild != null) {
					removeAlert(thirdChild);
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Registered in onCreate for two actions and unregistered in onDestroy; this activity sends
	 * UPDATE_CHILDS itself after a successful bind, so a bind's refresh arrives here.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS")) {
				loaderChildList(appContext.getLoginGuid(), false);
			} else if (action.equals("com.fendalin.aixue.prps.app.ui.action.BIND_GETUI_SUCCESS")) {
				// The stored id is sent only when it is not blank, so nothing is sent before one
				// has been saved.
				String cid = appContext.getSpUtil().getGtDeviceId();
				if (StrUtils.notBlank(cid)) {
					UIHelper.sendGetuiDevied(appContext.getLoginGuid(), cid);
				}
			}
		}
	};

	/**
	 * Shared by the unbind and bind requests; the unbind callbacks set it back to null, but the
	 * bind callbacks only dismiss it.
	 */
	Dialog waitDialog = null;
	/**
	 * Created as a field, so it binds to the main thread's looper and handleMessage may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reloads with a dialog, but only when logged in; before login the deviceLogin path
			// owns the first load.
			case 200:
				if (appContext.isLogin()) {
					loaderChildList(appContext.getLoginGuid(), true);
				}
				break;
			// The handler posts 201 only after adding a non-empty list, so get(0) has an element;
			// UpdateChildInfo sets mCurrChild to the same first child again.
			case 201:
				mCurrChild = childList.get(0);
				UpdateChildInfo(childList);
				break;
			case 202:
				UpdateUserInfo(firstChild);
				break;
			}
		}
	};

	/**
	 * Used only for the device login in onCreate; on success it leaves loadDialog showing for the
	 * chained child-list request to dismiss.
	 */
	AsyncHttpResponseHandler loginHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			T.showShort(MyChilder.this, "抱歉，发生意外！");
		}

		@Override
		public void onStart() {
			super.onStart();
			// Reuses an existing loadDialog so that a second dialog is not stacked over it.
			if (loadDialog != null) {
				loadDialog.show();
			} else {
				loadDialog = UIHelper.getDialog(MyChilder.this,
						getString(R.string.http_user_init_child_info));
				loadDialog.show();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				ServerData data = JSON.parseObject(Des3.decode(content),
						ServerData.class);
				// After saving the user, the child list is requested with that user's uguid and
				// the shared list handler, rather than through loaderChildList, so no network
				// check or new dialog is made here.
				if (data.getCode() == 200) {
					UserBean luser = JSON.parseObject(data.getData(),
							UserBean.class);
					if (luser != null) {
						appContext.saveUserInfo(luser);
						ApiClient.getChildList(luser.getUguid(), handler);
					}
				} else {
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					T.showShort(MyChilder.this, "抱歉，发生意外！");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				T.showShort(MyChilder.this, "抱歉，发生意外！");
			}
		}

	};
	/**
	 * Handles every child-list response, whether it comes from loginHandler or from
	 * loaderChildList.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (loadDialog != null) {
				loadDialog.dismiss();
				// Setting loadDialog to null makes the next loaderChildList or
				// loginHandler.onStart build a new dialog.
				loadDialog = null;
			}
			T.showLong(MyChilder.this, "获取孩子信息失败！");
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// The dialog is dismissed before parsing, so it closes on every successful HTTP
				// response, even one that then fails to parse.
				if (loadDialog != null) {
					loadDialog.dismiss();
					loadDialog = null;
				}
				ServerData data = JSON.parseObject(Des3.decode(content),
						ServerData.class);
				if (data.getCode() == 200) {
					L.e("Dev", "获取信息：" + data.getData());
					List<ChildBean> lists = JSON.parseArray(data.getData(),
							ChildBean.class);
					if (lists != null && lists.size() > 0) {
						// A non-empty answer resets reloaded so that a later empty answer may
						// retry once more; the in-memory list and the cache are both replaced
						// before the UI update is posted.
						reloaded = false;
						childList.clear();
						CacheObject.ClearChildList();
						childList.addAll(lists);
						CacheObject.saveChildList(lists);
						uiHandler.sendEmptyMessage(201);
					} else {
						// The server returned no children though the account counts some. The
						// cached list is shown meanwhile and the list is fetched once more without a
						// dialog.
						if (appContext.getChildNum() > 0 && !reloaded) {
							reloaded = true;
							T.showShort(MyChilder.this, "有孩子未获取到！");
							UpdateChildInfo(CacheObject.GetChildList());
							loaderChildList(appContext.getLoginGuid(), false);
						} else {
							T.showShort(MyChilder.this, "未关联孩子！");
							childList.clear();
							UpdateChildInfo(childList);
						}
					}
				} else {
					// A non-200 code leaves childList, the cache and the slots as they were.
					T.showShort(MyChilder.this, "加载失败！");
				}

			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(MyChilder.this, "加载失败！");
			}
		}

	};

	/**
	 * Created either by loaderChildList with isDialog true or by loginHandler.onStart; only the
	 * child-list handler sets it back to null.
	 */
	private Dialog loadDialog = null;
	/**
	 * Limits the empty-list retry to one per run of empty responses; a non-empty response sets it
	 * back to false.
	 */
	private boolean reloaded = false;

	/**
	 * Sets up the receiver, views and listeners, and only then starts the first network request,
	 * so its callbacks find every view in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_main_layout);
		appContext = (AppContext) getApplication();
		filter = new IntentFilter("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS");
		filter.addAction("com.fendalin.aixue.prps.app.ui.action.BIND_GETUI_SUCCESS");
		// Must be balanced by the single unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter); // 注册广播
		mImageloader = new Imageloader(this, R.drawable.image_default_face);
		// initUI has to run before initEvent, which sets listeners on the views that initUI looks
		// up.
		initUI();
		initEvent();
		// Without a login, the combined device id is stored and sent with device info and the
		// screen size, and loginHandler continues the flow; with a login, the list is fetched at
		// once with a dialog.
		if (!appContext.isLogin()) {
			GetDeviceId device = new GetDeviceId(this);
			String deviceId = device.getCombinedId();
			appContext.getSpUtil().setDeviceId(deviceId);
			ApiClient
					.deviceLogin(
							deviceId,
							LogUtils.collectCrashDeviceInfo(this)
									+ ",swidth:"
									+ Constants.screenWidth
									+ ",sHeight:" + Constants.screenHeight,
							loginHandler);
		} else {
			loaderChildList(appContext.getLoginGuid(), true);
		}
	}

	/**
	 * Looks up the background, the three slot groups, the credit texts and the experience view;
	 * the other handlers assume these fields are non-null.
	 */
	@Override
	public void initUI() {
		mainRelativeBg = (RelativeLayout) findViewById(R.id.relative_bg);
		firstRelative = (RelativeLayout) findViewById(R.id.relative_first_child);
		firstUserFace = (CircleImageView) findViewById(R.id.first_user_face);
		firstUserName = (TextView) findViewById(R.id.first_user_name);

		secondRelative = (RelativeLayout) findViewById(R.id.relative_second_child);
		secondUserFace = (CircleImageView) findViewById(R.id.second_user_face);
		secondUserName = (TextView) findViewById(R.id.second_user_name);

		thirdRelative = (RelativeLayout) findViewById(R.id.relative_third_child);
		thirdUserFace = (CircleImageView) findViewById(R.id.third_user_face);
		thirdUserName = (TextView) findViewById(R.id.third_user_name);

		tv_credit = (TextView) findViewById(R.id.tv_credit_text);

		tv_show_credit = (TextView) findViewById(R.id.tv_show_credit_text);
		tv_show_child_info = (TextView) findViewById(R.id.tv_show_child_info);
		mExperienceView = (ExperienceView) findViewById(R.id.tasks_views);
	}

	/**
	 * Slot taps and the help text go to this activity's onClick, long presses on slots go to
	 * removeAlert, and the feature buttons are split between centerListener and bottomListener.
	 */
	@Override
	public void initEvent() {

		firstRelative.setOnClickListener(this);
		secondRelative.setOnClickListener(this);
		thirdRelative.setOnClickListener(this);

		firstRelative.setOnLongClickListener(onLongClickListener);
		secondRelative.setOnLongClickListener(onLongClickListener);
		thirdRelative.setOnLongClickListener(onLongClickListener);

		findViewById(R.id.textView_learn).setOnClickListener(centerListener);
		findViewById(R.id.textView_award).setOnClickListener(centerListener);
		findViewById(R.id.textView_child_location).setOnClickListener(
				centerListener);

		findViewById(R.id.textView_learn_chinese).setOnClickListener(
				centerListener);
		findViewById(R.id.textView_learn_math).setOnClickListener(
				centerListener);
		findViewById(R.id.textView_learn_english).setOnClickListener(
				centerListener);

		findViewById(R.id.relativeLayout_interact).setOnClickListener(
				bottomListener);
		findViewById(R.id.textView_homework).setOnClickListener(bottomListener);
		findViewById(R.id.textView_share).setOnClickListener(bottomListener);
		findViewById(R.id.textView_ekao).setOnClickListener(bottomListener);
		findViewById(R.id.textView_help).setOnClickListener(this);
	}

	/**
	 * Every button here first needs a current child and then a positive vip_time; otherwise
	 * PrivilegeHelper shows its dialog and nothing is opened.
	 */
	View.OnClickListener centerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCurrChild != null) {
				// Zero counts as expired as well, because the test is <= 0.
				if (mCurrChild.getVip_time() <= 0) {
					PrivilegeHelper.showDialog(MyChilder.this, mCurrChild);
				} else {
					switch (v.getId()) {
					case R.id.textView_learn:
						Intent intent = new Intent(MyChilder.this,
								OutsideLearn.class);
						Bundle bundle = new Bundle();
						bundle.putString("uguid", mCurrChild.getUguid());
						bundle.putString("type", "1");
						bundle.putString("title",
								getString(R.string.title_outside_learn_record));
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case R.id.textView_child_location:

						Intent mIntent = new Intent(MyChilder.this,
								ChildLocation.class);
						// Passes the ChildBean object itself as an extra, so ChildBean has to be
						// Serializable or Parcelable for this call to compile.
						mIntent.putExtra("child_model", mCurrChild);
						startActivity(mIntent);
						break;
					case R.id.textView_learn_chinese:
						// The three subject buttons build the same LearnRecord intent, with the
						// same uguid and type "2"; only subject_code and title differ between
						// them.
						Intent intent2 = new Intent(MyChilder.this,
								LearnRecord.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("uguid", mCurrChild.getUguid());
						bundle2.putString("subject_code", "10000");
						bundle2.putString("type", "2");
						bundle2.putString("title",
								getString(R.string.title_chinese_learn_status));
						intent2.putExtras(bundle2);
						startActivity(intent2);
						break;
					case R.id.textView_learn_math:
						Intent intent3 = new Intent(MyChilder.this,
								LearnRecord.class);
						Bundle bundle3 = new Bundle();
						bundle3.putString("uguid", mCurrChild.getUguid());
						bundle3.putString("subject_code", "20000");
						bundle3.putString("type", "2");
						bundle3.putString("title",
								getString(R.string.title_math_learn_status));
						intent3.putExtras(bundle3);
						startActivity(intent3);
						break;
					case R.id.textView_learn_english:
						Intent intent4 = new Intent(MyChilder.this,
								LearnRecord.class);
						Bundle bundle4 = new Bundle();
						bundle4.putString("uguid", mCurrChild.getUguid());
						bundle4.putString("subject_code", "30000");
						bundle4.putString("type", "2");
						bundle4.putString("title",
								getString(R.string.title_english_learn_status));
						intent4.putExtras(bundle4);
						startActivity(intent4);
						break;
					}
				}
			} else {
				T.showShort(MyChilder.this, "当前没有孩子！");
			}

		}
	};

	/**
	 * Uses the same current-child and vip_time gate as centerListener, but builds a single intent
	 * carrying the whole ChildBean and picks the target class by view id.
	 */
	View.OnClickListener bottomListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCurrChild != null) {
				if (mCurrChild.getVip_time() <= 0) {
					PrivilegeHelper.showDialog(MyChilder.this, mCurrChild);
				} else {
					Intent intent = new Intent();
					intent.putExtra("child_model", mCurrChild);
					switch (v.getId()) {
					case R.id.relativeLayout_interact:
						intent.setClass(MyChilder.this, InteractActivity.class);
						startActivity(intent);
						break;
					case R.id.textView_homework:
						intent.setClass(MyChilder.this, ChildHomeWork.class);
						startActivity(intent);
						break;
					case R.id.textView_share:
						intent.setClass(MyChilder.this, ChildShare.class);
						startActivity(intent);
						break;
					case R.id.textView_ekao:
						intent.setClass(MyChilder.this, EkaoRecord.class);
						startActivity(intent);
						break;
					}
				}
			} else {
				T.showShort(MyChilder.this, "当前没有孩子！");
			}

		}
	};

	/**
	 * The dialog is dismissed on cancel (button1) and on confirm (button3); confirming starts the
	 * unbind request, which runs asynchronously.
	 */
	private void removeAlert(final ChildBean childBean) {
		final AlertDialog dialog = new AlertDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("你确定要解绑该小孩么？");
		dialog.setButton1(getString(R.string.btn_cancel_text));
		dialog.setButton3(getString(R.string.btn_sure_text));
		dialog.setButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.comm_alert_dialog_button1:
					dialog.dismiss();
					break;
				case R.id.comm_alert_dialog_button3:
					removeChild(childBean);

					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Each unbind creates a new waitDialog in onStart; on code 200 the list is reloaded without a
	 * dialog, and a network failure only closes the dialog without showing a message.
	 */
	private void removeChild(ChildBean childBean) {
		ApiClient.removeChild(appContext.getLoginGuid(), childBean.getUguid(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (waitDialog != null) {
							waitDialog.dismiss();
							waitDialog = null;
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						waitDialog = UIHelper.getDialog(MyChilder.this,
								"正在移除孩子...");
						waitDialog.show();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							if (waitDialog != null) {
								waitDialog.dismiss();
								waitDialog = null;
							}
							ServerData data = JSON.parseObject(
									Des3.decode(content), ServerData.class);
							if (data.getCode() == 200) {
								// The reload is requested before the success message is shown, and
								// the slots update later when the list response arrives.
								loaderChildList(appContext.getLoginGuid(), false);
								T.showShort(MyChilder.this, "移除成功！");
							} else {
								T.showShort(MyChilder.this, "移除失败,请重试！");
							}

						} catch (Exception e) {
							e.printStackTrace();
							T.showShort(MyChilder.this, "移除失败,请重试！");
						}
					}
				});
	}

	/**
	 * 孩子基本信息 及 身体信息
	 * 
	 * @param view
	 */
	public void checkInfo(final View view) {
		// Base info opens for any current child, while physical info also requires a positive
		// vip_time and receives only the uguid.
		switch (view.getId()) {
		case R.id.relative_child_baseinfo:
			if (mCurrChild != null) {
				Intent intent = new Intent(this, ChildBaseInfo.class);
				intent.putExtra("child_info", mCurrChild);
				startActivity(intent);
			} else {
				T.showShort(this, "当前没有孩子！");
			}
			break;
		case R.id.relative_child_learninfo:
			if (mCurrChild != null) {
				if (mCurrChild.getVip_time() <= 0) {
					PrivilegeHelper.showDialog(MyChilder.this, mCurrChild);
				} else {
					Intent intent = new Intent(this, ChildPhysical.class);
					intent.putExtra("uguid", mCurrChild.getUguid());
					startActivity(intent);
				}
			} else {
				T.showShort(this, "当前没有孩子！");
			}
			break;
		}
	}

	/**
	 * Only resultCode is checked, so any RESULT_OK result runs the bind flow; the child id to bind
	 * is read from the "result" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			String sguid = intent.getExtras().getString("result");
			L.e("TAG", "sguid:" + sguid);
			if (StrUtils.isBlank(sguid)) {
				T.showShort(this, "不存在此二维码");
			} else {
				// The network check comes first, so with no connection no dialog is shown and no
				// request is sent.
				if (ApiClient.isNetworkConnected(this)) {
					ApiClient.relateChild(AppContext.getInstance()
							.getLoginGuid(), sguid, -1,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String content) {
									// Dismisses without setting it to null, so the next bind's
									// onStart shows the same dialog again.
									super.onFailure(error, content);
									if (waitDialog != null) {
										waitDialog.dismiss();
									}
									T.showShort(MyChilder.this, "绑定失败！");
								}

								@Override
								public void onStart() {
									super.onStart();
									// waitDialog is shared with the unbind request, which clears it
									// when done, so only a bind's own dialog is shown again.
									if (waitDialog == null) {
										waitDialog = UIHelper.getDialog(
												MyChilder.this, "正在关联孩子...");
										waitDialog.show();
									} else {
										waitDialog.show();
									}
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									try {
										if (waitDialog != null) {
											waitDialog.dismiss();
										}
										ServerData data = JSON.parseObject(
												Des3.decode(content),
												ServerData.class);
										L.d("TAG", "----" + data.getCode());
										// Code 200 sends UPDATE_CHILDS, and this activity's
										// receiver then reloads the list without a dialog; code
										// 404 gets its own message, and any other code counts as a
										// failure.
										if (data.getCode() == 200) {
											T.showShort(MyChilder.this, "绑定成功！");

											Intent intent = new Intent(
													"com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS");
											sendBroadcast(intent);
										} else if (data.getCode() == 404) {
											T.showShort(MyChilder.this,
													"重复绑定，孩子已被关联！");
										} else {
											T.showShort(MyChilder.this, "绑定失败！");
										}

									} catch (Exception e) {
										e.printStackTrace();
										T.showShort(MyChilder.this, "绑定失败！");
									}
								}
							});
				} else {
					T.showShort(this, "哎呦，网络木油咯！");
				}
			}
		}
	}

	/**
	 * Tapping a filled slot clears that slot's background, gives the other two the face
	 * background, sets the main background for its position, and makes its child current; tapping
	 * an empty slot calls UIHelper.checkPhone.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_first_child:
			if (firstChild != null) {
				mainRelativeBg
						.setBackgroundResource(R.drawable.main_childer_left_background);
				firstRelative.setBackgroundResource(0);
				secondRelative
						.setBackgroundResource(R.drawable.childer_face_bg);
				thirdRelative
						.setBackgroundResource(R.drawable.childer_face_bg);
				this.mCurrChild = firstChild;
				UpdateUserInfo(mCurrChild);
			} else {
				UIHelper.checkPhone(this);
			}

			break;
		case R.id.relative_second_child:
			if (secondChild != null) {
				mainRelativeBg
						.setBackgroundResource(R.drawable.main_childer_center_background);
				secondRelative.setBackgroundResource(0);
				firstRelative.setBackgroundResource(R.drawable.childer_face_bg);
				thirdRelative
						.setBackgroundResource(R.drawable.childer_face_bg);
				this.mCurrChild = secondChild;
				UpdateUserInfo(secondChild);
			} else {
				UIHelper.checkPhone(this);
			}

			break;
		case R.id.relative_third_child:
			if (thirdChild != null) {
				mainRelativeBg
						.setBackgroundResource(R.drawable.main_childer_right_background);
				thirdRelative.setBackgroundResource(0);
				secondRelative
						.setBackgroundResource(R.drawable.childer_face_bg);
				firstRelative.setBackgroundResource(R.drawable.childer_face_bg);
				this.mCurrChild = thirdChild;
				UpdateUserInfo(thirdChild);
			} else {
				UIHelper.checkPhone(this);
			}
			break;
		case R.id.textView_help:
			// Opens CommWebView with the help page passed in the loader_url extra.
			Intent it = new Intent(MyChilder.this, CommWebView.class);
			it.putExtra("loader_url",
					"http://static.example/pages/help/children_help.html");
			startActivity(it);
		}

	}

	/**
	 * resetUI runs first, so any slot beyond the list size shows the add-child placeholder. For
	 * example, a list of two fills the first two slots and leaves thirdChild null; in a list of
	 * five, only the first three are shown.
	 */
	private void UpdateChildInfo(List<ChildBean> list) {
		resetUI();
		int num = list.size();
		if (list != null && num > 0) {
			firstChild = list.get(0);
			mCurrChild = firstChild;
			mImageloader.DisplayImage(firstChild.getFaceurl(), firstUserFace);
			firstUserName.setText(firstChild.getNickname());
			UpdateUserInfo(firstChild);
			if (num > 1) {
				secondChild = list.get(1);
				mImageloader.DisplayImage(secondChild.getFaceurl(),
						secondUserFace);
				secondUserName.setText(secondChild.getNickname());
			}
			if (num > 2) {
				thirdChild = list.get(2);
				mImageloader.DisplayImage(thirdChild.getFaceurl(),
						thirdUserFace);
				thirdUserName.setText(thirdChild.getNickname());
			}
		} else {
			// With no children, the credit views are hidden and the experience view is given -1,
			// the same value used for an out-of-range result.
			T.showShort(this, "当前没有孩子！");
			mCurrChild = null;
			tv_credit.setVisibility(View.GONE);
			tv_show_credit.setVisibility(View.GONE);
			tv_show_child_info.setText("当前没有孩子");
			mExperienceView.setPercentage(-1);
			mExperienceView.invalidate();
		}
	}

	/**
	 * Clears all four child references and moves the highlight back to the first slot, which
	 * matches the mCurrChild = firstChild that UpdateChildInfo sets next.
	 */
	private void resetUI() {
		mCurrChild = null;
		firstChild = null;
		secondChild = null;
		thirdChild = null;
		firstUserFace.setImageResource(R.drawable.iv_add_child);
		firstUserName.setText(getString(R.string.add_child_text));
		secondUserFace.setImageResource(R.drawable.iv_add_child);
		secondUserName.setText(getString(R.string.add_child_text));
		thirdUserFace.setImageResource(R.drawable.iv_add_child);
		thirdUserName.setText(getString(R.string.add_child_text));

		/* 重载界面后，重置点击的背景和背景图片为小标状态对应的背景 */
		mainRelativeBg
				.setBackgroundResource(R.drawable.main_childer_left_background);
		firstRelative.setBackgroundResource(0);
		secondRelative.setBackgroundResource(R.drawable.childer_face_bg);
		thirdRelative.setBackgroundResource(R.drawable.childer_face_bg);

	}

	/**
	 * A null child changes nothing. The credit is shown as given when it is zero or more and as
	 * "0分" when negative, so -5 shows "0分" and 12 shows "12分"; a result in 1..100 becomes the
	 * percentage, while 0 or 150 gives -1.
	 */
	private void UpdateUserInfo(ChildBean baseinfo) {
		if (baseinfo != null) {
			tv_credit.setVisibility(View.VISIBLE);
			tv_show_credit.setVisibility(View.VISIBLE);
			int points = Integer.valueOf(baseinfo.getCredit());
			if (points >= 0) {
				tv_show_credit.setText(baseinfo.getCredit() + "分");
			} else {
				tv_show_credit.setText("0分");
			}
			tv_show_child_info.setText(StrUtils.generateInfo(baseinfo));
			if (baseinfo.getResult() > 0 && baseinfo.getResult() <= 100) {
				mExperienceView.setPercentage(baseinfo.getResult());
			} else {
				mExperienceView.setPercentage(-1);
			}
			mExperienceView.invalidate();
		}
	}

	/**
	 * Without a network connection, nothing is requested and only a message is shown. The dialog
	 * is created and shown here; handler dismisses and clears it.
	 */
	private void loaderChildList(String uguid, boolean isDialog) {
		if (ApiClient.isNetworkConnected(this)) {
			// isDialog is true in onCreate and for message 200, and false for the broadcast,
			// unbind and empty-list retry refreshes, which update silently.
			if (isDialog) {
				loadDialog = UIHelper.getDialog(this,
						getString(R.string.http_user_init_child_info));
				loadDialog.show();
			}
			// Every call shares the same handler, so the responses of overlapping reloads all
			// write to childList and the slots.
			ApiClient.getChildList(uguid, handler);
		} else {
			T.showLong(this, "网络错误！");
		}
	}

	/**
	 * HttpUtlis.cancelRequest is called with this context before the receiver registered in
	 * onCreate is unregistered.
	 */
	@Override
	protected void onDestroy() {
		HttpUtlis.cancelRequest(this, true);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
