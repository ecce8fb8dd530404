/*
 * Renders a child's shared posts as list rows taken from the base class's _data list. Each row
 * shows the post date, text, first image, a record marker and the reply count. It also shows the
 * nickname and face of the one child given to the constructor. The constructor creates two image
 * loaders with different placeholders, one for post images and one for the face. getRealView
 * recycles rows through a ViewHolder stored in the view tag and sets every view on each call.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.common.DateUtils;
import co.melrevo.android.custom.view.ITextView;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.ShareBean;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.utils.StrUtils;

public class ShareAdapter extends ListBaseAdapter {
	private Context mContext;
	/**
	 * The child whose name and face appear on every row, whatever post is shown.
	 */
	private ChildBean mCurrChild;

	public ShareAdapter(Context context, ChildBean child) {
		mContext = context;
		// Post images show the loading drawable until fetched; the face loader below falls back to
		// the default face drawable.
		mImageloader = new Imageloader(mContext, R.drawable.image_loading);
		mFaceLoader = new Imageloader(context, R.drawable.image_default_face);
		mCurrChild = child;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.item_listview_child_share, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Entries in _data are cast to ShareBean, so only ShareBean items may be put in this
		// adapter.
		ShareBean item = (ShareBean) _data.get(position);
		vh.tv_date.setText(DateUtils.getTime(item.getTime()));
		// getImages() is used without a null check; its size picks both the image area and the
		// text line limit.
		int img_len = item.getImages().size();
		if(StrUtils.notBlank(item.getFun_content())){
			vh.itv_ques_content.setVisibility(View.VISIBLE);
			vh.itv_ques_content.setText(item.getFun_content());
		}else{
			vh.itv_ques_content.setVisibility(View.GONE);
		}
		// Only the first image is shown. With an image the text is cut to 3 lines, without one to
		// 5, so a post with 4 images shows image 0 and 3 text lines.
		if (img_len > 0) {
			vh.itv_ques_content.setMaxLines(3);
			vh.frameLayout_img.setVisibility(View.VISIBLE);
			mImageloader.DisplayImage(item.getImages().get(0).getFileUrl(), vh.iv_ques_image);
		} else {
			vh.frameLayout_img.setVisibility(View.GONE);
			vh.itv_ques_content.setMaxLines(5);
		}
		// The record area is only shown or hidden here; no audio is bound to it.
		if(StrUtils.notBlank(item.getRecord())){
			vh.relativeLayout_record.setVisibility(View.VISIBLE);
		}else{
			vh.relativeLayout_record.setVisibility(View.GONE);
		}
		// The count is followed by the "回复" label, so 2 comments show as "2回复".
		vh.tv_answer_num.setText(item.getComment_num() + "回复");
		vh.tv_user_name.setText(mCurrChild.getNickname());
		mFaceLoader.DisplayImage(mCurrChild.getFaceurl(), vh.iv_user_face);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_date;
		public TextView tv_user_name;
		public TextView tv_answer_num;
		public FrameLayout frameLayout_img;
		public ImageView iv_ques_image;
		public ITextView itv_ques_content;
		public ImageView iv_user_face;
		public RelativeLayout relativeLayout_record;

		public ViewHolder(View rootView) {
			tv_date = (TextView) rootView.findViewById(R.id.textView_question_publish_date);
			frameLayout_img = (FrameLayout) rootView.findViewById(R.id.frameLayout_question_content);
			iv_ques_image = (ImageView) rootView.findViewById(R.id.imageView_item_question_content);
			itv_ques_content = (ITextView) rootView.findViewById(R.id.itextview_ques_content);
			iv_user_face = (ImageView) rootView.findViewById(R.id.iv_user_face);
			tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
			tv_answer_num = (TextView) rootView.findViewById(R.id.textView_answer_num);
			relativeLayout_record = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_record);
		}
	}
}
