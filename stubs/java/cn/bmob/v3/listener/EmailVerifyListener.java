// Stands in for the Bmob SDK's EmailVerifyListener.
package cn.bmob.v3.listener;

public abstract class EmailVerifyListener extends BmobCallback {
}
