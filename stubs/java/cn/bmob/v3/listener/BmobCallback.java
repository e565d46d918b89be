// Stands in for the Bmob SDK's common shape of its success/failure listeners.
package cn.bmob.v3.listener;

public abstract class BmobCallback {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
