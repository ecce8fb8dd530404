/*
 * Shows network images in an ImageView through the shared universal-image-loader singleton. One
 * placeholder resource is used while loading, for an empty address and on failure, and both memory
 * and disk caching are on. The options are built once per instance, and every DisplayImage call
 * reuses them.
 */
package co.melrevo.android.cache;

import android.content.Context;
import android.widget.ImageView;

import co.melrevo.android.common.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载：先显示默认图，再异步加载（内存 + 文件缓存，交给 universal-image-loader）
 */
public class Imageloader {

    private DisplayImageOptions options;

    public Imageloader(Context context, int placeholderRes) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void DisplayImage(String url, ImageView imageView) {
        // 地址为空时也要取消复用 ImageView 上的旧任务，并显示默认图
        if (StringUtils.isBlank(url)) {
            // StringUtils.isBlank also matches whitespace-only text such as "  ". Turning it into
            // null sends the library down its empty-URI path (showImageForEmptyUri) instead of
            // requesting a blank address.
            url = null;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
