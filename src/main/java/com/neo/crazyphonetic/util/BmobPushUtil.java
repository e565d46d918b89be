/*
 * Keeps server-side BmobPushUser rows that link a user id to a device's Bmob installation id, and
 * pushes messages to the installations linked to a user. Call getInstance first: its first call
 * starts push work, creates the shared push manager and saves this device's installation. The
 * register and remove methods do nothing unless NeoUtils reports a login. Each server call is
 * asynchronous, and the results of update, save and delete are ignored.
 */
package com.neo.crazyphonetic.util;

import cn.bmob.push.BmobPush;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobPushManager;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.BmobPushUser;

import java.util.List;

public class BmobPushUtil {
	/**
	 * This singleton and the push manager below are both set on the first getInstance call;
	 * sendMsgToUser needs mBmobPushManager to already exist.
	 */
	private static BmobPushUtil mBmobPush;
	private static BmobPushManager mBmobPushManager;

	private BmobPushUtil() {
	}

	public static BmobPushUtil getInstance() {
		// Only the first call starts push work and saves the installation; later calls return the
		// same instance.
		if (mBmobPush == null) {
			BmobPush.startWork(PhoneticApp.getApp(), "YOUR_BMOB_APP_ID");
			mBmobPush = new BmobPushUtil();
			mBmobPushManager = new BmobPushManager(PhoneticApp.getApp());
			BmobInstallation.getCurrentInstallation(PhoneticApp.getApp()).save();
		}
		return mBmobPush;
	}

	/************************************************
	 * 将当前登录用户与本设备的安装ID关联
	 ***********************************************/
	public void registerUserForBmobPush() {
		if (NeoUtils.isLogined()) {// 已经登录过
			final String userId = NeoUtils.getUserId();
			final String installationId = BmobInstallation.getCurrentInstallation(PhoneticApp.getApp()).getInstallationId();

			BmobQuery<BmobPushUser> bmobQuery = new BmobQuery<>();
			// Filtering on both installation id and user id finds a row only when this exact user
			// and device pair is already stored.
			bmobQuery.addWhereEqualTo("installationId", installationId);
			bmobQuery.addWhereEqualTo("userId", userId);
			bmobQuery.findObjects(PhoneticApp.getApp(), new FindListener<BmobPushUser>() {

				@Override
				public void onSuccess(List<BmobPushUser> object) {
					// If the pair already exists, the matching rows are updated in place rather
					// than saved again, so no duplicate row is added. If none match, a new row is
					// created in the else branch.
					if (object.size() > 0) {
						for (BmobPushUser user : object) {
							user.setInstallationId(installationId);
							user.update(PhoneticApp.getApp(), user.getObjectId(), new UpdateListener() {

								@Override
								public void onSuccess() {

								}

								@Override
								public void onFailure(int arg0, String arg1) {

								}
							});
						}
					} else {
						BmobPushUser user = new BmobPushUser();
						user.setUserId(userId);
						user.setInstallationId(installationId);
						user.save(PhoneticApp.getApp(), new SaveListener() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onFailure(int arg0, String arg1) {

							}
						});
					}
				}

				@Override
				public void onError(int arg0, String arg1) {
					// When the lookup fails, a new row is saved anyway, so the link is still
					// recorded even without knowing whether one already exists.
					BmobPushUser user = new BmobPushUser();
					user.setUserId(userId);
					user.setInstallationId(installationId);
					user.save(PhoneticApp.getApp(), new SaveListener() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onFailure(int arg0, String arg1) {

						}
					});
				}
			});
		}
	}

	/************************************************
	 * 解除当前登录用户与本设备的关联
	 ***********************************************/
	public void removeUserForBmobPush() {
		// When no user is logged in, nothing is removed.
		if (NeoUtils.isLogined()) {// 已经登录过
			final String userId = NeoUtils.getUserId();
			final String installationId = BmobInstallation.getCurrentInstallation(PhoneticApp.getApp()).getInstallationId();

			BmobQuery<BmobPushUser> bmobQuery = new BmobQuery<>();
			bmobQuery.addWhereEqualTo("installationId", installationId);
			bmobQuery.addWhereEqualTo("userId", userId);
			bmobQuery.findObjects(PhoneticApp.getApp(), new FindListener<BmobPushUser>() {

				@Override
				public void onSuccess(List<BmobPushUser> object) {
					// Deletes only the rows for this user and device pair, so the same user's
					// other devices keep their links; an empty result deletes nothing.
					for (BmobPushUser user : object) {
						user.setObjectId(user.getObjectId());
						user.delete(PhoneticApp.getApp(), new DeleteListener() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onFailure(int arg0, String arg1) {

							}
						});
					}
				}

				@Override
				public void onError(int arg0, String arg1) {
				}
			});
		}
	}

	/************************************************
	 * 往客户端发送消息
	 ***********************************************/
	public void sendMsgToUser(String userId, final String message) {
		BmobQuery<BmobPushUser> bmobQuery = new BmobQuery<>();
		// Filtering on the user id alone matches every device that user has registered, whichever
		// device sends the message.
		bmobQuery.addWhereEqualTo("userId", userId);
		bmobQuery.findObjects(PhoneticApp.getApp(), new FindListener<BmobPushUser>() {

			@Override
			public void onSuccess(List<BmobPushUser> object) {

				for (BmobPushUser user : object) {
					// For each matched row, the shared manager's query is pointed at that row's
					// installation id and the message is pushed. A user with no rows gets no push.
					BmobQuery<BmobInstallation> query = BmobInstallation.getQuery();
					query.addWhereEqualTo("installationId", user.getInstallationId());
					mBmobPushManager.setQuery(query);
					mBmobPushManager.pushMessage(message);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});

	}
}
