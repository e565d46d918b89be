/*
 * Abstract base for inflated views: the constructor inflates layoutId without a parent and then
 * calls init(), where subclasses find their child views before getRootView hands the view out.
 */
package com.neo.crazyphonetic.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public abstract class XHeaderView implements View.OnClickListener {
	protected Activity mContext;
	protected View mRootView;
	protected ImageView mImgBg;

	public XHeaderView(Activity context, int layoutId) {
		mContext = context;
		mRootView = mContext.getLayoutInflater().inflate(layoutId, null);
		init();
	}

	public View getRootView() {
		return mRootView;
	}

	protected abstract void init();

	@Override
	public void onClick(View v) {
	}
}
