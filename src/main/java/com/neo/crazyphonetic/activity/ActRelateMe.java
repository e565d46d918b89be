/*
 * Lists the comments and likes others left on my messages, ten per page. A pull at the top reloads
 * from relate id "0" and replaces the rows. The footer asks for the page older than the adapter's
 * last relate id and appends it. Per NetApi, listing items marks them on the server, which lowers
 * what getRelateMeCount reports.
 */
package com.neo.crazyphonetic.activity;

import android.os.AsyncTask;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.adapter.RelateMeAdapter;
import com.neo.crazyphonetic.entity.RelateMeEntity;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;
import com.neo.crazyphonetic.view.XListView;

import java.util.List;

/**
 * Comments and likes on my messages, paged by relate id.
 */
public class ActRelateMe extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private RelateMeAdapter mAdapter;

	@Override
	protected void init() {
		TAG = "ActRelateMe";
		setContentView(R.layout.act_relate_me);
		mListView = (XListView) super.findViewById(R.id.listview_act_relate_me);
		mAdapter = new RelateMeAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		onRefresh();
	}

	@Override
	public void onRefresh() {
		new GetRelateMeDataTask("0").execute();
	}

	@Override
	public void onLoadMore() {
		// The adapter's last relate id is the cursor for the next, older page.
		new GetRelateMeDataTask(mAdapter.getLastRelateId()).execute();
	}

	/**
	 * Loads one page: "0" from the top, otherwise the page older than relateId.
	 */
	private class GetRelateMeDataTask extends AsyncTask<Void, Void, List<RelateMeEntity>> {
		private String relateId;

		public GetRelateMeDataTask(String relateId) {
			this.relateId = relateId;
		}

		@Override
		protected void onPreExecute() {
			// Only a top load hides the footer; a load-more keeps it visible so its progress shows
			// until stopLoadMore.
			if (relateId.equals("0")) {
				mListView.setPullLoadEnable(false);
			}
		}

		@Override
		protected List<RelateMeEntity> doInBackground(Void... params) {
			// The request uses the logged-in user id alone, with no IMEI.
			return NetApi.getRelateMeList(NeoUtils.getUserId(), relateId);
		}

		@Override
		protected void onPostExecute(List<RelateMeEntity> result) {
			if (relateId.equals("0")) {
				mListView.stopRefresh();
			} else {
				mListView.stopLoadMore();
			}

			if (result != null) {
				if (relateId.equals("0")) {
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
