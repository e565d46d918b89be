/*
 * Records a like optimistically. onPreExecute adds the GoodEntity to the matching message and
 * refreshes the list before the request runs. doInBackground sends the like through
 * NetApi.addGood. On success the message owner gets a push notice unless the id is "-1"; on a null
 * or failed result the same entity is removed again.
 */
package com.neo.crazyphonetic.task;

import android.os.AsyncTask;

import com.neo.crazyphonetic.adapter.ExchangeAdapter;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.GoodEntity;
import com.neo.crazyphonetic.entity.ReturnEntity;
import com.neo.crazyphonetic.util.BmobPushUtil;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

import java.util.List;

public class AddGoodTask extends AsyncTask<Void, Void, ReturnEntity>
{
	/**
	 * The same instance is added in onPreExecute and removed on failure, so the removal matches
	 * the object that was added.
	 */
	private GoodEntity mGoodEntity;
	private ExchangeAdapter mAdapter;
	/**
	 * Captured at construction, so a later change to the entity does not change who receives the
	 * push.
	 */
	private String mMsgOwnerId;
	
	public AddGoodTask(ExchangeAdapter adapter, ExchangeEntity entity)
	{
		mAdapter = adapter;
		mGoodEntity = new GoodEntity();
		mGoodEntity.setImei(NeoUtils.getImei(-1));
		mGoodEntity.setMsgId(entity.getMsgId());
		mGoodEntity.setUserId(NeoUtils.getUserId());
		mGoodEntity.setUserName(NeoUtils.getUserName());
		mMsgOwnerId = entity.getUserId();
	}
	
	@Override
	protected void onPreExecute()
	{
		setAddSuccess(true);
	}
	
	@Override
	protected ReturnEntity doInBackground(Void... params)
	{
		return NetApi.addGood(mGoodEntity);
	}
	
	@Override
	protected void onPostExecute(ReturnEntity result)
	{
		if(result != null && result.isResult())
		{
			if(!mMsgOwnerId.equals("-1"))
				BmobPushUtil.getInstance().sendMsgToUser(mMsgOwnerId, "啊哦，您被狠狠滴点赞了~");
		}
		else
		{
			setAddSuccess(false);
		}
	}
	
	/**
	 * Only the first entry whose message id matches is changed; the adapter is refreshed either
	 * way.
	 */
	private void setAddSuccess(boolean success)
	{
		List<ExchangeEntity> data = mAdapter.getAllData();
		for(ExchangeEntity e:data)
		{
			if(!e.getMsgId().equals(mGoodEntity.getMsgId()))
				continue;
			if(success)
				e.getMsgGoods().add(mGoodEntity);
			else
				e.getMsgGoods().remove(mGoodEntity);
			break;
		}
		mAdapter.refresh();
	}
}
