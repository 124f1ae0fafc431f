package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.util.http.RestUtil;

import java.lang.ref.WeakReference;

/**
 * Pictures from the server: one Volley ImageLoader over the app's request queue, with a memory
 * cache of an eighth of the heap. A relative url is taken from the server's image folder.
 */
public class DownImage {

	private static DownImage instance;

	private Context context;
	private ImageLoader imageLoader;
	/** The screen that asked last: full-screen photos open over it. */
	private WeakReference<Context> caller = new WeakReference<Context>(null);

	private DownImage(Context context) {
		this.context = context;
		// An eighth of the heap in bytes; e.g. a 256 MB heap gives a 32 MB cache.
		final int size = (int) (Runtime.getRuntime().maxMemory() / 8);
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must also be in bytes, the same unit as the cache size.
				return value.getRowBytes() * value.getHeight();
			}
		};
		// Volley's cache key includes the decode size, so one url asked at two sizes is stored
		// twice.
		imageLoader = new ImageLoader(RestUtil.getInstance().getRequestQueue(context), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static DownImage getInstance() {
		return getInstance(BrinotraApplication.getInstance());
	}

	public static synchronized DownImage getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context gets a new loader and an empty cache.
		if (instance == null || instance.context != app) {
			instance = new DownImage(app);
		}
		// Updated on every call, even when the instance is kept. The reference is weak, so a
		// closed screen is not held.
		instance.caller = new WeakReference<Context>(context);
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	private String full(String url) {
		return Common.getFullImgURL(url, 0, 0, 0);
	}

	/** The jpg variant the server keeps of a png picture. */
	public String getURLpng2jpg(String url) {
		String full = full(url);
		// Only a lowercase ".png" ending is changed; other urls come back full but otherwise
		// unchanged.
		return full.endsWith(".png") ? full.substring(0, full.length() - 4) + ".jpg" : full;
	}

	/** The picture at the size asked from the server, decoded no larger than w x h. */
	public void singleDownloadImg(String url, int w, int h, ImageLoader.ImageListener listener) {
		// w and h go both to the server and to Volley as the largest decoded size.
		imageLoader.get(Common.getFullImgURL(url, w, h, 0), listener, w, h);
	}

	public void singleDownloadImg(ImageView view, String url) {
		imageLoader.get(full(url), ImageLoader.getImageListener(view, 0, 0));
	}

	public void singleDownloadImgFull(String url, ImageLoader.ImageListener listener) {
		imageLoader.get(full(url), listener);
	}

	public void singleDownloadImgFullByWidth(String url, int width, ImageLoader.ImageListener listener) {
		// A 0 height leaves that side unbounded, so the picture keeps its proportions.
		imageLoader.get(full(url), listener, width, 0);
	}

	public void singleDownloadImgFullHeight(String url, int height, ImageLoader.ImageListener listener) {
		imageLoader.get(full(url), listener, 0, height);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView view, String url) {
		view.setImageUrl(full(url), loader);
	}

	public void batchDownloadImg(ImageLoader loader, NetworkImageView view, String url, int w, int h) {
		view.setImageUrl(Common.getFullImgURL(url, w, h, 0), loader);
	}

	/** mode: how the server fits the picture into w x h. */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView view, String url, int w, int h, int mode) {
		view.setImageUrl(Common.getFullImgURL(url, w, h, mode), loader);
	}

	/** As above, showing defaultRes until (or instead of) the picture, at the given jpeg quality. */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView view, int defaultRes, String url, int w, int h, int mode, int quality) {
		view.setDefaultImageResId(defaultRes);
		view.setErrorImageResId(defaultRes);
		String full = Common.getFullImgURL(url, w, h, mode);
		if (!TextUtils.isEmpty(full)) {
			// An empty url gets no quality parameter, so the view just shows defaultRes.
			full += (full.indexOf('?') == -1 ? "?" : "&") + "q=" + quality;
		}
		view.setImageUrl(full, loader);
	}

	/** The picture scaled to the display width, keeping its proportions. */
	public Bitmap getDiaplayImg(Bitmap bitmap, int displayW, int imgW, int imgH) {
		// long avoids overflow. An imgW of 0 counts as 1, and the height is kept at least 1, which
		// createScaledBitmap requires. For example, 800x600 on a 1080 display gives 1080x810.
		int h = (int) ((long) imgH * displayW / Math.max(imgW, 1));
		return Bitmap.createScaledBitmap(bitmap, displayW, Math.max(h, 1), true);
	}

	/** Shows the picture (its url) full screen on black over the asking screen; a tap closes it. */
	public void viewPhotos(Object url) {
		if (url == null || TextUtils.isEmpty(url.toString())) {
			return;
		}
		Context screen = caller.get();
		// A screen that is gone, or the application context from getInstance(), shows nothing
		// because the dialog needs an activity.
		if (!(screen instanceof Activity)) {
			return;
		}
		final Dialog dialog = new Dialog(screen, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		NetworkImageView image = new NetworkImageView(dialog.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageUrl(full(url.toString()), imageLoader);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
}
