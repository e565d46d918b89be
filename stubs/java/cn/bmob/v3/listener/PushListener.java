// Stands in for the Bmob SDK's PushListener.
package cn.bmob.v3.listener;

public abstract class PushListener extends BmobCallback {
}
