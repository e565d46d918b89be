/*
 * Shows another user's messages under a read-only profile header, reusing the my-center layout
 * with a different title. init reads the user id from the intent, builds the header and list, then
 * loads the first page. Pulling down reloads from the top, and the footer fetches older pages.
 * Each load runs a GetOtherCenterDataTask whose msgId decides the mode: "0" replaces the adapter's
 * rows, and any other id appends the page older than it.
 */
package com.neo.crazyphonetic.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.adapter.MyCenterAdapter;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.util.NetApi;
import com.neo.crazyphonetic.view.XListView;
import com.neo.crazyphonetic.view.XOtherCenterHeaderView;

import java.util.List;

/**
 * Another user's space ("user_id" extra): the read-only header over that user's messages.
 */
public class ActOtherCenter extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private View mViewLoading;
	private MyCenterAdapter mAdapter;
	private String mUserId;

	@Override
	protected void init() {
		TAG = "ActOtherCenter";
		setContentView(R.layout.act_my_center);
		// getStringExtra gives null when the extra is missing, and that value goes as is to the
		// header and to every page request.
		mUserId = getIntent().getStringExtra("user_id");
		((TextView) super.findViewById(R.id.txt_act_my_center_title)).setText("TA的空间");
		mListView = (XListView) super.findViewById(R.id.listview_act_my_center);
		mViewLoading = super.findViewById(R.id.progressbar_my_center_loading);

		XOtherCenterHeaderView header = new XOtherCenterHeaderView(this);
		mListView.addHeaderView(header.getRootView());
		header.setListView(mListView);
		header.initAvatar(mUserId);

		mAdapter = new MyCenterAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		onRefresh();
	}

	@Override
	public void onRefresh() {
		new GetOtherCenterDataTask("0").execute();
	}

	@Override
	public void onLoadMore() {
		// The adapter's last message id is the cursor, so the new page starts after the oldest row
		// shown.
		new GetOtherCenterDataTask(mAdapter.getLastMsgId()).execute();
	}

	/**
	 * Loads one page of the user's messages: "0" from the top, otherwise the page older than msgId.
	 */
	private class GetOtherCenterDataTask extends AsyncTask<Void, Void, List<ExchangeEntity>> {
		private String msgId;

		public GetOtherCenterDataTask(String msgId) {
			this.msgId = msgId;
		}

		@Override
		protected void onPreExecute() {
			if (msgId.equals("0")) {
				mViewLoading.setVisibility(View.VISIBLE);
				// The footer is hidden while the top page loads. If that load fails it stays
				// hidden, because only a non-null result turns it back on.
				mListView.setPullLoadEnable(false);
			}
		}

		@Override
		protected List<ExchangeEntity> doInBackground(Void... params) {
			// Passing imei "-1" makes the server pick the messages by user id.
			return NetApi.getUserExchangeList(mUserId, "-1", msgId);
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
					mAdapter.clear();
				}
				mAdapter.addData(result);
				// Fewer than 10 rows is the last page.
				mListView.setPullLoadEnable(result.size() >= 10);
			} else {
				showToast("获取数据失败");
			}
		}
	}
}
