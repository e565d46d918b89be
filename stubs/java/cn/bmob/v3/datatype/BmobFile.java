// Stands in for the Bmob SDK's BmobFile: upload copies the file into a local "cloud" folder whose path is the URL.
package cn.bmob.v3.datatype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.nio.file.Files;

/**
 * Upload only copies the file into the app's files folder, so getFileUrl gives a local path, not
 * Bmob's web URL.
 */
public class BmobFile {
	private final File mFile;
	private String mUrl;

	public BmobFile(File file) {
		mFile = file;
	}

	public void upload(Context context, final UploadFileListener listener) {
		String error = null;
		try {
			File dir = new File(context.getFilesDir(), "bmob_cloud");
			dir.mkdirs();
			File copy = new File(dir, System.currentTimeMillis() + "_" + mFile.getName());
			Files.copy(mFile.toPath(), copy.toPath());
			mUrl = copy.getAbsolutePath();
		} catch (Exception e) {
			error = e.toString();
		}
		final String err = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (err == null) {
					listener.onProgress(100);
					listener.onSuccess();
				} else {
					listener.onFailure(9016, err);
				}
			}
		});
	}

	public String getFileUrl() {
		return mUrl;
	}
}
