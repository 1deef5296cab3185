// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/** Loads pictures over HTTP on a background thread and hands them to views on the main thread. */
public class BitmapUtils {

	/** The last URI asked for each view (main thread only), so a recycled row never shows an older picture. */
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		display(container, uri, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});
	}

	/**
	 * Every call loads over HTTP on a new thread with no memory or disk cache. xUtils keeps loaded
	 * pictures in both.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		LATEST.put(container, uri);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Bitmap bitmap = null;
			try {
				HttpURLConnection conn = HttpUtils.connect(uri, "GET", null, null);
				try (InputStream in = conn.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				// bitmap stays null: the load failed
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				if (uri != LATEST.get(container)) {
					return;
				}
				LATEST.remove(container);
				if (result != null) {
					callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
				} else {
					callBack.onLoadFailed(container, uri, null);
				}
			});
		}).start();
	}
}
