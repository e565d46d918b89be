// Stands in for the Bmob SDK's InsertListener.
package cn.bmob.v3.listener;

public abstract class InsertListener {
	public abstract void onSuccess();

	public abstract void onFailure(String msg);
}
