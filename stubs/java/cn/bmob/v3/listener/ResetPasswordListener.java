// Stands in for the Bmob SDK's ResetPasswordListener.
package cn.bmob.v3.listener;

public abstract class ResetPasswordListener extends BmobCallback {
}
