/*
 * Shows a chat between the logged-in parent and one child's robot (passed in as the child_model
 * extra), and lets the parent send text, a picked or camera photo, or a press-to-talk voice clip.
 * Every fetch goes through ApiClient.getChatMessage with the shared loadHander, whose reply is
 * Des3-decoded, parsed as ServerData and handed to UpdateUI. mCurrState decides whether a batch
 * replaces the list or is put at its head, and select_id carries the paging cursor between
 * fetches. A successful send, the refresh button and an update broadcast all reset to INIT_STATE
 * with select_id "0" and reload, while pull-down uses REFRESH_STATE to load more items ahead of
 * the current ones.
 */
package com.fendalin.aixue.prps.app.ui.child;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.melrevo.android.common.ImageStorage;
import co.melrevo.android.common.ImageUtils;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChatBean;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.push.PushGeTuiReceiver;
import com.fendalin.aixue.prps.app.ui.adapter.ChatAdapter;
import com.fendalin.aixue.prps.app.ui.base.IRecord;
import com.fendalin.aixue.prps.app.ui.base.RecordBase;
import com.fendalin.aixue.prps.app.utils.FileUtils;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 机器人与家长在线交流界面
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class InteractActivity extends RecordBase implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	private AppContext appContext;// 全局Context
	public static final int INIT_STATE = 1; // 加载数据时状态
	public static final int REFRESH_STATE = 2; // 刷新数据时状态

	private ImageView iv_left_back;// 顶部左侧返回按钮
	private ImageView iv_right_refresh;// 顶部右侧刷新按钮
	private TextView tv_center_title;// 顶部中间标题

	/**
	 * INIT_STATE makes the next loaded batch replace the whole list and shows a blocking dialog
	 * while it loads; UpdateUI then moves to REFRESH_STATE, where batches are prepended.
	 */
	private int mCurrState = INIT_STATE;// 状态变量

	private ChildBean mChildBean = null; // 孩子对象
	private List<ChatBean> mChatBeans = new ArrayList<ChatBean>();// 聊天信息列表对象
	private ChatAdapter mAdapter;// 聊天信息适配器
	private PullToRefreshListView mListView; // 下拉列表控件
	private ImageButton ibtn_take_photo;// 拍照按钮
	private Button btn_send_msg;// 发送信息按钮
	private EditText edit_input_msg; // 发送消息输入框

	private IntentFilter mIntentFilter = null;// 广播过滤器

	/**
	 * Press-to-talk state: downY is where the finger went down, moveState is set once it slides up
	 * far enough to cancel, and fileName is the millisecond timestamp naming the clip being
	 * recorded.
	 */
	private boolean moveState = false;
	private float downY;
	private String fileName = null;
	private ImageView ibtn_take_record;
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true for every event so the view keeps receiving MOVE and UP after DOWN.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A second DOWN while already recording is ignored, so only one recorder and timer
				// thread run at a time.
				if (RECODE_STATE != RECORD_ING) {
					RECODE_STATE = RECORD_ING;
					downY = event.getY();
					fileName = String.valueOf(System.currentTimeMillis());
					recorder = new IRecord(fileName);
					showVoiceDialog(2);
					recorder.start();
					myThread();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				// Two thresholds leave a dead band: with downY 300, moving to 240 (60 up) enters
				// cancel mode, coming back to 285 (15) leaves it, and at 270 (30) the current mode
				// is kept.
				if (downY - moveY > 50) {
					moveState = true;
					showVoiceDialog(1);
				}
				if (downY - moveY < 20) {
					moveState = false;
					showVoiceDialog(2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP and CANCEL both end recording, but only if one is running; the recorder is
				// stopped and the timer thread interrupted before deciding whether to send.
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					recorder.stop();
					timeThread.interrupt(); // 关闭录音线程
					voiceValue = 0.0;
					// A release after sliding up discards the clip without sending; a clip shorter
					// than MIN_TIME only warns and returns to RECORD_NO.
					if (!moveState) {
						if (recodeTime < MIN_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						} else {
							// Looks for the clip under the record path, named after fileName with
							// an .mp3 suffix; any trimmed text in the input box is sent along with
							// it.
							File file = new File(FileUtils.getRecordPath() + File.separator + fileName +".mp3");
							if (!file.exists()){
								UIHelper.showTips(InteractActivity.this,R.drawable.tips_error, "文件出错啦！");
							}else{
								String message = edit_input_msg.getText().toString().trim();
								sendMessage(message,file.getAbsolutePath());
							}
						}
					}
					moveState = false;
				}
				break;
			default:
				break;
			}

			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_interact);
		appContext = (AppContext) getApplication();
		mIntentFilter = new IntentFilter("com.fendalin.aixue.prps.app.ui.family.action.UPDATE_CHATMESSAGE");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, mIntentFilter);
		// 获取ChildDialog传递过来的孩子对象
		mChildBean = (ChildBean) getIntent().getSerializableExtra("child_model");
		// initUI needs mChildBean for the adapter's face URL, so the extra must be read before it
		// runs.
		initUI();
		initEvent();
		// 加载聊天信息
		ApiClient.getChatMessage(appContext.getLoginGuid(),mChildBean.getUguid(),select_id,loadHander);
	}

	@Override
	public void initUI() {
		iv_left_back = (ImageView) findViewById(R.id.iv_top_left_back);
		iv_left_back.setVisibility(View.VISIBLE);
		iv_left_back.setImageResource(R.drawable.title_top_left_back);

		iv_right_refresh = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_right_refresh.setImageResource(R.drawable.title_top_right_refresh);

		tv_center_title = (TextView) findViewById(R.id.tv_top_center_text);
		tv_center_title.setText(getString(R.string.title_parent_interact));

		ibtn_take_photo = (ImageButton) findViewById(R.id.ibtn_take_photo);
		ibtn_take_record = (ImageView) findViewById(R.id.ibtn_take_record);
		btn_send_msg = (Button) findViewById(R.id.btn_send_message);
		edit_input_msg = (EditText) findViewById(R.id.editText_input_message);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);

		// The adapter is given mChatBeans itself, so UpdateUI edits that same list and then calls
		// notifyDataSetChanged.
		mAdapter = new ChatAdapter(this, mChatBeans,mChildBean.getFaceurl());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {
		iv_left_back.setOnClickListener(this);
		iv_right_refresh.setOnClickListener(this);
		ibtn_take_photo.setOnClickListener(this);
		ibtn_take_record.setOnTouchListener(onTouchListener);
		btn_send_msg.setOnClickListener(this);
	}

	/**
	 * 拍照、获取照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The pick request returns a picked image; its path comes from the content Uri, falling back to
		// the non-standard Uri form when that is blank.
		case REQUEST_PICK:
			if (resultCode == RESULT_OK&& data.getData() != null) {
				// 获取path
				String pp = ImageUtils.getAbsoluteImagePath(this, data.getData());
				// 如果没有获取到使用下面返回数据获取方法
				if (StrUtils.isBlank(pp)) {
					pp = ImageUtils.getAbsolutePathFromNoStandardUri(data.getData());
				}
				try {
					// 对图像进行预处理
					Bitmap bitmap = ImageStorage.revitionImageSize(pp);
					// The saved name is the source file's name between its last slash and last
					// dot, e.g. /sdcard/DCIM/a.b.jpg gives a.b; the resized bitmap is saved and
					// then sent from the image path as a.b.jpg.
					String photoName = pp.substring(pp.lastIndexOf("/") + 1, pp.lastIndexOf("."));
					boolean states = FileUtils.saveBitmap(bitmap, photoName);// 保存图像
					if (states){
						// The text sent with a photo is not trimmed and may be empty.
						String message = edit_input_msg.getText().toString();
						sendMessage(message,FileUtils.getImagePath() + File.separator+  photoName + ".jpg");
					}else {
						T.showShort(this, getString(R.string.image_error));
					}
				} catch (IOException e) {
					e.printStackTrace();
					T.showShort(this, getString(R.string.image_error));
				}
			}else {
				T.showShort(this, "取消操作!");
			}
			break;
		// The camera request is a shot read back from tempFileName.
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				try {
					// Reads the shot back through the Uri built from tempFileName and then handles
					// it the same way as a picked image.
					Uri takeUri = ImageUtils.getPicUri(tempFileName);
					String smallimagepath = takeUri.getPath();
					Bitmap bitmap = ImageStorage.revitionImageSize(smallimagepath);
					String photoName = smallimagepath.substring(smallimagepath.lastIndexOf("/") + 1, smallimagepath.lastIndexOf("."));
					boolean states = FileUtils.saveBitmap(bitmap, photoName);
					if (states){
						String message = edit_input_msg.getText().toString();
						sendMessage(message,FileUtils.getImagePath() + File.separator+  photoName + ".jpg");
					}else {
						T.showShort(this, getString(R.string.image_error));
					}
				} catch (IOException e) {
					e.printStackTrace();
					T.showShort(this, getString(R.string.image_error));
				}
			}
			break;
		}
	}

	private void sendMessage(String message,String path){
		// Posts text and an optional file path (null for plain text) for this child; a progress
		// dialog shows from onStart until success or failure.
		ApiClient.sendChat(appContext.getLoginGuid(),mChildBean.getUguid(),message, path, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (loaderDialog != null) {
					loaderDialog.dismiss();
				}
				T.showShort(InteractActivity.this, "发送失败！");
			}
			@Override
			public void onStart() {
				super.onStart();
				loaderDialog = UIHelper.getDialog(InteractActivity.this, "正在发送信息");
				loaderDialog.show();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					String json = Des3.decode(content);
					ServerData data = JSON.parseObject(json, ServerData.class);
					if (loaderDialog != null) {
						loaderDialog.dismiss();
					}
					// Once the reply parses, the input is cleared and success is shown whatever
					// the code; only code 200 resets to INIT_STATE with select_id "0" and reloads
					// the whole list.
					edit_input_msg.setText("");
					T.showShort(InteractActivity.this, "发送成功！");
					if (data.getCode() == 200) {
						select_id = "0";
						mCurrState = INIT_STATE;
						ApiClient.getChatMessage(appContext.getLoginGuid(), mChildBean.getUguid(), select_id, loadHander);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (loaderDialog != null) {
						loaderDialog.dismiss();
					}
					T.showShort(InteractActivity.this, "发送失败！");
				}
			}
		});
	}
	
	// 更新UI
	private void UpdateUI(List<ChatBean> list) {
		// Example: an INIT load returning ids 40, 41, 42 replaces the list and sets select_id to
		// 40; a pull-down sent with 40 that returns 37, 38, 39 puts them ahead, giving 37 to 42,
		// and select_id becomes 37.
		switch (mCurrState) {
		case INIT_STATE: // 加载状态
			mChatBeans.clear();
			// The state switches even for an empty batch, though loadHander only calls this with a
			// non-empty list.
			mCurrState = REFRESH_STATE; // 切换到刷新状态
			// 列表非空时才更新
			if (list != null && list.size() != 0) {
				// 初始化配置用户显示的数下标
				select_id = list.get(0).getId();
				// 数据加载
				mChatBeans.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case REFRESH_STATE:// 刷新状态
			if (list != null && list.size() != 0) {
				// 初始化配置用户显示的数下标
				select_id = list.get(0).getId();
				// 查询数据添加到列表头部
				mChatBeans.addAll(0, list);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_top_left_back:
			finish();
			break;
		// 刷新按钮
		case R.id.iv_top_right_set:
			mCurrState = INIT_STATE;
			// Same full reload as after a send: the cursor is reset so the list is rebuilt from
			// scratch.
			select_id = "0";
			ApiClient.getChatMessage(appContext.getLoginGuid(),mChildBean.getUguid(),select_id,loadHander);
			break;
			
		// 拍照按钮
		case R.id.ibtn_take_photo:
			onCreateDialog(DIALOG_PHOTO_WAY);
			break;
			
		// 消息发送按钮
		case R.id.btn_send_message:
			String message = edit_input_msg.getText().toString().trim();
			if (StrUtils.notBlank(message)) {
				sendMessage(message,null);
			} else {
				T.showShort(this, "发送消息不能为空！");
			}
			break;
		}
	}

	/**
	 * 列表项是最后一项时的执行操作
	 */
	@Override
	public void onLastItemVisible() {

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps the current select_id, the first item id of the last accepted batch, so the
		// returned batch is prepended.
		mCurrState = REFRESH_STATE;
		// 下拉刷新实现
		ApiClient.getChatMessage(appContext.getLoginGuid(),mChildBean.getUguid(),select_id,loadHander);
	}

	/**
	 * 退出时
	 */
	@Override
	protected void onDestroy() {
		// Stops any playback in the adapter, then drops the receiver registered in onCreate.
		mAdapter.closePlay();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/*
	 * 广播接收者，用于接收聊天信息更新广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// A matching update reloads everything from select_id "0", cancels the push
			// notification under the current NOTIFY_ID and then resets that shared static to 0.
			if (intent.getAction().equals("com.fendalin.aixue.prps.app.ui.family.action.UPDATE_CHATMESSAGE")) {
				select_id = "0";
				mCurrState = INIT_STATE;
				ApiClient.getChatMessage(appContext.getLoginGuid(),mChildBean.getUguid(),select_id,loadHander);
				// 清除通知
				appContext.getNotificationManager().cancel(PushGeTuiReceiver.NOTIFY_ID);
				PushGeTuiReceiver.NOTIFY_ID = 0;
			}
		}
	};

	/**
	 * Shared by sendMessage and loadHander; each handler dismisses whichever dialog was last
	 * assigned here.
	 */
	private Dialog loaderDialog = null;
	// 加载聊天信息回调处理
	AsyncHttpResponseHandler loadHander = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (loaderDialog != null) {
				loaderDialog.dismiss();
			}
			mListView.onRefreshComplete();
		}

		@Override
		public void onStart() {
			super.onStart();
			// 开始加载时显示进度条
			if (mCurrState == INIT_STATE) {
				loaderDialog = UIHelper.getDialog(InteractActivity.this, "正在加载聊天信息");
				loaderDialog.show();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				String json = Des3.decode(content);
				ServerData data = JSON.parseObject(json, ServerData.class);
				mListView.onRefreshComplete();
				if (loaderDialog != null) {
					loaderDialog.dismiss();
				}
				// A non-200 code or an empty batch shows the no-records toast and leaves both the
				// list and mCurrState untouched.
				if (data.getCode() == 200) {
					List<ChatBean> list = JSON.parseArray(data.getData(),ChatBean.class);
					if (list != null	&& list.size() > 0) {
						UpdateUI(list);
					} else {
						T.showShort(InteractActivity.this, "暂无聊天记录！");
					}
				} else {
					T.showShort(InteractActivity.this, "暂无聊天记录！");
				}
			} catch (Exception e) {
				// A decode or parse error closes the spinner and dialog with no toast.
				e.printStackTrace();
				if (loaderDialog != null) {
					loaderDialog.dismiss();
				}
				mListView.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Paging cursor sent with every fetch: "0" for a full reload, otherwise the id of the first
	 * item in the last batch UpdateUI accepted.
	 */
	public String select_id = "0";
}
