// Stands in for the Bmob SDK's DeleteListener.
package cn.bmob.v3.listener;

public abstract class DeleteListener extends BmobCallback {
}
