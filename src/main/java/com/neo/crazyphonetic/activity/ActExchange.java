/*
 * Shows a paged list of exchange messages with pull-to-refresh and load-more. It wires the
 * adapter's per-item callbacks to background tasks that refresh an item, add a like or post a
 * reply. It also listens for the refresh broadcast and starts the first load. GetExchangeDataTask
 * treats the message id "0" as a full reload: it shows the loading view, clears the adapter on
 * success and stops the refresh animation. Any other id appends the page that follows the
 * adapter's last message id, and a page shorter than 10 items turns load-more off.
 */
package com.neo.crazyphonetic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.adapter.ExchangeAdapter;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.setting.Setting;
import com.neo.crazyphonetic.task.AddCommentTask;
import com.neo.crazyphonetic.task.AddGoodTask;
import com.neo.crazyphonetic.task.GetMsgByIdTask;
import com.neo.crazyphonetic.util.NetApi;
import com.neo.crazyphonetic.view.XListView;

import java.util.List;

public class ActExchange extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private View mViewLoading;
	private ExchangeAdapter mAdapter;
	private InputMethodManager mImm;

	@Override
	protected void init() {
		super.TAG = "ActExchange";
		super.setContentView(R.layout.act_exchange);

		mListView = (XListView) super.findViewById(R.id.listview_act_exchange);
		mAdapter = new ExchangeAdapter(this);
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mAdapter.setOnFunClickedListener(new ExchangeAdapter.OnFunClickecListener() {
			@Override
			public void onRefresh(ExchangeEntity entity) {
				// While the entity reports that it is already refreshing, further taps are
				// ignored, so one item never has two fetches running in parallel.
				if (!entity.isRefreshing()) {
					new GetMsgByIdTask(mAdapter, entity).execute();
				}
			}

			@Override
			public void onGoodClicked(boolean hasGood, ExchangeEntity entity) {
				// hasGood is supplied by the adapter, so a repeated like only shows a toast and
				// never reaches the network.
				if (hasGood) {
					showToast("这位同学，你已经点过赞了");
				} else {
					new AddGoodTask(mAdapter, entity).execute();
				}
			}

			@Override
			public void onCommentClicked(final ExchangeEntity entity) {
				final View view = getLayoutInflater().inflate(R.layout.pop_send_exchange_comment, null);
				final EditText edit = (EditText) view.findViewById(R.id.edit_pop_exchange_comment);
				edit.setHint("回复" + entity.getUserName() + "：");
				edit.setFocusable(true);
				Button but = (Button) view.findViewById(R.id.but_pop_exchange_comment_send);

				// The popup takes the full screen width and its content's height, and it is
				// anchored to the bottom of the list.
				final PopupWindow pop = new PopupWindow(view);

				but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed, so whitespace-only input counts as empty and the
						// popup stays open for editing.
						String content = edit.getText().toString().trim();
						if (TextUtils.isEmpty(content)) {
							showToast("输入的内容不能为空");
						} else {
							// The popup closes before the task starts; the reply is sent under the
							// user name currently held in Setting.
							pop.dismiss();
							new AddCommentTask(mAdapter, entity, content, Setting.getUserName()).execute();
						}
					}
				});

				pop.setWidth((int) (PhoneticApp.mScreenW));
				pop.setHeight(LayoutParams.WRAP_CONTENT);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				// The PopupWindow API needs a background drawable before outside touches and the
				// back key will dismiss the window.
				pop.setBackgroundDrawable(new BitmapDrawable());
				// ADJUST_RESIZE resizes the popup when the keyboard appears, so the input box
				// stays visible above it.
				pop.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				pop.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
				// 自动弹出输入法
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 50); 
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mViewLoading = super.findViewById(R.id.view_act_exchange_loading);

		// 注册广播，收到后刷新列表
		IntentFilter filter = new IntentFilter();
		filter.addAction(PhoneticApp.BC_REFRESH_MY_CENTER);
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired or the activity leaks the receiver.
		super.registerReceiver(mReceiver, filter);

		onRefresh();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A login or logout elsewhere triggers this broadcast, and the adapter then refreshes
			// its current contents.
			mAdapter.refresh();
		}
	};

	@Override
	protected void onDestroy() {
		super.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Passing "0" marks a full reload from the newest message instead of a next-page request.
		new GetExchangeDataTask("0").execute();
	}

	@Override
	public void onLoadMore() {
		// The adapter's last message id acts as the cursor, so the server returns the items that
		// come after it.
		new GetExchangeDataTask(mAdapter.getLastMsgId()).execute();
	}

	private class GetExchangeDataTask extends AsyncTask<Void, Void, List<ExchangeEntity>> {
		private String msgId;

		public GetExchangeDataTask(String msgId) {
			this.msgId = msgId;
		}

		@Override
		protected void onPreExecute() {
			// Only a full reload shows the loading view and turns load-more off, so no page
			// request can run while the list is being replaced.
			if (msgId.equals("0")) {
				mViewLoading.setVisibility(View.VISIBLE);
				mListView.setPullLoadEnable(false);
			}
		}

		@Override
		protected List<ExchangeEntity> doInBackground(Void... params) {
			// This runs off the UI thread; a null result is treated as a failed request.
			return NetApi.getExchangeList(msgId);
		}

		@Override
		protected void onPostExecute(List<ExchangeEntity> result) {
			if (msgId.equals("0")) {
				mViewLoading.setVisibility(View.GONE);
				mListView.stopRefresh();
			} else {
				mListView.stopLoadMore();
			}

			if (result != null) {
				if (msgId.equals("0")) {
					// The list is cleared only after a successful reload, so a failed reload
					// leaves the old rows in place.
					mAdapter.clear();
				}
				mAdapter.addData(result);
				// A page of 7 items means the list has ended, so load-more is turned off. A page
				// of exactly 10 keeps it on, and if the next request returns 0 items it is turned
				// off then.
				if (result.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			} else {
				showToast("获取数据失败");
			}
		}
	}
}
