/*
 * Binds chat messages to list rows. A message whose user guid equals the logged-in guid, ignoring
 * case, gets the right-hand layout and the user's own face; any other message gets the left-hand
 * layout and the peer face URL given to the constructor. bindData fills the time, avatar and text,
 * then chooses an attachment by file URL suffix: a .mp3 file gets a PlayBubble in the record area,
 * and a .jpg file gets a thumbnail that opens PhotoViewer. All rows share nowPlayBubble, so
 * starting one clip stops the one playing before, and closePlay lets the host stop playback.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChatBean;
import com.fendalin.aixue.prps.app.entity.FileModel;
import com.fendalin.aixue.prps.app.ui.PhotoViewer;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.view.BubbleListener;
import com.fendalin.aixue.prps.app.view.CircleImageView;
import com.fendalin.aixue.prps.app.view.PlayBubble;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatBean> mChatBeans;
	/**
	 * There are two loaders with different placeholders: the default face for avatars and a
	 * loading image for attached pictures.
	 */
	private Imageloader mImageloader = null;
	private Imageloader mFaceloader = null;
	private String ufaceUrl;
	private String faceUrl;

	public ChatAdapter(Context mContext, List<ChatBean> mChatBeans,
			String faceUrl) {
		this.mContext = mContext;
		this.mChatBeans = mChatBeans;
		this.mFaceloader = new Imageloader(mContext,
				R.drawable.image_default_face);
		this.mImageloader = new Imageloader(mContext, R.drawable.image_loading);
		// Login info must exist when the adapter is built. The user's own face URL is read once
		// here and does not follow later changes.
		this.ufaceUrl = AppContext.getInstance().getLoginInfo().getFaceurl();
		this.faceUrl = faceUrl;
	}

	@Override
	public int getCount() {
		return mChatBeans == null ? 0 : mChatBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatBeans == null ? null : mChatBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The bubble that most recently started playing, shared by every row.
	 */
	private PlayBubble nowPlayBubble = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatBean chatBean = mChatBeans.get(position);
		ViewHolder mHolder;
		// An existing view is reused only if it carries a tag under R.drawable.icon plus position;
		// otherwise a side-specific layout is inflated.
		if (convertView != null
				&& convertView.getTag(R.drawable.icon + position) != null) {
			mHolder = (ViewHolder) convertView.getTag(R.drawable.icon
					+ position);
		} else {
			// getUguid must be non-null, since calling equalsIgnoreCase on null throws
			// NullPointerException.
			if (chatBean.getUguid()
					.equalsIgnoreCase(AppContext.getInstance().getLoginGuid())) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_user_chat_right, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_user_chat_left, null);
			}
			mHolder = new ViewHolder(convertView);
		}
		return bindData(mHolder, convertView, chatBean, position);
	}

	public void closePlay() {
		if (nowPlayBubble != null) {
			nowPlayBubble.stopPlay();
		}
	}

	static class ViewHolder {
		public CircleImageView iv_user_face;
		public TextView tv_show_time;
		public TextView tv_user_name;
		public TextView tv_chat_content;
		public ImageView iv_show_image;
		public RelativeLayout relativeLayout_record;

		public ViewHolder(View view) {
			iv_user_face = (CircleImageView) view
					.findViewById(R.id.iv_user_face);
			tv_show_time = (TextView) view.findViewById(R.id.tv_show_time);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_chat_content = (TextView) view
					.findViewById(R.id.tv_chat_content);
			iv_show_image = (ImageView) view.findViewById(R.id.iv_show_image);
			relativeLayout_record = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_record);
		}
	}

	private View bindData(final ViewHolder vh, View convertView,
			final ChatBean chatBean, final int position) {
		vh.tv_show_time.setText(StrUtils.subDate(chatBean.getDate()));
		String guid = chatBean.getUguid();
		if (guid.equalsIgnoreCase(AppContext.getInstance().getLoginGuid())) {
			mFaceloader.DisplayImage(ufaceUrl, vh.iv_user_face);
		} else {
			mFaceloader.DisplayImage(faceUrl, vh.iv_user_face);
		}
		if (StrUtils.notBlank(chatBean.getMessage())) {
			vh.tv_chat_content.setVisibility(View.VISIBLE);
			vh.tv_chat_content.setText(chatBean.getMessage());
		} else {
			vh.tv_chat_content.setVisibility(View.GONE);
		}

		final String fileUrl = chatBean.getFileurl();
		// The attachment type depends only on a case-sensitive URL suffix: "a.mp3" plays as audio,
		// while "a.MP3" or "a.JPG" reaches the final branch and shows no attachment.
		if (StrUtils.notBlank(fileUrl) && fileUrl.endsWith(".mp3")) {
			vh.relativeLayout_record.setVisibility(View.VISIBLE);
			vh.iv_show_image.setVisibility(View.GONE);
			// A new PlayBubble is created and added to the record layout on each bind.
			final PlayBubble playBubble = new PlayBubble(mContext);
			vh.relativeLayout_record.addView(playBubble);
			playBubble.setBubbleListener(new BubbleListener() {
				@Override
				public void playStart(PlayBubble dongTaiBubble) {
					// A different bubble starting stops the previous one, matched by view id. The
					// same bubble restarting is not stopped, and either way it becomes the current
					// one.
					if (nowPlayBubble != null
							&& nowPlayBubble.getId() != dongTaiBubble.getId()) {
						nowPlayBubble.stopPlay();
					}
					nowPlayBubble = dongTaiBubble;
				}

				@Override
				public void playStoped(PlayBubble dongTaiBubble) {
				}

				@Override
				public void playCompletion(PlayBubble dongTaiBubble) {
				}

				@Override
				public void playFail(PlayBubble dongTaiBubble) {
				}
			});
			playBubble.setAudioUrl(fileUrl, position);
		} else if (StrUtils.notBlank(fileUrl) && fileUrl.endsWith(".jpg")) {
			// A single-item list, so the viewer opens at index 0 and shows only this message's
			// image.
			final List<FileModel> fileBeans = new ArrayList<FileModel>();
			fileBeans.add(new FileModel(fileUrl));
			vh.relativeLayout_record.setVisibility(View.GONE);
			vh.iv_show_image.setVisibility(View.VISIBLE);
			mImageloader.DisplayImage(fileUrl, vh.iv_show_image);
			vh.iv_show_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoViewer.showImagePrivew(mContext, 0, fileBeans);
				}
			});
		} else {
			// When there is no file URL or the suffix is not recognised, both the audio area and
			// the image are hidden.
			vh.relativeLayout_record.setVisibility(View.GONE);
			vh.iv_show_image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
