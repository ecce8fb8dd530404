/*
 * Runs a three-page password recovery dialog. A ViewFlipper holds one page per step, and each page
 * is driven by an UpdateStep object: phone, verification code, then new password.
 * mCurrentStepIndex (1 to 3) selects the step, and initStep builds it on first use and relabels
 * the title and buttons. The shared nextActionListener raises the index and flips forward when a
 * step's server call succeeds. Back steps backward, or closes the dialog on the first page; Next
 * validates the current step and then either calls it or moves straight on.
 */
package com.fendalin.aixue.prps.app.ui.user.change;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendalin.aixue.prps.app.R;

public class ChangeCode extends Dialog implements View.OnClickListener {

    /**
     * Kept for building steps and for loading the flip animations.
     */
    private Context context;

    private TextView mTvLeft, mTvRight;
    private ViewFlipper mViewFlipper;
    private Button mBtnPrevious, mBtnNext;

    /**
     * Step that the buttons act on; it is always the object initStep returned for the current
     * index.
     */
    private UpdateStep mCurrentStep;
    /**
     * 1-based step number; onClick keeps it within 1..3 by dismissing at 1 and submitting at 3
     * instead of moving past either end.
     */
    private int mCurrentStepIndex = 1;

    //==============================================================
    // 找回密码流程分为3步
    //==============================================================
    private PswSetPhone mStepPhone = null;
    private PswSetVerifyCode mSetVerifyCode = null;
    private PswSetPassword mStepSetPassword = null;


    public ChangeCode(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // The layout must be set before initUI, because every findViewById there reads from it.
        setContentView(R.layout.dialog_user_change_code);

        this.context = context;

        // initUI runs before initClick because the click handler uses mCurrentStep, which initUI
        // sets. nextActionListener is already non-null here, since field initializers run before
        // the constructor body.
        initUI();
        initClick();
    }

    private void initUI() {
        mTvLeft = (TextView) findViewById(R.id.dialog_left_title);
        mTvRight = (TextView) findViewById(R.id.dialog_right_title);
        mViewFlipper = (ViewFlipper) findViewById(R.id.reg_vf_viewflipper);
        // Page 0 matches the starting index 1; the flipper child index stays one below
        // mCurrentStepIndex.
        mViewFlipper.setDisplayedChild(0);
        mBtnPrevious = (Button) findViewById(R.id.btn_previous);
        mBtnNext = (Button) findViewById(R.id.btn_next);

        // initStep writes the title and button labels, so the four views above must be looked up
        // first.
        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);
    }

    private void initClick() {
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
    }

    private void doPrevious() {
        // The index is lowered before initStep so that the cached step for the earlier page comes
        // back, with its inputs still in place.
        mCurrentStepIndex--;
        mCurrentStep = initStep();
        mCurrentStep.setOnNextActionListener(nextActionListener);
        mViewFlipper.setInAnimation(context, R.anim.push_right_in);
        mViewFlipper.setOutAnimation(context, R.anim.push_right_out);
        mViewFlipper.showPrevious();
    }

    /**
     * On first use, builds the step for the current index, binds it to flipper child index-1, and
     * caches it in its own field so later visits reuse the same object. It also sets the title,
     * the "n/3" counter and the button labels, and Next reads 完成 on step 3. An index outside 1..3
     * returns null.
     */
    private UpdateStep initStep() {
        UpdateStep updateStep = null;
        switch (mCurrentStepIndex) {
            case 1:
                if (mStepPhone == null) {
                    mStepPhone = new PswSetPhone(this, context,
                            mViewFlipper.getChildAt(0));
                }
                updateStep = mStepPhone;
                mTvLeft.setText("找回密码");
                mTvRight.setText("1/3");
                mBtnPrevious.setText("返    回");
                mBtnNext.setText("下一步");
                break;
            case 2:
                if (mSetVerifyCode == null) {
                    mSetVerifyCode = new PswSetVerifyCode(this, context,
                            mViewFlipper.getChildAt(1));
                }
                updateStep = mSetVerifyCode;
                mTvLeft.setText("找回密码");
                mTvRight.setText("2/3");
                mBtnPrevious.setText("返    回");
                mBtnNext.setText("下一步");
                break;
            case 3:
                if (mStepSetPassword == null) {
                    mStepSetPassword = new PswSetPassword(this, context,
                            mViewFlipper.getChildAt(2));

                }
                updateStep = mStepSetPassword;
                mTvLeft.setText("找回密码");
                mTvRight.setText("3/3");
                mBtnPrevious.setText("返    回");
                mBtnNext.setText("完成");
                break;
        }
        return updateStep;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_previous:
                // On the first page, Back closes the whole dialog rather than stepping to index 0.
                if (mCurrentStepIndex <= 1) {
                    dismiss();
                    return;
                }
                doPrevious();
                break;
            case R.id.btn_next:
                // Steps 1 and 2 go through doNext, which may skip the server call. Step 3 always
                // validates and then submits, and the password step dismisses this dialog itself
                // on success.
                if (mCurrentStepIndex < 3) {
                    doNext();
                    return;
                }
                if (mCurrentStep.validate()) {
                    mCurrentStep.doNext();
                }
                break;
            default:
                break;
        }
    }

    private void doNext() {
        if (mCurrentStep.validate()) {
            // isChange false means the step already succeeded and its input was not edited since.
            // For example, going back from step 3 to step 2 and pressing Next moves on without
            // checking the code again.
            if (mCurrentStep.isChange()) {
                mCurrentStep.doNext();
            } else {
                nextActionListener.next();
            }

        }
    }

    /**
     * Handed to each step, which calls next() after a successful server reply. Advancing here
     * keeps the index, the current step and the shown page in agreement. The left-push animations
     * mirror the right-push ones in doPrevious.
     */
    private UpdateStep.onNextActionListener nextActionListener = new UpdateStep.onNextActionListener() {
        @Override
        public void next() {
            mCurrentStepIndex++;
            mCurrentStep = initStep();
            mCurrentStep.setOnNextActionListener(nextActionListener);
            mViewFlipper.setInAnimation(context, R.anim.push_left_in);
            mViewFlipper.setOutAnimation(context, R.anim.push_left_out);
            mViewFlipper.showNext();
        }
    };

    /**
     * Returns the number the phone step stored during its last validate. That is null if the last
     * validate failed, and an empty string only if the phone step was never built.
     */
    public String getPhoneNumber() {
        return mStepPhone != null ? mStepPhone.getPhoneNumber() : "";
    }
}
