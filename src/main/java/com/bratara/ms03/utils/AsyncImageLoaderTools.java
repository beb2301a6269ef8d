/*
 * Builds image urls from a prefix and hands them to the ImageLoader singleton, always with memory
 * and disk caching on. A caller gets an instance from newInstance, may set the prefix once with
 * init, then either lets displayImage put the picture straight into the view or lets
 * asyncLoadImage pass the bitmap to a listener. Every call takes fresh options from getOptions, so
 * the placeholder set on one call never carries over to another.
 */
package com.bratara.ms03.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads images from urls through the shared ImageLoader that MS03Application configures, with
 * memory and disk cache.
 */
public class AsyncImageLoaderTools {

    /**
     * Empty by default, so without init every url is used exactly as given; init replaces the
     * prefix rather than adding to it.
     */
    private String baseUrl = "";

    public static AsyncImageLoaderTools newInstance() {
        return new AsyncImageLoaderTools();
    }

    /**
     * Sets the text put before every url given to this instance afterwards.
     */
    public AsyncImageLoaderTools init(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Shows the image of url in imageView; the view's tag is set to url, so a caller can tell
     * which image the view was last asked to show.
     */
    public void displayImage(ImageView imageView, String url) {
        imageView.setTag(url);
        ImageLoader.getInstance().displayImage(baseUrl + url, imageView, getOptions().build());
    }

    /**
     * As displayImage, showing placeholderRes while loading and when loading fails.
     */
    public void displayImage(ImageView imageView, String url, int placeholderRes) {
        imageView.setTag(url);
        ImageLoader.getInstance().displayImage(baseUrl + url, imageView, getOptions()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes).build());
    }

    /**
     * Shows placeholderRes, loads the image and hands the bitmap to listener, which shows it.
     */
    public void asyncLoadImage(final ImageView imageView, String url, int placeholderRes,
                               final ImageLoaderListener listener) {
        imageView.setImageResource(placeholderRes);
        // The view's tag is not set on this path. Only onLoadingComplete is overridden, so on
        // failure or cancel the placeholder stays and listener is never called.
        ImageLoader.getInstance().loadImage(baseUrl + url, getOptions().build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.staticMapImageLoad(imageView, loadedImage);
            }
        });
    }

    /**
     * A new builder on every call, so the placeholder settings that displayImage chains onto it
     * stay local to that one request.
     */
    private DisplayImageOptions.Builder getOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public interface ImageLoaderListener {
        void staticMapImageLoad(ImageView imageView, Bitmap bitmap);
    }
}
