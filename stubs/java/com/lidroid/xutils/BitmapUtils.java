// Stands in for xUtils 2's BitmapUtils: loads an http(s) URL (cached on disk) or a local file path off the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

/**
 * Unlike xUtils' BitmapUtils, there is no memory cache and each call starts its own AsyncTask.
 * Only http or https urls are cached, on disk, named by the MD5 of the url.
 */
public class BitmapUtils {
	private final Context mContext;
	private final String mCachePath;
	private int mLoadingRes;
	private int mFailedRes;

	public BitmapUtils(Context context, String diskCachePath) {
		mContext = context;
		mCachePath = diskCachePath;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		mLoadingRes = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		mFailedRes = resId;
		return this;
	}

	public void display(ImageView view, String url) {
		display(view, url, null);
	}

	/** Shows the loading image now; the result (or failure) arrives on the main thread. */
	public void display(final ImageView view, final String url, final BitmapLoadCallBack<ImageView> callBack) {
		if (mLoadingRes != 0) {
			view.setImageResource(mLoadingRes);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			private BitmapLoadFrom mFrom = BitmapLoadFrom.URI;

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					if (TextUtils.isEmpty(url)) {
						return null;
					}
					File f = new File(url);
					if (url.startsWith("http://") || url.startsWith("https://")) {
						byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
						f = new File(mCachePath, String.format("%032x", new BigInteger(1, md5)));
						if (f.isFile()) {
							mFrom = BitmapLoadFrom.DISK_CACHE;
						} else {
							f.getParentFile().mkdirs();
							File part = new File(f.getPath() + ".part");
							InputStream in = new URL(url).openStream();
							try {
								Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
							} finally {
								in.close();
							}
							part.renameTo(f);
						}
					}
					// Checked first: a missing file is a failure (e.g. the avatar url "-1").
					return f.isFile() && f.length() > 0 ? BitmapFactory.decodeFile(f.getPath()) : null;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					if (callBack != null) {
						callBack.onLoadCompleted(view, url, bitmap, new BitmapDisplayConfig(), mFrom);
					} else {
						view.setImageBitmap(bitmap);
					}
				} else if (callBack != null) {
					Bitmap failed = mFailedRes != 0 ? BitmapFactory.decodeResource(mContext.getResources(), mFailedRes) : null;
					if (failed == null) {
						failed = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
					}
					callBack.onLoadFailed(view, url, new BitmapDrawable(mContext.getResources(), failed));
				} else if (mFailedRes != 0) {
					view.setImageResource(mFailedRes);
				}
			}
		}.execute();
	}
}
