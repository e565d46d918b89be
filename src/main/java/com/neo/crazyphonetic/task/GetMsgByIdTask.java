/*
 * Reloads one exchange message by id. onPreExecute marks the matching list entry as refreshing.
 * doInBackground fetches the server copy, and onPostExecute swaps it in at the same index. The
 * refreshing flag is cleared last.
 */
package com.neo.crazyphonetic.task;

import android.os.AsyncTask;

import com.neo.crazyphonetic.adapter.ExchangeAdapter;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.util.NetApi;

import java.util.List;

public class GetMsgByIdTask extends AsyncTask<Void, Void, ExchangeEntity>
{
	private ExchangeAdapter mAdapter;
	private ExchangeEntity mEntity;
	
	public GetMsgByIdTask(ExchangeAdapter adapter, ExchangeEntity entity)
	{
		mAdapter = adapter;
		mEntity = entity;
	}

	@Override
    protected void onPreExecute()
    {
		setRefreshing(true);
    }

	@Override
    protected ExchangeEntity doInBackground(Void... params)
    {
	    return NetApi.refreshExchangeById(mEntity.getMsgId());
    }

	@Override
    protected void onPostExecute(ExchangeEntity result)
    {
		if(result != null){
			List<ExchangeEntity> data = mAdapter.getAllData();
			int size = data.size();
			for(int i = 0; i < size; i++){
				if(data.get(i).getMsgId().equals(mEntity.getMsgId())){
					// Removing and inserting at the same index keeps the message's position in the
					// list.
					data.remove(i);
					data.add(i, result);
					break;
				}
			}
		}
		// This runs after the swap, so it clears the flag on whichever object is now in the list:
		// the fetched result, or the old entry when the fetch returned null.
		setRefreshing(false);
    }
	
	private void setRefreshing(boolean isRefreshing){
		List<ExchangeEntity> data = mAdapter.getAllData();
		for(ExchangeEntity e:data)
		{
			if(!e.getMsgId().equals(mEntity.getMsgId()))
				continue;
			e.setRefreshing(isRefreshing);
			break;
		}
		mAdapter.refresh();
	}
}
