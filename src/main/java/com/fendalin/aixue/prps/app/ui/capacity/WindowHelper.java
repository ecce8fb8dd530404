/*
 * Builds and shows the popup dialogs of a watch settings screen: calling the watch, choosing a
 * call-back number, a two-entry list, a settings menu, and its sub-pages for two mode choices,
 * family numbers, an SOS number, an alarm time and the device number. Each dialog is inflated from
 * a layout, made focusable and outside-touchable, and placed with showAtLocation so that it sits
 * above the anchor view's top edge. Every dialog is stored in the one static mPopupWindow, and its
 * listeners read that field when they fire. setCapacityWatch opens the menu, and each menu button
 * dismisses it and opens a sub-page. Each sub-page's back icon dismisses itself and reopens the
 * menu, passing the same IwatchBean along.
 */
package com.fendalin.aixue.prps.app.ui.capacity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import co.melrevo.android.common.T;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.DeviceInfo;
import com.fendalin.aixue.prps.app.entity.IwatchBean;
import com.fendalin.aixue.prps.app.utils.StrUtils;

import java.util.Calendar;

public class WindowHelper {
	
	/**
	 * Holds the popup created most recently by any method here. Each method overwrites it, and the
	 * anonymous listeners read it when they run, so they act on whichever popup was assigned last.
	 */
	public static PopupWindow mPopupWindow;
	
	public static Context context;
	
