/*
 * Shows a child's question statistics in four rows of three numbers each: questions answered,
 * questions right and accuracy. onCreate reads the ChildBean, builds the views, and sends one
 * ApiClient.getEkaoInfo request for the child's uguid. The refresh button sends the same request
 * again. Both requests use the shared handler. The handler shows a wait dialog when a request
 * starts and dismisses it on success or failure. A successful reply is decoded and parsed into a
 * list of EkaoBean, and UpdateUI then copies each bean into the row matching its position in the
 * list.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.EkaoBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class EkaoRecord extends BaseActivity {
	private Imageloader mImageloader;
	private ImageView iv_top_back, iv_top_refresh;
	private TextView tv_center_text;
	private CircleImageView mUserFace;

	private TextView tv_left_language_num, tv_boby_language_num,
			tv_right_language_num;

	private TextView tv_left_math_num, tv_body_math_num, tv_right_math_num;

	private TextView tv_left_english_num, tv_body_english_num,
			tv_right_english_num;

	private TextView tv_left_total_num, tv_body_total_num, tv_right_total_num;

	private ChildBean mChildBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_ekao_record);
		// mCurrentBean is not what this reads: mChildBean is read by initUI and by every request,
		// so it is assigned before either runs; the intent must carry a ChildBean under the key
		// "child_model".
		mChildBean = (ChildBean) this.getIntent().getExtras()
				.getSerializable("child_model");
		// The loader is created before initUI because initUI calls DisplayImage on it to fill the
		// face view from the child's face URL.
		mImageloader = new Imageloader(this, R.drawable.image_loading);
		initUI();
		initEvent();
		// This is the first load. Later loads come only from the refresh button, which sends the
		// same request to the same handler.
		ApiClient.getEkaoInfo(mChildBean.getUguid(), handler);
	}

	@Override
	public void initUI() {
		iv_top_back = (ImageView) this.findViewById(R.id.iv_top_left_back);
		iv_top_back.setVisibility(View.VISIBLE);
		iv_top_back.setImageResource(R.drawable.title_top_left_back);
		iv_top_refresh = (ImageView) this.findViewById(R.id.iv_top_right_set);
		iv_top_refresh.setImageResource(R.drawable.title_top_right_refresh);
		tv_center_text = (TextView) this.findViewById(R.id.tv_top_center_text);
		tv_center_text.setText(EkaoRecord.this
				.getString(R.string.title_ekao_record));
		mUserFace = (CircleImageView) findViewById(R.id.iv_user_face);

		mImageloader.DisplayImage(mChildBean.getFaceurl(), mUserFace);

		tv_left_language_num = (TextView) this
				.findViewById(R.id.tv_left_language_num);
		tv_boby_language_num = (TextView) this
				.findViewById(R.id.tv_boby_language_num);
		tv_right_language_num = (TextView) this
				.findViewById(R.id.tv_right_language_num);

		tv_left_math_num = (TextView) this.findViewById(R.id.tv_left_math_num);
		tv_body_math_num = (TextView) this.findViewById(R.id.tv_body_math_num);
		tv_right_math_num = (TextView) this
				.findViewById(R.id.tv_right_math_num);

		tv_left_english_num = (TextView) this
				.findViewById(R.id.tv_left_english_num);
		tv_body_english_num = (TextView) this
				.findViewById(R.id.tv_body_english_num);
		tv_right_english_num = (TextView) this
				.findViewById(R.id.tv_right_english_num);

		tv_left_total_num = (TextView) this
				.findViewById(R.id.tv_left_total_num);
		tv_body_total_num = (TextView) this
				.findViewById(R.id.tv_body_total_num);
		tv_right_total_num = (TextView) this
				.findViewById(R.id.tv_right_total_num);
	}

	@Override
	public void initEvent() {
		// Both title views share one listener that tells them apart by view id.
		iv_top_back.setOnClickListener(listener);
		iv_top_refresh.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_top_left_back:
				EkaoRecord.this.finish();
				break;
			case R.id.iv_top_right_set:
				ApiClient.getEkaoInfo(mChildBean.getUguid(), handler);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the dialog created by the most recent onStart, so that onSuccess and onFailure can
	 * dismiss it.
	 */
	Dialog waitDialog = null;

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (null != waitDialog) {
				waitDialog.dismiss();
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			// A new dialog is built for each request, so the refresh button shows one again on
			// every press.
			waitDialog = UIHelper.getDialog(EkaoRecord.this, "正在努力收集信息中");
			waitDialog.show();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				if (null != waitDialog) {
					waitDialog.dismiss();
				}
				// The reply body goes through Des3.decode before fastjson parses it as ServerData.
				// Any exception thrown by the decode or by either parse is caught below and only
				// printed, and the views keep their earlier numbers.
				ServerData data = JSON.parseObject(Des3.decode(content),
						ServerData.class);
				// Only code 200 leads to UpdateUI. Any other code leaves the screen unchanged and
				// shows no message.
				if (data.getCode() == 200) {
					List<EkaoBean> ekaoBeans = JSON.parseArray(data.getData(),
							EkaoBean.class);
					UpdateUI(ekaoBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The list index alone picks the row: 0 fills the views whose ids name language, 1 math, 2
	 * English and 3 total. Entries after index 3 are ignored. A shorter list leaves the remaining
	 * rows as they were, so a two-bean reply updates only the first two rows. In each row a blank
	 * count shows "0" and a blank accuracy shows "0%". Non-blank values are shown exactly as
	 * received.
	 */
	private void UpdateUI(List<EkaoBean> ekaoBeans) {
		for (int i = 0; i < ekaoBeans.size(); i++) {
			if (i == 0) {
				String total_question_num = ekaoBeans.get(i)
						.getTotal_question_num();
				String total_question_right_num = ekaoBeans.get(i)
						.getTotal_question_right_num();
				String accuracy = ekaoBeans.get(i).getAccuracy();
				if (StrUtils.isBlank(total_question_num)) {
					tv_left_language_num.setText("0");
				} else {
					tv_left_language_num.setText(total_question_num);
				}
				if (StrUtils.isBlank(total_question_right_num)) {
					tv_boby_language_num.setText("0");
				} else {
					tv_boby_language_num.setText(total_question_right_num);
				}
				// Only the accuracy fallback carries a percent sign. Non-blank accuracy text is
				// set unchanged, so any sign in it comes from the server.
				if (StrUtils.isBlank(accuracy)) {
					tv_right_language_num.setText("0%");
				} else {
					tv_right_language_num.setText(accuracy);
				}
			}
			if (i == 1) {
				String total_question_num = ekaoBeans.get(i)
						.getTotal_question_num();
				String total_question_right_num = ekaoBeans.get(i)
						.getTotal_question_right_num();
				String accuracy = ekaoBeans.get(i).getAccuracy();
				if (StrUtils.isBlank(total_question_num)) {
					tv_left_math_num.setText("0");
				} else {
					tv_left_math_num.setText(total_question_num);
				}
				if (StrUtils.isBlank(total_question_right_num)) {
					tv_body_math_num.setText("0");
				} else {
					tv_body_math_num.setText(total_question_right_num);
				}
				if (StrUtils.isBlank(accuracy)) {
					tv_right_math_num.setText("0%");
				} else {
					tv_right_math_num.setText(accuracy);
				}
			}
			if (i == 2) {
				String total_question_num = ekaoBeans.get(i)
						.getTotal_question_num();
				String total_question_right_num = ekaoBeans.get(i)
						.getTotal_question_right_num();
				String accuracy = ekaoBeans.get(i).getAccuracy();
				if (StrUtils.isBlank(total_question_num)) {
					tv_left_english_num.setText("0");
				} else {
					tv_left_english_num.setText(total_question_num);
				}
				if (StrUtils.isBlank(total_question_right_num)) {
					tv_body_english_num.setText("0");
				} else {
					tv_body_english_num.setText(total_question_right_num);
				}
				if (StrUtils.isBlank(accuracy)) {
					tv_right_english_num.setText("0%");
				} else {
					tv_right_english_num.setText(accuracy);
				}
			}
			// Index 3 is the last position handled, and it fills the total row.
			if (i == 3) {
				String total_question_num = ekaoBeans.get(i)
						.getTotal_question_num();
				String total_question_right_num = ekaoBeans.get(i)
						.getTotal_question_right_num();
				String accuracy = ekaoBeans.get(i).getAccuracy();
				if (StrUtils.isBlank(total_question_num)) {
					tv_left_total_num.setText("0");
				} else {
					tv_left_total_num.setText(total_question_num);
				}
				if (StrUtils.isBlank(total_question_right_num)) {
					tv_body_total_num.setText("0");
				} else {
					tv_body_total_num.setText(total_question_right_num);
				}
				if (StrUtils.isBlank(accuracy)) {
					tv_right_total_num.setText("0%");
				} else {
					tv_right_total_num.setText(accuracy);
				}
			}
		}
	}
}
