/*
 * Shows a shared post and its comments in one list. Position 0 is the post itself and uses the
 * name and time given to the constructor; later positions are comments. Every item in _data is
 * read as a CommentBean. bindData builds a row of square thumbnails, and tapping one opens
 * PhotoViewer at that image's index. It also sets HTML-rendered text and the author's face, and
 * when a record exists it adds a PlayBubble for audio. Each bubble's playStart handler stops the
 * bubble held in nowPlayBubble if its id differs, then stores itself there, so starting one
 * recording stops the last one.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.common.DateUtils;
import co.melrevo.android.common.L;
import co.melrevo.android.custom.view.ITextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.CommentBean;
import com.fendalin.aixue.prps.app.ui.PhotoViewer;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.view.BubbleListener;
import com.fendalin.aixue.prps.app.view.PlayBubble;

public class ShareDetailAdapter extends ListBaseAdapter{
	
	private Context mContext;
	/**
	 * Name and time for the post row at position 0; these replace that item's own nickname and
	 * time.
	 */
	private String nick_name;
	private String time;
	
	public ShareDetailAdapter(Context context, String nick_name, String time)
	{
		mContext = context;
		mImageloader = new Imageloader(mContext, R.drawable.image_loading);
		mFaceLoader = new Imageloader(context, R.drawable.image_default_face);
		this.nick_name=nick_name;
		this.time=time;
	}

	@SuppressLint("InflateParams") 
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;		
		if (convertView == null || convertView.getTag(R.drawable.icon+position) == null)
		{
			// Position 0 gets the post layout and other positions the comment layout; the
			// no-comment layout is chosen only when _data is empty.
			if(position==0)
				convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_user_share_detail,null);
			else if(_data.size()>0)
				convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_listview_comment_detail,null);
			else
				convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.view_not_user_comment,null);

			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} 
		else
		{
			vh = (ViewHolder) convertView.getTag(R.drawable.icon+position);
			// Clears thumbnails left from the previous binding before bindData adds new ones.
			vh.linearLayout_imgs.removeAllViews();
		}
		return bindData(vh, convertView,position);
	}
	
	private View bindData(ViewHolder vh, View convertView, int position)
	{		
		final CommentBean item = (CommentBean) _data.get(position);
		L.d("BB", "json---"+JSON.toJSONString(item));
		// The post row shows the constructor's time; comment rows show their own.
		if(position==0)
			vh.tv_publish_date.setText(DateUtils.getTime(time));
		else
			vh.tv_publish_date.setText(DateUtils.getTime(item.getTime()));		
		if(item.getImages()!=null&&item.getImages().size()>0)
		{
			vh.linearLayout_imgs.setVisibility(View.VISIBLE);
			// The context is cast to Activity to read the screen width, so this adapter must be
			// built with an Activity.
			int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			for(int i=0;i<item.getImages().size();i++)
			{
				ImageView imgView = new ImageView(mContext);
				// Each click handler captures its own index so PhotoViewer opens at the tapped
				// image.
				final int index = i;
				// Four thumbnails fit across after subtracting 55dp. A 1080 px wide screen at
				// density 3 gives (1080 - 165) / 4 = 228.75, truncated to 228 px squares.
				int size = (int) ((width-55*dm.density)/4);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
				// At density 3 the 2.5dp gap is 7.5, truncated to 7 px.
				layoutParams.rightMargin = (int) (2.5 * dm.density);
				imgView.setLayoutParams(layoutParams);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoViewer.showImagePrivew(mContext, index, item.getImages());
					}
				});
				imgView.setTag(item.getImages().get(i));
				// Blank URLs and URLs ending in "portrait.gif" are not loaded; those thumbnails
				// show the loading drawable.
				if(!StrUtils.isBlank(item.getImages().get(i).getFileUrl())&&!item.getImages().get(i).getFileUrl().endsWith("portrait.gif"))
					mImageloader.DisplayImage(item.getImages().get(i).getFileUrl(), imgView);
				else
					imgView.setImageResource(R.drawable.image_loading);
				vh.linearLayout_imgs.addView(imgView);
			}
		}
		else
		{
			vh.linearLayout_imgs.setVisibility(View.GONE);
			vh.linearLayout_imgs.removeAllViews();
		}
		if(StrUtils.notBlank(item.getComment_content()))
		{
			vh.itv_answer_text.setVisibility(View.VISIBLE);
			// Comment content is trimmed and parsed as HTML before display.
			vh.itv_answer_text.setText(Html.fromHtml(item.getComment_content().trim()));
		}else
			vh.itv_answer_text.setVisibility(View.GONE);
		if(position==0)
			vh.tv_user_name.setText(nick_name);
		else 
			vh.tv_user_name.setText(item.getNickname());
		mFaceLoader.DisplayImage(item.getFaceurl(), vh.iv_user_face);
		// Any non-null record gets a bubble, including an empty string, unlike the notBlank check
		// used for share rows.
		if(item.getRecord()!=null)
		{
			// Old bubbles are removed first so a row holds only one.
			vh.linearLayout_record.removeAllViews();
			vh.linearLayout_record.setVisibility(View.VISIBLE);
			PlayBubble bubble = new PlayBubble(mContext);
			vh.linearLayout_record.addView(bubble);
			bubble.setBubbleListener(new BubbleListener() {					
				@Override
				public void playStoped(PlayBubble playBubble) {}					
				@Override
				public void playStart(PlayBubble playBubble) {
					// Bubbles are compared by view id; a different playing bubble is stopped
					// before the new one becomes current.
					if(nowPlayBubble != null && nowPlayBubble.getId() != playBubble.getId()){
						nowPlayBubble.stopPlay();
					}
					nowPlayBubble = playBubble;
				}					
				@Override
				public void playFail(PlayBubble playBubble) {}					
				@Override
				public void playCompletion(PlayBubble playBubble) {}
			});
			L.d("TAG", "录音地址："+item.getRecord());
			// The row position is passed along with the audio URL.
			bubble.setAudioUrl(item.getRecord(),position);
		}else{
			vh.linearLayout_record.setVisibility(View.GONE);
			vh.linearLayout_record.removeAllViews();
		}
		return convertView;
	}

	/**
	 * The fields are private, but the enclosing adapter can still read them because this is a
	 * nested class.
	 */
	static class ViewHolder
	{
		private TextView tv_publish_date;
		private ImageView iv_user_face;
		private TextView tv_user_name;
		private LinearLayout linearLayout_imgs;
		private ITextView itv_answer_text;
		private LinearLayout linearLayout_record;
				
		public ViewHolder(View rootView)
		{
			tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
			iv_user_face = (ImageView) rootView.findViewById(R.id.iv_user_face);
			itv_answer_text = (ITextView) rootView.findViewById(R.id.itextview_ques_content);
			tv_publish_date = (TextView) rootView.findViewById(R.id.textview_item_answer_time);
			linearLayout_imgs=(LinearLayout)rootView.findViewById(R.id.linear_image_container);
			linearLayout_record = (LinearLayout) rootView.findViewById(R.id.linearLayout_record);
		}
	}
}
