/*
 * Screen for sending user feedback. The send button reads the trimmed feedback and contact text,
 * checks that the feedback is not blank and that the network is up, then posts both with the login
 * guid through ApiClient.sendFeedBack. The response handler drives a wait dialog built on each
 * click: it shows the dialog on start and dismisses it on failure or success. A reply is
 * Des3-decoded and parsed as ServerData, and only code 200 counts as sent, which thanks the user
 * and closes the screen.
 */
package com.fendalin.aixue.prps.app.ui.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class UserFeedback extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;
	private EditText editText_content, editText_contact; // 反馈内容，联系方式
	private Button btn_send_feedback;
	private ImageView iv_left_back, iv_right_refresh;
	private TextView tv_center_title;
	/**
	 * Built anew on every send click and shared with the async response callbacks, which show and
	 * dismiss it.
	 */
	private Dialog waitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		appContext = (AppContext) getApplication();
		initUI();
		initEvent();
	}

	@Override
	public void initUI() {
		iv_left_back = (ImageView) findViewById(R.id.iv_top_left_back);
		iv_left_back.setVisibility(View.VISIBLE);
		iv_left_back.setImageResource(R.drawable.title_top_left_back);
		iv_right_refresh = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_right_refresh.setVisibility(View.GONE);
		tv_center_title = (TextView) findViewById(R.id.tv_top_center_text);
		tv_center_title.setText(getString(R.string.title_user_feedback));
		editText_content = (EditText) findViewById(R.id.editText_feedback);
		editText_contact = (EditText) findViewById(R.id.editText_contact_way);
		btn_send_feedback = (Button) findViewById(R.id.btn_send_feedback);

	}

	@Override
	public void initEvent() {
		iv_left_back.setOnClickListener(this);
		btn_send_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_back:
			finish();
			break;
		case R.id.btn_send_feedback:
			waitDialog = UIHelper.getDialog(UserFeedback.this, "正在提交...");
			final String content = editText_content.getText().toString()
					.trim();
			String contact = editText_contact.getText().toString().trim();
			// Feedback text is required, but contact may be empty and is sent as typed after
			// trimming.
			if (StrUtils.notBlank(content)) {
				if (ApiClient.isNetworkConnected(UserFeedback.this)) {
					ApiClient.sendFeedBack(appContext.getLoginGuid(), content,
							contact, new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									if (waitDialog != null) {
										waitDialog.dismiss();
									}
									T.showShort(UserFeedback.this, "发送失败！");
								}

								@Override
								public void onStart() {
									super.onStart();
									if (waitDialog != null) {
										waitDialog.show();
									}
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									String s = null;
									try {
										if (waitDialog != null) {
											waitDialog.dismiss();
										}
										// The reply is Des3-encrypted JSON; a decode or parse
										// failure lands in the catch below after the dialog has
										// already been dismissed.
										s = Des3.decode(content);
										ServerData serverData = JSON
												.parseObject(s,
														ServerData.class);
										// Any code other than 200 is reported as a failure and the
										// screen stays open, so the typed text is kept for another
										// try.
										if (serverData.getCode() == 200) {
											T.showShort(UserFeedback.this,
													"感谢您宝贵的建议，稍候我们会回复您！");
											UserFeedback.this.finish();
										} else {
											T.showShort(UserFeedback.this,
													"发送失败！");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							});

				} else {
					T.showShort(UserFeedback.this,
							getString(R.string.error_network));
				}
			} else {
				T.showShort(UserFeedback.this,
						getString(R.string.null_feedback_hint));
			}
			break;
		}
	}
}
