/*
 * Shows a list of images full-screen in a swipeable pager, with buttons to rotate the current
 * image left or right. Callers start it through showImagePrivew, which packs the start position
 * and the FileModel list into intent extras; onCreate then calls initUI, which reads them back,
 * builds SamplePagerAdapter and selects the start page. The adapter loads each page's file URL
 * with Universal Image Loader and, on success, records the loaded bitmap and its PhotoView under
 * the page position. The rotate handlers use index, which page selection keeps current, to look up
 * that bitmap, rotate it and push the result back through the adapter.
 */
package com.fendalin.aixue.prps.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.FileModel;
import com.fendalin.aixue.prps.app.ui.adapter.RecyclingPagerAdapter;
import com.fendalin.aixue.prps.app.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 用于显示图片的Activity
 * 
 */
@SuppressLint("UseSparseArrays")
public class PhotoViewer extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private HackyViewPager mViewPager;
	private static final String BUNDLE_KEY_INDEX = "bundle_key_index";
	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";

	private List<FileModel> mImageUrls = null;
	private int index = 0;

	private SamplePagerAdapter mAdapter;
	private TextView tv_back;
	private TextView tv_rotate_left;
	private TextView tv_rotate_right;

	/**
	 * The list is cast to Serializable to go into the bundle, so the caller must pass a
	 * serializable implementation such as ArrayList; otherwise the cast throws ClassCastException
	 * before the activity starts.
	 */
	public static void showImagePrivew(Context mContext, int index,
			List<FileModel> mImgUrls) {
		Intent mIntent = new Intent(mContext, PhotoViewer.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt(BUNDLE_KEY_INDEX, index);
		mBundle.putSerializable(BUNDLE_KEY_IMAGES, (Serializable) mImgUrls);
		mIntent.putExtras(mBundle);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		initUI();
		initEvent();
	}

	@Override
	public void initUI() {
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mImageUrls = (List<FileModel>) getIntent().getSerializableExtra(
				BUNDLE_KEY_IMAGES);
		// Without the extra, the viewer starts at page 0.
		index = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);

		tv_back = (TextView) findViewById(R.id.tv_photo_back);
		tv_rotate_left = (TextView) findViewById(R.id.tv_photo_rotate_left);
		tv_rotate_right = (TextView) findViewById(R.id.tv_photo_rotate_right);

		mAdapter = new SamplePagerAdapter(PhotoViewer.this, mImageUrls);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(index);
		// Calling the listener directly sets index to the start page without depending on whether
		// setCurrentItem reports the selection to the listener.
		onPageSelected(index);
	}

	@Override
	public void initEvent() {
		tv_back.setOnClickListener(this);
		tv_rotate_left.setOnClickListener(this);
		tv_rotate_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_back:
			finish();
			break;
		case R.id.tv_photo_rotate_left:
			// The outer check handles the case where no page has loaded yet. The inner null check
			// handles a current page that has not finished loading, because maps gains an entry
			// only in onLoadingComplete.
			if (mAdapter.maps == null || mAdapter.maps.size() <= 0) {
				T.showShort(PhotoViewer.this, "图片未下载完成！");
			} else {
				mTempBit = mAdapter.maps.get(index);
				if (mTempBit != null) {
					// A -90 rotation turns the image counterclockwise. createBitmap with filtering
					// returns a new bitmap with width and height swapped, so 800x600 becomes
					// 600x800.
					Matrix lMatrix = new Matrix();
					lMatrix.postRotate(-90);
					Bitmap leftBit = Bitmap.createBitmap(mTempBit, 0, 0,
							mTempBit.getWidth(), mTempBit.getHeight(), lMatrix,
							true);
					mTempBit = leftBit;
					// Storing the result back makes the next click rotate the already-rotated
					// bitmap, so rotations add up: four left turns return to the starting
					// orientation.
					mAdapter.maps.put(index, mTempBit);
					mAdapter.setBitmap(index, mTempBit);
				}else{
					T.showShort(PhotoViewer.this, "当前图片未下载完成！");
				}
			}

			break;
		case R.id.tv_photo_rotate_right:
			if (mAdapter.maps == null || mAdapter.maps.size() <= 0) {
				T.showShort(PhotoViewer.this, "图片未下载完成！");
			} else {
				mTempBit = mAdapter.maps.get(index);
				if (mTempBit != null) {
					// Mirrors the left case with +90, a clockwise turn.
					Matrix rMatrix = new Matrix();
					rMatrix.postRotate(90);
					Bitmap rightBit = Bitmap.createBitmap(mTempBit, 0, 0,
							mTempBit.getWidth(), mTempBit.getHeight(), rMatrix,
							true);
					mTempBit = rightBit;
					mAdapter.maps.put(index, mTempBit);
					mAdapter.setBitmap(index, mTempBit);
				}else{
					T.showShort(PhotoViewer.this, "当前图片未下载完成！");
				}
			}

			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The rotate handlers use index as the key into the adapter's maps, so it must follow the
		// visible page.
		index = position;
	}

	/**
	 * Builds one page per FileModel. maps holds the latest bitmap for each position, either loaded
	 * or rotated, and photos holds the PhotoView that displayed it. Both are filled only by
	 * successful loads.
	 */
	static class SamplePagerAdapter extends RecyclingPagerAdapter {
		private List<FileModel> images = new ArrayList<FileModel>();
		private Context context;
		private DisplayImageOptions options;
		Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();
		Map<Integer, PhotoView> photos = new HashMap<Integer, PhotoView>();

		SamplePagerAdapter(Context context, List<FileModel> images) {
			this.context = context;
			this.images = images;
			// Images are cached in memory and on disk. The post-processor returns each bitmap
			// unchanged.
			this.options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).postProcessor(new BitmapProcessor() {
						@Override
						public Bitmap process(Bitmap bitmap) {
							return bitmap;
						}
					}).cacheOnDisk(true).build();
		}

		public FileModel getItem(int position) {
			// A null list gives null; otherwise position must be in range or get throws.
			return images == null ? null : images.get(position);
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup container) {
			ViewHolder vh;
			// A page is reused only if it carries a holder under the key R.drawable.icon plus
			// position. Otherwise a fresh page is inflated and given a new holder.
			if (convertView != null
					&& convertView.getTag(R.drawable.icon + position) != null) {
				vh = (ViewHolder) convertView.getTag(R.drawable.icon
						+ position);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_viewpager_photo, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(Integer.valueOf(R.drawable.icon + position));
			}
			return bindData(position, convertView, vh);
		}

		static class ViewHolder {
			PhotoView image;
			private ProgressBar progress;

			ViewHolder(View view) {
				this.image = (PhotoView) view.findViewById(R.id.photoview);
				this.progress = (ProgressBar) view.findViewById(R.id.progress);
			}
		}

		private View bindData(final int position, View convertView,
				final ViewHolder vh) {
			final ProgressBar bar = vh.progress;
			// The progress bar stays hidden until the loader reports that loading has started. A
			// failed load hides it again and records nothing, so rotating that page shows the
			// not-finished message.
			bar.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(images.get(position).getFileUrl(),
					vh.image, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							bar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							bar.setVisibility(View.GONE);
							photos.put(position, vh.image);
							maps.put(position, loadedImage);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							bar.setVisibility(View.GONE);
						}
					});
			return convertView;
		}

		/**
		 * This does nothing unless a completed load has recorded the PhotoView for this position
		 * and the bitmap is non-null. It then shows the bitmap and asks the pager to refresh.
		 */
		public void setBitmap(int positon, Bitmap bitmap) {
			if (photos.get(positon) != null && bitmap != null) {
				photos.get(positon).setImageBitmap(bitmap);
				notifyDataSetChanged();
				L.d("TAG", "重新刷新！");
			}
		}
	}

	/**
	 * Holds the bitmap being rotated, only during a single onClick.
	 */
	private Bitmap mTempBit = null;
}