	public static void callWatch(final Context context,View view,DeviceInfo watchinfo,IwatchBean iwatchBean) {
		// Integer.valueOf parses the string resource, so a value that is not a plain integer
		// throws NumberFormatException here, before anything is shown. The number is used as a
		// pixel offset.
		final int bottom = Integer.valueOf(context
				.getString(R.string.user_qrcode_size));
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_widow_one_main, null);
		// Both dimensions wrap the content, so the offset applied below is not tied to the popup's
		// actual height.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The y position is the anchor's screen top minus the resource value. For example, an
		// anchor at y 800 with a value of 300 shows the popup's top at y 500.
		mPopupWindow.showAtLocation(view,Gravity.NO_GRAVITY,location[0],location[1] - bottom);
		final ImageView iv_sure = (ImageView) contentView.findViewById(R.id.iv_device_sure);
		iv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		// A touch that reaches the content view itself, rather than being handled by a clickable
		// child, closes the popup and is consumed.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		TextView phone_set = (TextView) contentView.findViewById(R.id.tv_show_phone);
		// With no nickname, the label shows a fixed prefix and the DeviceInfo phone number.
		// Otherwise it shows the nickname and the IwatchBean phone number.
		if (watchinfo.getSt_nickname() == null) {
			phone_set.setText("爱学手表："+ watchinfo.getPhone_no());
		} else {
			phone_set.setText(watchinfo.getSt_nickname()+":"+iwatchBean.getPhone_no());
		}
	}
	
	public static void backCallPhone(final Context context,View view,final IwatchBean  watchinfo) {
		// A one-element array lets the anonymous listeners below write the chosen number. The
		// string "0" means no number has been chosen, and confirm refuses it.
		final String phone[] = {"0"};
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_widow_two, null);
		final int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		// The height is the same value that is later subtracted from the anchor's top, so the
		// popup's lower edge lands on that top edge.
		mPopupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// For example, an anchor top of 900 with a value of 400 places the window from y 500 to y
		// 900.
		mPopupWindow.showAtLocation(view,Gravity.NO_GRAVITY,location[0],location[1] - bottom);
		
		final EditText back_editext = (EditText) contentView.findViewById(R.id.editText_phone);
		ImageView phone_sure = (ImageView) contentView.findViewById(R.id.iv_device_sure);
		phone_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without stored numbers the typed number is the choice, read at confirm; blank is none.
				if (back_editext.getVisibility() == View.VISIBLE) {
					String typed = back_editext.getText().toString().trim();
					phone[0] = StrUtils.isBlank(typed) ? "0" : typed;
				}
				// This is reached in both modes. In radio mode, phone[0] stays "0" until a button
				// is checked, so confirming without a pick only shows the toast.
				if (phone[0].equals("0")) {
					T.showShort(context, "回拨的号码不能为空");					
				}else {
					mPopupWindow.dismiss();					
				}
			}
		});
		
		// Same dismiss-on-touch behaviour as the other dialogs: a touch that lands on the content
		// view rather than on a child ends the dialog.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		/**
		 * 单选视图控件
		 */
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup);
		RadioButton num_01 = (RadioButton) contentView.findViewById(R.id.radioButtom_num_01);
		RadioButton num_02 = (RadioButton) contentView.findViewById(R.id.radioButtom_num_02);
		RadioButton num_03 = (RadioButton) contentView.findViewById(R.id.radioButtom_num_03);
		
		// All three buttons start unchecked, so the group has no selection and phone[0] keeps its
		// "0" marker until the user picks.
		num_01.setChecked(false);
		num_02.setChecked(false);
		num_03.setChecked(false);
		
		// The radio list is used when at least one of the three stored numbers is non-blank. The
		// free-text field is used only when all three are blank.
		if (!StrUtils.isBlank(watchinfo.getFamily_no1()) || !StrUtils.isBlank(watchinfo.getFamily_no2()) || !StrUtils.isBlank(watchinfo.getSos_no())) {			
			back_editext.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@SuppressLint("ResourceAsColor")
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// An id outside the three cases leaves phone[0] unchanged.
					switch (checkedId) {
					case R.id.radioButtom_num_01:
						phone[0] = watchinfo.getFamily_no1();
						break;
					case R.id.radioButtom_num_02:
						phone[0] = watchinfo.getFamily_no2();
						break;
					case R.id.radioButtom_num_03:
						phone[0] = watchinfo.getSos_no();
						break;
					}
				}
			});
		}else {
			back_editext.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			// This takes whatever the field holds at setup. The field is visible in this branch,
			// so the confirm handler reads it again and replaces this value before it is checked.
			phone[0] = back_editext.getText().toString().trim();					
		}
		
		// Each button shows its stored number when that number is non-blank and is removed
		// otherwise, so only non-blank numbers can be picked. For example, a blank family_no2
		// leaves a group of two buttons.
		if (StrUtils.notBlank(watchinfo.getFamily_no1())) {
			num_01.setText(watchinfo.getFamily_no1());
		}else {
			num_01.setVisibility(View.GONE);
		}
		
		if (StrUtils.notBlank(watchinfo.getFamily_no2())) {
			num_02.setText(watchinfo.getFamily_no2());
		}else {
			num_02.setVisibility(View.GONE);
		}
		
		if (StrUtils.notBlank(watchinfo.getSos_no())) {
			num_03.setText(watchinfo.getSos_no());
		}else {
			num_03.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  查看电子围栏--全部
	 * @param context
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void showRailWindow(final Context context, View view) {
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popup_widow_three, null);
		// The height is fixed to the parsed resource value, the same number that positions the
		// other dialogs.
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		// getHeight returns the height passed to the constructor, so this offset equals bottom, as
		// in the other dialogs.
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - mPopupWindow.getHeight());
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		TextView home_rail = (TextView) v.findViewById(R.id.textView_rail_01);
		// Both list entries and the confirm icon only close the popup.
		home_rail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		TextView school_rail = (TextView) v.findViewById(R.id.textView_rail_02);
		school_rail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		ImageView sure_phone = (ImageView) v.findViewById(R.id.iv_device_sure);
		sure_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
	}
	
	/**
	 * 电子围栏--全部
	 * @param context
	 * @param view
	 */
	public static void setRailWindow(final Context context, View view) {
		
	}	

	/******
	 *  设置手表功能
	 * @param context
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void setCapacityWatch(final Context context,View view,final IwatchBean bean) {
		
		// This menu reads user_qrcode_sizes, a different string resource from the one the other
		// dialogs use, for both its height and its offset.
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_sizes));
		View v = LayoutInflater.from(context).inflate(R.layout.popup_widow_four, null);
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,bottom);
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		// The window's lower edge is aligned with the anchor's top, as in the sub-pages this menu
		// opens.
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		RadioButton raidButton_01 = (RadioButton) v.findViewById(R.id.radioButton_set_01);
		RadioButton raidButton_02 = (RadioButton) v.findViewById(R.id.radioButton_set_02);
		RadioButton raidButton_03 = (RadioButton) v.findViewById(R.id.radioButton_set_03);
		RadioButton raidButton_04 = (RadioButton) v.findViewById(R.id.radioButton_set_04);
		RadioButton raidButton_05 = (RadioButton) v.findViewById(R.id.radioButton_set_05);
		RadioButton raidButton_06 = (RadioButton) v.findViewById(R.id.radioButton_set_06);
		
		// The menu is dismissed before the sub-page opens because the sub-page reassigns
		// mPopupWindow. Dismissing afterwards would close the new sub-page instead. The clicked
		// button becomes the sub-page's anchor.
		raidButton_01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCallMode(context, v,bean);
			}
		});
		
		// Opens the second mode page, using the same dismiss-first order.
		raidButton_02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setWorkMode(context, v,bean);
			}
		});
		
		// Opens the family-number page, which is prefilled from the bean.
		raidButton_03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setKinshipNum(context, v,bean);
			}
		});
		
		// Opens the SOS-number page, which is prefilled from the bean.
		raidButton_04.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setSosNum(context, v,bean);
			}
		});
		
		// Opens the alarm page with its time picker.
		raidButton_05.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setClock(context, v,bean);
			}
		});
		
		// Opens the device-number page, which is prefilled from the bean when its phone number is
		// non-blank.
		raidButton_06.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setDeviceNum(context, v,bean);
			}
		});

	}
	
	/**
	 * 设置呼叫模式
	 * @param context
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void setCallMode(final Context context,View view,final IwatchBean bean) {
		
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_call_mode, null);
		// The height is fixed to the parsed resource, so the lower edge meets the anchor's top
		// edge.
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		// This layout and the work-mode layout use the same view ids, so each findViewById
		// resolves within its own inflated view.
		RadioGroup modes = (RadioGroup) v.findViewById(R.id.raidogroup_modes);
		RadioButton button = (RadioButton) v.findViewById(R.id.radioButtom_mode_01);
		RadioButton button1 = (RadioButton) v.findViewById(R.id.radioButtom_mode_02);
		
		modes.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Only the two mode ids are handled. Any other id matches no case.
				switch (checkedId) {
				case R.id.radioButtom_mode_01:
					break;
				case R.id.radioButtom_mode_02:
					break;
				}			
			}
		});
		
		// Back closes this page and reopens the settings menu, anchored at the back icon and given
		// the same bean.
		ImageView iv_back = (ImageView) v.findViewById(R.id.iv_device_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCapacityWatch(context,v,bean);
			}
		});
		
		// The confirm icon does not close this page. It is left open until back or a touch on the
		// content view.
		ImageView iv_sure = (ImageView) v.findViewById(R.id.iv_device_sure);
		iv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});		
	}
	
	/**
	 * 设置工作模式
	 */
	@SuppressWarnings("deprecation")
	public static void setWorkMode(final Context context,View view,final IwatchBean bean) {
		
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_work_mode, null);
		// Built the same way as the call-mode page, from its own layout.
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		RadioGroup modes = (RadioGroup) v.findViewById(R.id.raidogroup_modes);
		RadioButton button = (RadioButton) v.findViewById(R.id.radioButtom_mode_01);
		RadioButton button1 = (RadioButton) v.findViewById(R.id.radioButtom_mode_02);
		
		modes.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.radioButtom_mode_01:
					break;
				case R.id.radioButtom_mode_02:
					break;
				}
			
			}
		});
		
		// Back returns to the settings menu, dismissing this page first because the menu reassigns
		// the shared field.
		ImageView iv_back = (ImageView) v.findViewById(R.id.iv_device_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCapacityWatch(context,v,bean);
			}
		});
		
		ImageView iv_sure = (ImageView) v.findViewById(R.id.iv_device_sure);
		iv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	
	/*****
	 * 设置亲情号码
	 * @param context
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void setKinshipNum(final Context context,View view,final IwatchBean bean) {
		
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_kinship_num, null);
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Gives the window a background. On older platform versions, PopupWindow closes on outside
		// touch or Back only when a background is set. The deprecated BitmapDrawable constructor
		// is why warnings are suppressed here.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());												
		// The window resizes when the soft keyboard opens, so the number fields can stay in view
		// while typing.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		/*** 设置号码  */
		final EditText phone_no1 = (EditText) v.findViewById(R.id.editText_num_01);
		final EditText phone_no2 = (EditText) v.findViewById(R.id.editText_num_02);
		// Both fields are prefilled from the bean. A null number shows as an empty field.
		phone_no1.setText(bean.getFamily_no1());
		phone_no2.setText(bean.getFamily_no2());
		
		// Back discards any edits and returns to the settings menu.
		ImageView iv_back = (ImageView) v.findViewById(R.id.iv_device_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCapacityWatch(context,v,bean);
			}
		});
		
		ImageView iv_sure = (ImageView) v.findViewById(R.id.iv_device_sure);
		iv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank field is accepted. A non-blank field must pass StrUtils.isMobileNum. The
				// first number is checked first, so only the first failure is reported. For
				// example, a valid first number and "12" in the second gives the second message.
				if (StrUtils.notBlank(phone_no1.getText().toString().trim()) && !StrUtils.isMobileNum(phone_no1.getText().toString().trim()) ) {
					T.showShort(context, "号码1不符合规则");
				}else if(StrUtils.notBlank(phone_no2.getText().toString().trim()) && !StrUtils.isMobileNum(phone_no2.getText().toString().trim())){
					T.showShort(context, "号码2不符合规则");
				}else {
					mPopupWindow.dismiss();
				}
			}
		});
				
	}
	
	/*****
	 * 设置SOS号码
	 * @param context
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void setSosNum(final Context context,View view,final IwatchBean bean) {
		
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_sos_num, null);
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The background and soft-input mode serve the same purposes as on the family-number page.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());												
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		/*** 设置号码  */
		final EditText sos_no = (EditText) v.findViewById(R.id.editText_sosnum);
		// The field is prefilled with the stored SOS number.
		sos_no.setText(bean.getSos_no());
		
		ImageView iv_back = (ImageView) v.findViewById(R.id.iv_device_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCapacityWatch(context,v,bean);
			}
		});
		
		ImageView iv_sure = (ImageView) v.findViewById(R.id.iv_device_sure);
		iv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page closes only when the trimmed text passes StrUtils.isMobileNum.
				// Otherwise a toast is shown and the page stays open.
				if (StrUtils.isMobileNum(sos_no.getText().toString().trim())) {
					mPopupWindow.dismiss();
				}else {
					T.showShort(context, "手机号码不符合规则");
				}
				
			}
		});
	}
	
	/*****
	 * 设置闹钟
	 * @param context
	 * @param view
	 */	
	@SuppressWarnings("deprecation")
	public static void setClock(final Context context,View view,final IwatchBean bean) {
		
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_clock, null);
		// Unlike the number pages, this one sets no background and no soft-input mode.
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, bottom);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		
		ImageView iv_sure = (ImageView) v.findViewById(R.id.iv_device_sure);
		RadioButton button = (RadioButton) v.findViewById(R.id.radionButton_clock_switch);
		
		ImageView iv_back = (ImageView) v.findViewById(R.id.iv_device_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCapacityWatch(context,v,bean);
			}
		});
		
		// Confirm only closes the page.
		iv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timepicker);
		// The picker shows hours 0 to 23, with no AM/PM selector.
		timePicker.setIs24HourView(true);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		// The callback reads the hour and minute back from the picker through getCurrentHour and
		// getCurrentMinute, which are deprecated getters.
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,int minute) {
				Calendar c = Calendar.getInstance();
				// Calendar.set fills year, month, day, hour and minute in that order. Here year,
				// month and day are zero, and the hour and minute come from the picker.
				c.set(0,0,0,timePicker.getCurrentHour(),timePicker.getCurrentMinute());
			}
		});
	}
	
	/**
	 * 设置设备号
	 * @param context
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void setDeviceNum(final Context context,View view,final IwatchBean bean) {
		
		int bottom = Integer.valueOf(context.getString(R.string.user_qrcode_size));
		View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_device_num, null);
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, bottom);
		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The background and soft-input mode serve the same purposes as on the family-number page.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());												
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int [] loc = new int[2];
		view.getLocationOnScreen(loc);
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,loc[0],loc[1] - bottom);
		
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		ImageView iv_back = (ImageView) v.findViewById(R.id.iv_device_back);
		ImageView iv_sure = (ImageView) v.findViewById(R.id.iv_device_sure);
		final EditText editNum = (EditText) v.findViewById(R.id.editText_dnum);
		
		// The field is prefilled only when the stored phone number is non-blank. Otherwise it
		// keeps the layout's own content.
		if (StrUtils.notBlank(bean.getPhone_no())) {
			editNum.setText(bean.getPhone_no());
		}
		
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				setCapacityWatch(context,v,bean);
			}
		});
		
		iv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty entry is rejected with its own message before the format check runs.
				// Text that is not blank but fails isMobileNum gets the format message. Only a
				// passing number closes the page.
				if (StrUtils.isBlank(editNum.getText().toString().trim())) {
					T.showShort(context, "手机号码不能为空");
				}else if(StrUtils.isMobileNum(editNum.getText().toString().trim())){
					mPopupWindow.dismiss();
				}else {
					T.showShort(context, "手机号码不符合规则");
				}
			}
		});
	}

}
