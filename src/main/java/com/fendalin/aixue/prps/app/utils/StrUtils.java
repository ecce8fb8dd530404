/*
 * String and TextView helpers. They build storage keys prefixed with the login guid, check mobile
 * numbers, parse with fallbacks, trim date text, and fill TextViews from an edition enum, defaults
 * or a child's profile.
 */
package com.fendalin.aixue.prps.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import co.melrevo.android.common.StringUtils;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.EditionEnum;
import com.fendalin.aixue.prps.app.view.HandyTextView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtils extends StringUtils{

	/**
	 * Appends the extension, dot included, to the login guid: "a/b.jpg" gives guid + ".jpg". The
	 * name must contain a dot; otherwise lastIndexOf returns -1 and subSequence throws.
	 */
	public static String makeFaceKey(String name) {
		return  AppContext.getInstance().getLoginGuid() + name.subSequence(name.lastIndexOf("."), name.length());
	}

	/**
	 * Each pass overwrites result, so only the last path segment counts: "x/y/z.png" gives guid +
	 * "_z.png".
	 */
	public static String makeObjectKey(String name) {
		String result = "";
		String[] names = name.split("/");
		for (int i = 0; i < names.length; i++) {
			String string = names[i].toString();
			result = AppContext.getInstance().getLoginGuid() + "_" + string;
		}
		return result;
	}

	/**
	 * Keeps the last segment ending in ".mp3" ("a.mp3/b" gives guid + "_a.mp3"), or "" if there is
	 * none.
	 */
	public static String makeRecordKey(String name) {
		String result = "";
		String[] names = name.split("/");
		for (int i = 0; i < names.length; i++) {
			String string = names[i].toString();
			if (string.endsWith(".mp3")) {
				result = AppContext.getInstance().getLoginGuid() + "_" + string;
			}
		}
		return result;
	}

	/**
	 * Requires exactly 11 characters: a 1, one character from the bracket class, then nine digits.
	 * For example, "13812345678" matches.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * If there is no separator, lastIndexOf gives -1 and the whole path is returned.
	 */
	public static String getFaceName(String filePath) {
		if (isBlank(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	public static String fillStr(String name) {
		if (isBlank(name)) {
			return "";
		} else {
			return name;
		}
	}

	/**
	 * Any parse failure, including null or overflow, returns defValue instead.
	 */
	public static long toLong(String str, long defValue) {
		long _l = defValue;
		try {
			_l = Long.parseLong(str);
		} catch (Exception e) {
		}

		return _l;
	}

	/**
	 * Stops at the first edition whose code matches; if none matches, the text is left unchanged.
	 */
	public static void setVersion(TextView textView,String code) {
		for (EditionEnum enums : EditionEnum.values()) {
			if(enums.getEditionCode().equals(code)){
				textView.setText(enums.getEditionName());
				break;
			}
		}
	}

	public static void setBlank(TextView textView,String data,String defValue) {
		
		if(notBlank(data)){
			textView.setText(data);
		}else{
			textView.setText(defValue);
		}
	}
	
	/**
	 * For "yyyy-MM-dd HH:mm:ss" input this returns "MM-dd HH:mm". Input with no ':' makes
	 * substring throw.
	 */
	public static String subDate(String date){
		return date.substring(5, date.lastIndexOf(":"));
	}

	/**
	 * start and end index the trimmed text, so they must lie within its length.
	 */
	public static void addUnderlineText(final Context mContext, final HandyTextView textView,int start,int end) {
		textView.setFocusable(true);
		textView.setClickable(true);
		SpannableStringBuilder stringBuilder=new SpannableStringBuilder(textView.getText().toString().trim());     
		stringBuilder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(stringBuilder);      
	}
	
	/**
	 * Sex 0 is shown as male, any other non-negative value as female, and a negative value as
	 * unset. A missing age shows 0, and missing height or weight show a not-measured label. A null
	 * bean gives the fixed no-info text.
	 */
	public static String generateInfo(ChildBean userBean){
		String result = "";
		if (userBean != null){
			StringBuffer buffer = new StringBuffer();
			if(userBean.getSex()>=0){
				if(userBean.getSex() == 0){
					buffer.append("男\t");
				}else{
					buffer.append("女\t");
				}
			}else{
				buffer.append("未设置\t");
			}
			if(notBlank(userBean.getAge())){
				buffer.append(userBean.getAge() + "岁");
			}else{
				buffer.append("0岁");
			}
			if(notBlank(userBean.getHeight())){
				buffer.append("\t身高:\t"+userBean.getHeight()+"CM\t");
			}else{
				buffer.append("\t身高:\t未体检");
			}
			if(notBlank(userBean.getWeight())){
				buffer.append(" \t体重:\t"+userBean.getWeight()+"KG");
			}else{
				buffer.append(" \t体重:\t未体检");
			}
			result = buffer.toString();
		}else{
			result = "暂无信息";
		}
		return result;
	}
}
