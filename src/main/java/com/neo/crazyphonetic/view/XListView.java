/*
 * Adds a pull-down header and a tap-to-load footer to ListView and reports both gestures to one
 * IXListViewListener. Touch moves at the top of the list grow or shrink the header. Releasing it
 * past threshold() sets mRefreshing, holds the header open and calls onRefresh; it stays that way
 * until the caller calls stopRefresh. A footer tap sets mPullLoading and calls onLoadMore, which
 * stays in effect until stopLoadMore or setPullLoadEnable. Callers must end every load with the
 * matching stop call, or the header or footer stays busy.
 */
package com.neo.crazyphonetic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neo.crazyphonetic.R;

/**
 * ListView with a pull-to-refresh header and a tap-to-load-more footer.
 */
public class XListView extends ListView {
	private IXListViewListener mListener;
	private TopHeader mHeader;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mPullLoading;
	private boolean mLoadEnable;
	private boolean mRefreshing;
	/**
	 * -1 means no gesture is being tracked; a move with no prior down starts tracking with a zero
	 * step.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = new TopHeader((LinearLayout) inflater.inflate(R.layout.xlistview_header, null));
		addHeaderView(mHeader.mRoot);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPullLoading drops taps while a load is running, so onLoadMore is not sent twice
				// for one page.
				if (mLoadEnable && !mPullLoading && mListener != null) {
					mPullLoading = true;
					mFooterHint.setText("正在加载...");
					mFooterProgress.setVisibility(View.VISIBLE);
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(footer);
		// The footer starts hidden until a caller enables it.
		setPullLoadEnable(false);
	}

	public TopHeader getTopHeader() {
		return mHeader;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Turning loading off also clears a running load-more, so a later enable accepts taps
		// again.
		if (!enable) {
			mPullLoading = false;
		}
		mFooterHint.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibleHeight(0);
		mHeader.setHint("下拉刷新", false);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only a pull at the top of the list (or a push back while the header shows) moves it.
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || mHeader.getVisibleHeight() > 0)) {
				// This gives the drag resistance: the header grows by dy/1.8, truncated, so a 90
				// px drag adds 50 px. Pushing up shrinks it, but never below 0.
				mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (dy / 1.8f));
				mHeader.setHint(mHeader.getVisibleHeight() > mHeader.threshold() ? "松开刷新" : "下拉刷新", false);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeader.getVisibleHeight() > 0) {
				if (mHeader.getVisibleHeight() > mHeader.threshold() && mListener != null) {
					mRefreshing = true;
					// While refreshing, the header snaps to the threshold height, and mRefreshing
					// blocks new pulls until stopRefresh collapses it.
					mHeader.setVisibleHeight(mHeader.threshold());
					mHeader.setHint("正在刷新...", true);
					mListener.onRefresh();
				} else {
					// A short pull collapses without a refresh.
					mHeader.setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The pull-down header: its root shows as much of the content as has been pulled.
	 */
	public class TopHeader {
		private LinearLayout mRoot;
		private LinearLayout mContainer;
		private RelativeLayout mContent;
		private ImageView mImgFg;
		private TextView mTxtHint;
		private ProgressBar mProgress;

		TopHeader(LinearLayout container) {
			// The list measures a header of height 0 as wrap_content, so the inflated header sits in
			// an outer layout and its own height is the visible part. Its content sticks to the
			// bottom, so pulling reveals it from its lower edge.
			mContainer = container;
			mContainer.setGravity(Gravity.BOTTOM);
			mRoot = new LinearLayout(container.getContext());
			mRoot.addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			mContent = (RelativeLayout) container.findViewById(R.id.xlistview_header_content);
			mImgFg = (ImageView) container.findViewById(R.id.img_xlistview_header_fg);
			mTxtHint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
			mProgress = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
			setVisibleHeight(0);
		}

		public ImageView getFg() {
			return mImgFg;
		}

		public RelativeLayout getContainerConter() {
			return mContent;
		}

		int getVisibleHeight() {
			// Reads the height set in the container's layout params inside mRoot, not the measured
			// height.
			return mContainer.getLayoutParams().height;
		}

		void setVisibleHeight(int h) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = Math.max(h, 0);
			mContainer.setLayoutParams(lp);
		}

		/** Pull distance that starts a refresh: the content's set height, or 60dp. */
		int threshold() {
			// Example: a content height left as wrap_content (-2) fails h > 0, so at density 2 the
			// threshold is 120 px.
			int h = mContent.getLayoutParams() == null ? 0 : mContent.getLayoutParams().height;
			return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
		}

		void setHint(String hint, boolean loading) {
			mTxtHint.setText(hint);
			mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Both callbacks run on the UI thread, from a touch or a click.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
