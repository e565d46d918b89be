/*
 * Shows another user's profile in the same header layout: the badge area and the publish button
 * are hidden but keep their space, and the avatar takes no clicks. initAvatar(String) looks the
 * user up by objectId with a Bmob query and fills the name, signature and avatar from the first
 * match.
 */
package com.neo.crazyphonetic.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.User;

import java.util.List;

public class XOtherCenterHeaderView extends XMyCenterHeaderView {
	private User mUser;

	public XOtherCenterHeaderView(Activity context) {
		super(context, R.layout.headerview_my_center);
	}

	@Override
	protected void init() {
		super.init();
		mRootView.findViewById(R.id.container_header_my_center_new_msg)
				.setVisibility(View.INVISIBLE);
		mButPublish.setVisibility(View.INVISIBLE);
		mImgPhoto.setOnClickListener(null);
	}

	public void initAvatar(String userId) {
		// The query runs only while mUser is null, so calls after a successful lookup do nothing.
		// An error or an empty result leaves mUser null, which allows another try.
		if (mUser == null && !TextUtils.isEmpty(userId)) {
			BmobQuery<User> query = new BmobQuery<User>();
			query.addWhereEqualTo("objectId", userId);
			query.findObjects(mContext, new FindListener<User>() {

				@Override
				public void onSuccess(List<User> object) {
					if (object.size() > 0) {
						mUser = object.get(0);
						mTxtName.setText(mUser.getUsername());
						mTxtSignature.setText(mUser.getSignature());
						refreshAvatar(mUser.getAvatarUrl());
					}
				}

				@Override
				public void onError(int code, String msg) {
				}
			});
		}
	}
}
