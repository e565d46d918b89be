// Stands in for the Bmob SDK's UpdateListener.
package cn.bmob.v3.listener;

public abstract class UpdateListener extends BmobCallback {
}
