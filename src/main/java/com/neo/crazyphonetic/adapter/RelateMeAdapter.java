/*
 * Shows a growing list of RelateMeEntity items in item_relate_me rows, each either a comment (type
 * "0") or a like. The adapter owns its list, which starts empty, grows through addData and is
 * emptied by clear, each call notifying the list. Like rows get a coloured line of liker names and
 * a total; comment rows show the comment text. Tapping an avatar opens that user's ActOtherCenter
 * page unless the user id is "-1" or belongs to the current user.
 */
package com.neo.crazyphonetic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActOtherCenter;
import com.neo.crazyphonetic.entity.RelateMeEntity;
import com.neo.crazyphonetic.util.NeoUtils;

import java.util.ArrayList;
import java.util.List;

public class RelateMeAdapter extends BaseAdapter {
	protected Activity mContext;
	protected LayoutInflater mInflater;
	protected List<RelateMeEntity> mData;

	public RelateMeAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<RelateMeEntity>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(List<RelateMeEntity> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the relate id of the last loaded item; the list must not be empty, since index -1
	 * throws IndexOutOfBoundsException.
	 */
	public String getLastRelateId() {
		return mData.get(mData.size() - 1).getRelateId();
	}

	/**
	 * Returns the adapter's own list, so callers that change it must call refresh or
	 * notifyDataSetChanged themselves.
	 */
	public List<RelateMeEntity> getAllData() {
		return mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_relate_me, null);
		}
		RelateMeEntity entity = mData.get(position);
		TextView txtTime = (TextView) convertView
				.findViewById(R.id.txt_item_exchange_time);
		TextView txtName = (TextView) convertView
				.findViewById(R.id.txt_item_exchange_name);
		ImageView imgAvatar = (ImageView) convertView
				.findViewById(R.id.img_item_exchange_avatar);
		TextView txtType = (TextView) convertView
				.findViewById(R.id.txt_item_relate_me_type);
		TextView txtContent = (TextView) convertView
				.findViewById(R.id.txt_item_relate_me_content);
		TextView txtGood = (TextView) convertView
				.findViewById(R.id.txt_item_relate_me_good);

		NeoUtils.displayImg(imgAvatar, entity.getUserAvatarUrl(),
				R.drawable.img_default_avatar_other,
				R.drawable.img_default_avatar_other);

		txtContent.setText(entity.getContent());
		txtName.setText(entity.getUserName());
		txtTime.setText(NeoUtils.getTimeStr(entity.getTime()));

		// Any type other than "0" is treated as a like entry.
		if (!entity.getType().equals("0")) {
			txtType.setText("TA 毫不留情的赞了我");
			txtGood.setVisibility(View.VISIBLE);
			List<String> goodList = entity.getGoodList();
			SpannableStringBuilder style = new SpannableStringBuilder();
			StringBuffer sb = new StringBuffer();
			for (String s : goodList) {
				sb.append(s).append("、");
			}
			// Drops the trailing "、"; goodList must hold at least one name, since deleteCharAt(-1)
			// on an empty buffer throws.
			sb.deleteCharAt(sb.length() - 1);
			String content = sb.toString();
			int length = content.length();
			style.append(content);
			// Names are blue and the count sentence dark grey; for ["A","B"] the text "A、B" spans
			// 0 to 3 in blue, then "共2人觉得很赞" runs from 3 to the end.
			style.setSpan(new ForegroundColorSpan(0xff0781ff), 0, length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.append("共" + goodList.size() + "人觉得很赞");
			style.setSpan(new ForegroundColorSpan(0xff333333), length,
					style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtGood.setText(style);
		} else {
			txtType.setText(entity.getCommentContent());
			txtGood.setVisibility(View.GONE);
		}

		imgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user id of "-1" gets a toast instead of a page. The login test reduces to:
				// open the page when not logged in, or when logged in as a different user; tapping
				// one's own avatar does nothing.
				if (!entity.getUserId().equals("-1")) {
					if (!NeoUtils.isLogined()
							|| (NeoUtils.isLogined() && !NeoUtils.getUserId()
									.equals(entity.getUserId()))) {
						Intent intent = new Intent();
						intent.setClass(mContext, ActOtherCenter.class);
						intent.putExtra("user_id", entity.getUserId());
						mContext.startActivity(intent);
					}
				} else {
					NeoUtils.showToast("该用户不是注册用户");
				}

			}
		});

		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

}
