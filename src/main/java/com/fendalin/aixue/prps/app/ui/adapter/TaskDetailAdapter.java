/*
 * Shows one question and its answers as a list of AnswerBean items: the item at position 0 uses
 * the question layout and the name given to the constructor, and later items use the answer layout
 * and each item's own nickname. getRealView inflates or reuses a row with its ViewHolder, then
 * bindData fills in subject, time, text, face, a strip of image thumbnails and, when the item has
 * a recording, a voice bubble. Tapping a thumbnail opens PhotoViewer at that image's index in the
 * item's list. Voice bubbles in all rows share the inherited nowPlayBubble field, so starting one
 * stops the one playing before it.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.common.DateUtils;
import co.melrevo.android.custom.view.ITextView;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.AnswerBean;
import com.fendalin.aixue.prps.app.ui.PhotoViewer;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.view.BubbleListener;
import com.fendalin.aixue.prps.app.view.PlayBubble;

public class TaskDetailAdapter extends ListBaseAdapter {
	private Context mContext;
	private String nick_name;
	/**
	 * bindData casts mContext to Activity to read the screen width, so an Activity context is
	 * expected here; faces and pictures get separate loaders because each has its own placeholder
	 * image.
	 */
	public TaskDetailAdapter(Context mContext,String user_name) {
		this.mContext = mContext;
		mFaceLoader = new Imageloader(mContext, R.drawable.image_default_face);
		mImageloader = new Imageloader(mContext, R.drawable.image_loading);
		nick_name=user_name;
	}

	// The question row has its own layout, so the list recycles its view apart from the answers'.
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first row, and only when there is data, gets the index just past the base
		// types, which is the slot added by getViewTypeCount.
		return position == 0 && _data.size() > 0 ? super.getViewTypeCount() : super.getItemViewType(position);
	}

	@Override
	@SuppressLint("InflateParams")
	protected View getRealView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		View view = null;

		// A recycled view with no holder tag is treated like no view at all and is inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			if(position==0){  //第一项
				view = getLayoutInflater(parent.getContext()).inflate(
						R.layout.item_user_question_detail, null);
				vh = new ViewHolder(view); // 封装findViewbyId操作
				view.setTag(vh);
			}else{
				//如果答案条目为0，要显示“未回答”
				if(_data.size()>0){
					view = getLayoutInflater(parent.getContext()).inflate(
							R.layout.item_listview_homework_detail, null);
					vh = new ViewHolder(view); // 封装findViewbyId操作
					view.setTag(vh);
				}else{//无回答
					view = getLayoutInflater(parent.getContext()).inflate(
							R.layout.view_not_user_answer, null);
					view.setTag(vh);
				}
			}


		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
			// A reused row still holds the previous item's thumbnails, so they are cleared before
			// new ones are added.
			vh.linearLayout_imgs.removeAllViews();
		}

		return bindData(vh, view, position);

	}

	/**
	 * 封装数据
	 */
	private View bindData(final ViewHolder vh, View view, int position) {
		// Positions index _data directly, so the question row's content is also the first
		// AnswerBean.
		final AnswerBean item = (AnswerBean)_data.get(position);
		vh.tv_subject.setText(item.getsName());
		vh.tv_publish_date.setText(DateUtils.getTime(item.getAdate()));
		if(item.getImages()!=null&&item.getImages().size()>0){
			vh.linearLayout_imgs.setVisibility(View.VISIBLE);
			WindowManager windowManager=((Activity)mContext).getWindowManager();
			Display display=windowManager.getDefaultDisplay();
			int screenWidth=display.getWidth();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			for (int i = 0; i < item.getImages().size(); i++) {
				ImageView imgView = new ImageView(mContext);
				// Four square thumbnails per row, each a quarter of the width left after 55dp; for
				// example, 1080 px at density 3 gives (1080 - 165) / 4 = 228 px, with a 7.5 px
				// right margin.
				int size=(int)((screenWidth-55*dm.density)/4);
				LayoutParams lp = new LayoutParams(size, size);
				lp.rightMargin=(int)(2.5*dm.density);
				imgView.setLayoutParams(lp);
				imgView.setScaleType(ScaleType.FIT_XY);
				// The loop index is copied into a final local so the click listener opens the
				// viewer on the image that was tapped.
				final int index=i;
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					PhotoViewer.showImagePrivew(mContext,index,item.getImages());
					}
				});
				imgView.setTag(item.getImages().get(i));
				// A blank URL or one ending in "portrait.gif" is not fetched; the loading
				// placeholder is shown instead.
				if (!StrUtils.isBlank(item.getImages().get(i).getFileUrl())&& !item.getImages().get(i).getFileUrl().endsWith("portrait.gif"))mImageloader
						.DisplayImage(item.getImages().get(i).getFileUrl(), imgView);
				else{
					imgView.setImageResource(R.drawable.image_loading);
				}
				vh.linearLayout_imgs.addView(imgView);
			}
		}else{
			vh.linearLayout_imgs.removeAllViews();
			vh.linearLayout_imgs.setVisibility(View.GONE);
		}
		if(StrUtils.notBlank(item.getAcontent())){
			vh.itv_answer_text.setVisibility(View.VISIBLE);
			vh.itv_answer_text.setText(item.getAcontent().trim());
		}else{
			vh.itv_answer_text.setVisibility(View.GONE);
		}
		// The first row shows the name passed to the constructor instead of the item's nickname.
		if(position==0)vh.tv_user_name.setText(nick_name);
		else vh.tv_user_name.setText(item.getNickname());
		mFaceLoader.DisplayImage(item.getFaceurl(), vh.iv_user_face);

		if(StrUtils.notBlank(item.getRecord())){
			// Clearing first keeps a reused row from stacking a second bubble next to the old one.
			vh.linearLayout_record.removeAllViews();
			vh.linearLayout_record.setVisibility(View.VISIBLE);
			PlayBubble pb=new PlayBubble(mContext);
			vh.linearLayout_record.addView(pb);
			pb.setBubbleListener(new BubbleListener() {
				@Override
				public void playStart(PlayBubble b) {
					// Bubbles are told apart by view id, and a new start stops the one playing
					// before it, so at most one bubble plays at a time.
					if(nowPlayBubble!=null&&nowPlayBubble.getId()!=b.getId())
						nowPlayBubble.stopPlay();
					nowPlayBubble=b;
				}

				@Override
				public void playStoped(PlayBubble b) {

				}

				@Override
				public void playFail(PlayBubble b) {

				}

				@Override
				public void playCompletion(PlayBubble b) {

				}
			});
			pb.setAudioUrl(item.getRecord(),position);
		}else{
			vh.linearLayout_record.setVisibility(View.GONE);
			vh.linearLayout_record.removeAllViews();
		}


		return view;
	}

	/**
	 * Caches the child views of one inflated row so they are looked up once, not on every bind.
	 */
	static class ViewHolder {
		private TextView tv_subject;
		private TextView tv_publish_date;
		private TextView tv_user_name;
		private ImageView iv_user_face;
		private LinearLayout linearLayout_imgs;
		private ITextView itv_answer_text;
		private LinearLayout linearLayout_record;

		public ViewHolder(View view) {
			tv_subject = (TextView) view
					.findViewById(R.id.textView_question_subject);
			tv_user_name=(TextView)view.findViewById(R.id.tv_user_name);
			iv_user_face=(ImageView)view.findViewById(R.id.iv_user_face);
			itv_answer_text=(ITextView)view.findViewById(R.id.itextview_ques_content);
			tv_publish_date = (TextView) view
					.findViewById(R.id.textview_item_answer_time);
			linearLayout_imgs = (LinearLayout) view
					.findViewById(R.id.linear_image_container);
			linearLayout_record=(LinearLayout)view.findViewById(R.id.linearLayout_record);
		}
	}
}
