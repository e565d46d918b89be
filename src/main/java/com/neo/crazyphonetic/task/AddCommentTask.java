/*
 * Posts a comment on an exchange message in the background through NetApi.addComment. The
 * commenter name comes from NeoUtils.getUserName(). Only after the server confirms does it append
 * the comment locally and refresh the adapter. It then pushes a notice to the message owner unless
 * the owner id is "-1".
 */
package com.neo.crazyphonetic.task;

import android.os.AsyncTask;

import com.neo.crazyphonetic.adapter.ExchangeAdapter;
import com.neo.crazyphonetic.entity.CommentEntity;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.ReturnEntity;
import com.neo.crazyphonetic.util.BmobPushUtil;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

import java.util.List;

public class AddCommentTask extends AsyncTask<Void, Void, ReturnEntity>
{
	private String mName;
	private ExchangeAdapter mAdapter;
	private ExchangeEntity mEntity;
	private String mContent;
	
	public AddCommentTask(ExchangeAdapter adapter, ExchangeEntity entity, String content,
			String name)
	{
		mAdapter = adapter;
		mEntity = entity;
		mContent = content;
		mName = NeoUtils.getUserName();
	}
	
	@Override
	protected ReturnEntity doInBackground(Void... params)
	{
		return NetApi.addComment(mEntity.getMsgId(), mContent, mName);
	}
	
	@Override
	protected void onPostExecute(ReturnEntity result)
	{
		// A null or negative result leaves the list untouched, so the comment never shows unless
		// the server accepted it.
		if(result != null && result.isResult())
		{
			setAddSuccess(true);
			if(!mEntity.getUserId().equals("-1"))
				BmobPushUtil.getInstance().sendMsgToUser(mEntity.getUserId(), "吼吼，您被狠狠滴评论了~");
		}
	}
	
	/**
	 * Only the first entry with the same message id gets the comment; the adapter is refreshed
	 * even when no entry matches.
	 */
	private void setAddSuccess(boolean success)
	{
		List<ExchangeEntity> data = mAdapter.getAllData();
		for(ExchangeEntity e:data)
		{
			if(!e.getMsgId().equals(mEntity.getMsgId()))
				continue;
			CommentEntity en = new CommentEntity();
			en.setContent(mContent);
			en.setName(mName);
			e.getMsgComment().add(en);
			break;
		}
		mAdapter.refresh();
	}
}
