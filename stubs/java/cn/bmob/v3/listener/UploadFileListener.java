// Stands in for the Bmob SDK's UploadFileListener.
package cn.bmob.v3.listener;

public abstract class UploadFileListener {
	public abstract void onSuccess();

	public abstract void onProgress(Integer progress);

	public abstract void onFailure(int code, String msg);
}
