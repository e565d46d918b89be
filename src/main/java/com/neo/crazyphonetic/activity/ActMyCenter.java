package com.neo.crazyphonetic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.adapter.MyCenterAdapter;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;
import com.neo.crazyphonetic.view.XListView;
import com.neo.crazyphonetic.view.XMyCenterHeaderView;

import java.util.List;

/**
 * Third tab: the profile header over my messages (this device's while logged out).
 */
public class ActMyCenter extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private View mViewLoading;
	private MyCenterAdapter mAdapter;
	private XMyCenterHeaderView mHeader;

	@Override
	protected void init() {
		TAG = "ActMyCenter";
		setContentView(R.layout.act_my_center);
		mListView = (XListView) super.findViewById(R.id.listview_act_my_center);
		mViewLoading = super.findViewById(R.id.progressbar_my_center_loading);

		mHeader = new XMyCenterHeaderView(this);
		mListView.addHeaderView(mHeader.getRootView());
		// Before any blur task ends, since the task writes into the list's top header.
		mHeader.setListView(mListView);

		mAdapter = new MyCenterAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// Login, logout and profile edits send this broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction(PhoneticApp.BC_REFRESH_MY_CENTER);
		super.registerReceiver(mReceiver, filter);

		reload();
	}

	/**
	 * Reloads avatar, first page and relate-me count together. Runs on create, on the refresh
	 * broadcast, and on resume after a post.
	 */
	private void reload() {
		mHeader.initAvatar();
		onRefresh();
		mHeader.refreshRelateMeCount();
	}

	/**
	 * Registered in init and unregistered in onDestroy, so it only lives as long as this activity.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Set by ActSendExchange after a message was posted.
		if (PhoneticApp.mRefreshFlag) {
			PhoneticApp.mRefreshFlag = false;
			reload();
		}
	}

	@Override
	protected void onDestroy() {
		super.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		new GetMyCenterDataTask("0").execute();
	}

	@Override
	public void onLoadMore() {
		// The next page starts below the last message the adapter already holds.
		new GetMyCenterDataTask(mAdapter.getLastMsgId()).execute();
	}

	/**
	 * Loads one page of my messages: "0" from the top, otherwise the page older than msgId.
	 */
	private class GetMyCenterDataTask extends AsyncTask<Void, Void, List<ExchangeEntity>> {
		private String msgId;

		public GetMyCenterDataTask(String msgId) {
			this.msgId = msgId;
		}

		@Override
		protected void onPreExecute() {
			// A first-page load hides the footer, so no load-more can run beside it and append to
			// rows about to be cleared.
			if (msgId.equals("0")) {
				mViewLoading.setVisibility(View.VISIBLE);
				mListView.setPullLoadEnable(false);
			}
		}

		@Override
		protected List<ExchangeEntity> doInBackground(Void... params) {
			// Both ids are sent; the server selects by user id unless it is "-1".
			return NetApi.getUserExchangeList(NeoUtils.getUserId(), NeoUtils.getImei(-1), msgId);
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
					// Cleared only after a successful first page, so a failed refresh keeps the
					// old rows.
					mAdapter.clear();
				}
				mAdapter.addData(result);
				// Fewer than 10 rows is the last page.
				mListView.setPullLoadEnable(result.size() >= 10);
			} else {
				// A failed first page leaves load-more off, since onPreExecute disabled it and
				// nothing re-enables it here.
				showToast("获取数据失败");
			}
		}
	}
}
