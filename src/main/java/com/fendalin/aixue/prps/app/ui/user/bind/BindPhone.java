/*
 * Full-screen dialog that walks through three steps to bind a phone number, with one ViewFlipper
 * child per step. mCurrentStepIndex runs from 1 to 3 and maps to flipper child index minus one.
 * initStep lazily builds the RegisterStep for that index and caches it, so values typed in earlier
 * steps survive going back, and it rewrites the header and button labels. Moving forward goes
 * through nextActionListener and moving back goes through doPrevious, each flipping the view with
 * a matching slide animation.
 */
package com.fendalin.aixue.prps.app.ui.user.bind;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendalin.aixue.prps.app.R;

/**
 * 绑定手机号主界面
 */
public class BindPhone extends Dialog implements View.OnClickListener {
	private TextView mTvLeft; // 标题
	private TextView mTvRight; // 标题
	private ViewFlipper mViewFlipper; // 步骤切换guider
	private Button mBtnNext; // 下一步/完成按钮
	private Button mBtnPrevious; // 上一步/返回按钮
	private RegisterStep mCurrentStep; // 当前步骤

	/**
	 * Starts at 1. onClick keeps it within 1..3 by dismissing at step 1 and never advancing past
	 * step 3, which initStep relies on because any other value makes it return null.
	 */
	private int mCurrentStepIndex = 1; // 步骤标识

	private ResSetPhone mStepPhone = null;
	private ResSetVerifyCode mSetVerifyCode = null;
	private ResSetPassword mStepSetPassword = null;
	private Context context;

	public BindPhone(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.setContentView(R.layout.dialog_bind_phone);
		this.context = context;
		initUI();
		initClick();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		mTvLeft = (TextView) findViewById(R.id.dialog_left_title);
		mTvRight = (TextView) findViewById(R.id.dialog_right_title);
		mViewFlipper = (ViewFlipper) findViewById(R.id.reg_vf_viewflipper);
		mViewFlipper.setDisplayedChild(0);
		mBtnPrevious = (Button) findViewById(R.id.btn_previous);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(nextActionListener);
	}

	/**
	 * 初始化监听
	 */
	private void initClick() {
		mBtnNext.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
	}

	/**
	 * Every step gets this same listener, so a step can advance the dialog by calling next() on
	 * it.
	 */
	private RegisterStep.onNextActionListener nextActionListener = new RegisterStep.onNextActionListener() {
		@Override
		public void next() {
			mCurrentStepIndex++;
			mCurrentStep = initStep();
			// this is the anonymous listener itself, the same object as nextActionListener; it is
			// re-attached because initStep may have just built a new step.
			mCurrentStep.setOnNextActionListener(this);

			mViewFlipper.setInAnimation(context, R.anim.push_left_in);
			mViewFlipper.setOutAnimation(context, R.anim.push_left_out);
			mViewFlipper.showNext();
		}

	};

	private void doPrevious() {
		mCurrentStepIndex--;
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(nextActionListener);

		mViewFlipper.setInAnimation(context, R.anim.push_right_in);
		mViewFlipper.setOutAnimation(context, R.anim.push_right_out);
		mViewFlipper.showPrevious();
	}

	/**
	 * 初始化步骤
	 */
	private RegisterStep initStep() {
		RegisterStep step = null;
		switch (mCurrentStepIndex) {
		// 第一步
		case 1:
			// Steps are created once and reused, so going back to step 1 keeps the phone number
			// already entered.
			if (mStepPhone == null) {
				mStepPhone = new ResSetPhone(this, context,
						mViewFlipper.getChildAt(0));
			}

			mTvLeft.setText("绑定手机号");
			mTvRight.setText("1/3");
			mBtnPrevious.setText("返    回");
			mBtnNext.setText("下一步");
			step = mStepPhone;
			break;
		// 第二步
		case 2:
			if (mSetVerifyCode == null) {
				mSetVerifyCode = new ResSetVerifyCode(this, context,
						mViewFlipper.getChildAt(1));
			}

			mTvLeft.setText("绑定手机号");
			mTvRight.setText("2/3");
			mBtnPrevious.setText("返    回");
			mBtnNext.setText("下一步");
			step = mSetVerifyCode;
			break;
		// 第三步
		case 3:
			if (mStepSetPassword == null) {
				mStepSetPassword = new ResSetPassword(this, context,
						mViewFlipper.getChildAt(2));
			}

			mTvLeft.setText("绑定手机号");
			mTvRight.setText("3/3");
			mBtnPrevious.setText("返    回");
			mBtnNext.setText("完成");
			step = mStepSetPassword;
			break;

		default:
			break;
		}
		return step;
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_previous: { // 上一步/返回
			if (mCurrentStepIndex <= 1) {
				dismiss();
			} else {
				doPrevious();
			}
		}
			break;
		case R.id.btn_next: { // 下一步 完成
			// On steps 1 and 2 the button advances. On step 3 it only validates and lets the
			// password step submit, and that step dismisses this dialog itself on success.
			if (mCurrentStepIndex < 3) {
				doNext();
			} else {
				if (mCurrentStep.validate()) {
					mCurrentStep.doNext();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	private void doNext() {
		if (mCurrentStep.validate()) {
			// A step that reports isChange hands over to its own doNext instead of advancing at
			// once; otherwise the dialog moves straight to the next step.
			if (mCurrentStep.isChange()) {
				mCurrentStep.doNext();
			} else {
				nextActionListener.next();
			}
		}
	}

	public String getPhoneNumber() {
		// mStepPhone is built during construction by initUI, so this normally returns step 1's
		// number; the empty string covers a null step.
		return mStepPhone != null ? mStepPhone.getPhoneNumber() : "";
	}

}
