/*
 * Shows the current Bmob user's name, signature and avatar, and collects edits in mTempUser.
 * mTempUser is passed to NeoUtils.updateUser when the screen is left with the back button or back
 * key. Name and signature are edited through ActEdit (requests 1024 and 1025). For the avatar, the
 * camera (1027) writes to PATH_TEMP_AVATAR, or a gallery pick (1028) returns a URI. Both then go
 * to a crop activity (1029) that writes a 500x500 JPEG to the same temp path, which is shown
 * rounded.
 */
package com.neo.crazyphonetic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.User;
import com.neo.crazyphonetic.util.NeoUtils;

import java.io.File;

/**
 * 编辑个人信息
 * 
 */
public class ActEditInfo extends BaseActivity {

	private View mButChangeAvatar, mButChangeName, mButChangeSignature, mButBack;
	private TextView mTxtName, mTxtSignature;
	private ImageView mImgAvatar;
	/**
	 * A fresh User holding the values to save. Name and signature are seeded from the current user
	 * in init; the avatar url is set only after a crop.
	 */
	private User mTempUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		setContentView(R.layout.act_edit_info);
		mTempUser = new User();
		mButChangeAvatar = super.findViewById(R.id.but_act_edit_info_avatar);
		mButChangeName = super.findViewById(R.id.but_act_edit_info_name);
		mButChangeSignature = super
				.findViewById(R.id.but_act_edit_info_signature);

		mButBack = super.findViewById(R.id.but_act_edit_info_back);

		mImgAvatar = (ImageView) super
				.findViewById(R.id.img_act_edit_info_avatar);
		mTxtName = (TextView) super.findViewById(R.id.txt_act_edit_info_name);
		mTxtSignature = (TextView) super
				.findViewById(R.id.txt_act_edit_info_signature);

		mButChangeAvatar.setOnClickListener(this);
		mButChangeName.setOnClickListener(this);
		mButChangeSignature.setOnClickListener(this);
		mButBack.setOnClickListener(this);

		// When this returns null, the fields stay as laid out and mTempUser keeps only unset
		// values.
		User u = BmobUser.getCurrentUser(mContext, User.class);
		if (u != null) {
			mTxtName.setText(u.getUsername());
			mTxtSignature.setText(u.getSignature());
			mTempUser.setUsername(u.getUsername());
			mTempUser.setSignature(u.getSignature());
			// An avatar url of "-1" shows the built-in default image. Any other url is loaded
			// through displayImg, rounded on success, and replaced by the default on failure.
			if (u.getAvatarUrl().equals("-1")) {
				mImgAvatar.setImageResource(R.drawable.img_default_avatar_me);
			} else {
				NeoUtils.displayImg(mImgAvatar, u.getAvatarUrl(),
						R.drawable.img_default_avatar_me,
						new NeoUtils.OnImgLoadFinishedListener() {

							@Override
							public void onImgLoadFinished(ImageView view,
									Bitmap b, String uri) {
								mImgAvatar.setImageBitmap(NeoUtils
										.getRoundBitmap(b));
							}

							@Override
							public void onImgLoadFailed(ImageView view, Bitmap b) {
								mImgAvatar
										.setImageResource(R.drawable.img_default_avatar_me);
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_act_edit_info_back:
			finishActivity();
			break;
		case R.id.but_act_edit_info_avatar:
			Dialog dialog = null;
			// The camera is told to write its photo to this temp file, which the crop step later
			// reads and overwrites.
			final File tmp = new File(PhoneticApp.PATH_TEMP_AVATAR);
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this).setTitle("修改头像")
						.setItems(new String[] { "相机", "相册" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											// 相机
											Intent intent = new Intent(
													"android.media.action.IMAGE_CAPTURE");
											intent.putExtra(MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(tmp));
											startActivityForResult(intent, 1027);
										} else {
											// 相册
											Intent intent = new Intent(
													Intent.ACTION_PICK);
											intent.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(intent, 1028);
										}
									}
								}).create();
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.but_act_edit_info_name:
			Intent intent = new Intent(mContext, ActEdit.class);
			intent.putExtra("title", "修改名称");
			// The name and signature requests use distinct codes so onActivityResult knows which
			// field the returned "result_content" belongs to.
			startActivityForResult(intent, 1024);
			break;
		case R.id.but_act_edit_info_signature:
			Intent intent2 = new Intent(mContext, ActEdit.class);
			intent2.putExtra("title", "修改签名");
			startActivityForResult(intent2, 1025);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends mTempUser every time the screen is left, even when nothing was edited.
	 */
	private void finishActivity() {
		NeoUtils.updateUser(mTempUser);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled when data is non-null, or when the camera or the crop, which write
		// to the temp file and may return no data, report RESULT_OK.
		if (data != null || (resultCode == RESULT_OK && (requestCode == 1027 || requestCode == 1029))) {
			switch (requestCode) {
			case 1024:// 编辑名称
				// For 1024 and 1025, the guard above only lets a result through when data is
				// non-null. A cancelled ActEdit returns no intent and is skipped.
				String name = data.getStringExtra("result_content");
				if (!TextUtils.isEmpty(name)) {
					mTxtName.setText(name);
					mTempUser.setUsername(name);
				}
				break;
			case 1025:// 编辑签名
				String signature = data.getStringExtra("result_content");
				if (!TextUtils.isEmpty(signature)) {
					mTempUser.setSignature(signature);
					mTxtSignature.setText(signature);
				}
				break;
			case 1029:
				// Sets the avatar url to "0", which differs from the "-1" that init maps to the
				// default image. It then shows the cropped temp file as a round bitmap.
				mTempUser.setAvatarUrl("0");
				Bitmap bitmap = BitmapFactory
						.decodeFile(PhoneticApp.PATH_TEMP_AVATAR);
				mImgAvatar.setImageBitmap(NeoUtils.getRoundBitmap(bitmap));
				break;
			// The camera wrote the photo to the temp file, so the crop reads from there. A
			// cancelled capture returns no data and no RESULT_OK, so it never reaches this case.
			case 1027:
				File temp = new File(PhoneticApp.PATH_TEMP_AVATAR);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 1028:
				// The gallery returns the picked image's URI in the result data, and that URI is
				// passed to the crop activity.
				startPhotoZoom(data.getData());
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 500x500 and saved as JPEG over
	 * PATH_TEMP_AVATAR. return-data is false, so the image comes back through that file rather
	 * than the result intent, and request 1029 picks it up.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(PhoneticApp.PATH_TEMP_AVATAR)));
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true); // 缩放
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 1029);
	}

}
