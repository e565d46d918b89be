/*
 * Binds each ExchangeEntity from the inherited mData list into an item_my_center row showing
 * avatar, name, message and time, plus an optional block with the likes and the comments. Since
 * rows are recycled, getView resets the like label, like icon and comment container before
 * rebuilding them. The like icon is selected when one like belongs to the current user. A divider
 * appears only when both likes and comments are shown.
 */
package com.neo.crazyphonetic.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.CommentEntity;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.GoodEntity;
import com.neo.crazyphonetic.util.NeoUtils;

import java.util.List;

public class MyCenterAdapter extends ExchangeAdapter {
	public MyCenterAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_center, null);
		}

		ExchangeEntity entity = mData.get(position);
		TextView txtContent = (TextView) convertView
				.findViewById(R.id.txt_item_exchange_content);
		TextView txtTime = (TextView) convertView
				.findViewById(R.id.txt_item_exchange_time);
		TextView txtName = (TextView) convertView
				.findViewById(R.id.txt_item_exchange_name);

		TextView txtGood = (TextView) convertView
				.findViewById(R.id.txt_item_exchange_good_count);
		ImageView imgAvatar = (ImageView) convertView
				.findViewById(R.id.img_item_exchange_avatar);
		ImageView imgGood = (ImageView) convertView
				.findViewById(R.id.img_item_exchange_good);
		imgGood.setSelected(false);
		View containerCommentOuter = convertView
				.findViewById(R.id.container_item_exchange_comment_outer);
		LinearLayout containerComment = (LinearLayout) convertView
				.findViewById(R.id.container_item_exchange_comment);
		View containerGood = convertView
				.findViewById(R.id.container_item_my_center_good);
		View line = convertView.findViewById(R.id.line_item_my_center);
		TextView txtGoodList = (TextView) convertView
				.findViewById(R.id.txt_item_my_center_good);

		// Reset for recycled rows; replaced by the like count when there are likes.
		txtGood.setText("赞");
		imgGood.setSelected(false);
		// Comment views are added on each bind, so those of the row previously shown here must be
		// removed first.
		if (containerComment.getChildCount() > 0) {
			containerComment.removeAllViews();
		}

		NeoUtils.displayImg(imgAvatar, entity.getAvatarUrl(),
				R.drawable.img_default_avatar_other,
				R.drawable.img_default_avatar_other);


		List<CommentEntity> comments = entity.getMsgComment();
		List<GoodEntity> goodList = entity.getMsgGoods();
		if ((comments != null && comments.size() > 0)
				|| (goodList != null && goodList.size() > 0)) {
			containerCommentOuter.setVisibility(View.VISIBLE);
			// Counts the shown sections; only a count of 2, likes and comments together, shows the
			// divider.
			int lineCount = 0;
			if (goodList != null && goodList.size() > 0) {
				lineCount++;
				containerGood.setVisibility(View.VISIBLE);
				txtGood.setText(goodList.size()+"");
				StringBuffer sb = new StringBuffer();
				String id=NeoUtils.getUserId();
				for (GoodEntity s : goodList) {
					sb.append(s.getUserName()).append("、");
					// When NeoUtils.getUserId returns "-1", the current user's like is found by
					// IMEI, otherwise by user id.
					if(id.equals("-1")){
						if(s.getImei().equals(NeoUtils.getImei(1))){
							imgGood.setSelected(true);
						}
					}else{
						if(s.getUserId().equals(id)){
							imgGood.setSelected(true);
						}
					}
				}
				// Drops the trailing separator: likes from "A" and "B" build "A、B、" and end as
				// "A、B"; the list is non-empty here, so this never runs on an empty buffer.
				sb.deleteCharAt(sb.length() - 1);
				txtGoodList.setText(sb.toString());
			} else {
				containerGood.setVisibility(View.GONE);
			}

			if (comments != null && comments.size() > 0) {
				lineCount++;
				SpannableStringBuilder style = new SpannableStringBuilder();
				containerComment.setVisibility(View.VISIBLE);
				for (CommentEntity s : comments) {
					// The builder is shared across comments, so each one starts empty.
					style.clear();
					TextView txt = new TextView(mContext);
					txt.setClickable(true);
					txt.setBackgroundResource(R.drawable.selector_eee_ddd);
					txt.setTextSize(13);
					txt.setTextColor(0xff666666);
					String name = s.getName() + "：";
					String content = name + s.getContent();
					style.append(content);
					// Only the "name：" prefix turns blue; for name "Tom" the span is 0 to 4 and
					// the rest keeps the grey text colour.
					style.setSpan(new ForegroundColorSpan(0xff0781ff), 0,
							name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt.setText(style);
					containerComment.addView(txt);
				}
			} else {
				containerComment.setVisibility(View.GONE);
			}

			if (lineCount == 2) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}

		} else {
			containerCommentOuter.setVisibility(View.GONE);
		}

		txtContent.setText(entity.getMsgContent());
		txtName.setText(entity.getUserName());
		txtTime.setText(NeoUtils.getTimeStr(entity.getMsgTime()));

		return convertView;
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

}
