/*
 * Lets the user post a new message: the send handler checks the trimmed text, fills an
 * ExchangeEntity with the current user's identity, and uploads it on a background AsyncTask. When
 * the result comes back, a success raises the shared refresh flag and updates the send statistics.
 * The screen closes once any result arrives.
 */
package com.neo.crazyphonetic.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.ReturnEntity;
import com.neo.crazyphonetic.setting.Setting;
import com.neo.crazyphonetic.util.NeoUtils;
import com.neo.crazyphonetic.util.NetApi;

/**
 * 发送新消息
 */
public class ActSendExchange extends BaseActivity {
	
	private ImageButton mButSend;
	private EditText mEditContent;
	
	@Override
	protected void init() {
		TAG = "ActSendExchange";
		setContentView(R.layout.act_send_exchange);
		mButSend = (ImageButton) super.findViewById(R.id.but_act_send_exchange_send);
		mEditContent = (EditText) super.findViewById(R.id.edit_act_send_exchange_content);
		mButSend.setOnClickListener(this);
		findViewById(R.id.but_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_act_send_exchange_send:
			// The text is trimmed first, so input made only of spaces counts as empty and is
			// rejected before any network call.
			String content = mEditContent.getText().toString().trim();
			if (content.equals("")) {
				showToast("内容不能为空");
				return;
			}
			ExchangeEntity entity = new ExchangeEntity();
			entity.setMsgContent(content);
			entity.setAvatarUrl(NeoUtils.getAvatarUrl());
			entity.setUserId(NeoUtils.getUserId());
			entity.setUserName(NeoUtils.getUserName());
			entity.setImei(NeoUtils.getImei(-1));
			
			// The box is cleared as soon as the entity is built; the typed text is already held in
			// the entity.
			mEditContent.setText("");
			
			new AsyncTask<ExchangeEntity, Void, ReturnEntity>() {

				@Override
				protected ReturnEntity doInBackground(ExchangeEntity... params) {
					return NetApi.addNewExchange(params[0]);
				}

				@Override
				protected void onPostExecute(ReturnEntity result) {
					// A null result is treated as a failed request and shows the local failure
					// text instead of a server message.
					if (result == null) {
						showToast("发布消息失败");
					} else {
						if (result.isResult()) {
							PhoneticApp.mRefreshFlag = true;
							Setting.addSendCount();
							Setting.setLastSendTime();
							
						}
						showToast(result.getMsg());
					}
					// Runs for both outcomes, so the activity closes after every response, whether
					// the post failed or succeeded.
					finish();
				}
			}.execute(entity);
			break;
		case R.id.but_back:
			finish();
			break;
		}
	}
	
}
