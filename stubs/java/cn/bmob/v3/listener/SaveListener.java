// Stands in for the Bmob SDK's SaveListener.
package cn.bmob.v3.listener;

public abstract class SaveListener extends BmobCallback {
}
