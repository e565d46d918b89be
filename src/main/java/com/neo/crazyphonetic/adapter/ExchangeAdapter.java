/*
 * List adapter for the exchange feed. It holds an in-memory list of ExchangeEntity that callers
 * append to or clear, and it builds each row from a recycled item layout: avatar, text, time, a
 * like list and comment lines. Row buttons report refresh, like and comment actions through
 * OnFunClickecListener. Avatar taps open another user's center directly.
 */
package com.neo.crazyphonetic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActOtherCenter;
import com.neo.crazyphonetic.entity.CommentEntity;
import com.neo.crazyphonetic.entity.ExchangeEntity;
import com.neo.crazyphonetic.entity.GoodEntity;
import com.neo.crazyphonetic.util.NeoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流界面所需要的适配器
 */
public class ExchangeAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<ExchangeEntity> mData;
	protected Activity mContext;
	private OnFunClickecListener mListener;
	private RotateAnimation mRotateAnim;

	public ExchangeAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<ExchangeEntity>();
		
		// Full turn about the view's centre over one second; the single instance is shared by
		// every row's refresh icon.
		mRotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(1000);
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
	
	public void addData(List<ExchangeEntity> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Assumes the list is non-empty: with zero items, get(size - 1) becomes get(-1) and throws.
	 */
	public String getLastMsgId() {
		return mData.get(mData.size() - 1).getMsgId();
	}
	
	/**
	 * Returns the backing list itself, so changes made through it bypass notifyDataSetChanged.
	 */
	public List<ExchangeEntity> getAllData() {
		return mData;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_exchange_new, null);
		}
		final ExchangeEntity entity = mData.get(position);
		TextView txtContent = (TextView) view
				.findViewById(R.id.txt_item_exchange_content);
		TextView txtTime = (TextView) view
				.findViewById(R.id.txt_item_exchange_time);
		TextView txtName = (TextView) view
				.findViewById(R.id.txt_item_exchange_name);
		TextView txtRefreshStatus = (TextView) view.findViewById(R.id.txt_item_exchange_refresh_status);
		
		TextView txtGood = (TextView) view.findViewById(R.id.txt_item_exchange_good_count);
		
		final ImageView imgAvatar = (ImageView) view
				.findViewById(R.id.img_item_exchange_avatar);
		final ImageView imgRefresh = (ImageView) view.findViewById(R.id.img_item_exchange_refresh);
		final ImageView imgGood = (ImageView) view.findViewById(R.id.img_item_exchange_good);
		// Recycled rows keep the previous entry's like count and selected state, so both are reset
		// before this entry is bound.
		txtGood.setText("赞");
		imgGood.setSelected(false);
		
		View butRefresh = view.findViewById(R.id.but_item_exchange_refresh);
		View butGood = view.findViewById(R.id.but_item_exchange_good);
		View butComment = view.findViewById(R.id.but_item_exchange_comment);
		View containerCommentOuter = view.findViewById(R.id.container_item_exchange_comment_outer);
		LinearLayout containerComment = (LinearLayout) view.findViewById(R.id.container_item_exchange_comment);
		View line = view.findViewById(R.id.line_item_exchange);
		View line1 = view.findViewById(R.id.line_item_exchange_1);
		View containerGood = view.findViewById(R.id.container_item_exchange_good);
		TextView txtGoodList = (TextView) view.findViewById(R.id.txt_item_exchange_good);
		
		// Comment lines are added as new child views on each bind, so the old ones must be removed
		// or they would pile up across recycles.
		if (containerComment.getChildCount() > 0) {
			containerComment.removeAllViews();
		}
		
		NeoUtils.displayImg(imgAvatar, entity.getAvatarUrl(), R.drawable.img_default_avatar_other, R.drawable.img_default_avatar_other);
		
		List<CommentEntity> comments = entity.getMsgComment();
		List<GoodEntity> goodList = entity.getMsgGoods();
		if ((comments != null && comments.size() > 0) || (goodList != null && goodList.size() > 0)) {
			containerCommentOuter.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			int lineCount = 0;
			if (goodList != null && goodList.size() > 0) {
				lineCount ++;
				containerGood.setVisibility(View.VISIBLE);
				txtGood.setText(String.valueOf(goodList.size()));
				StringBuffer sb = new StringBuffer();
				// The value "-1" marks a visitor who is not logged in; for that case a like is
				// matched by device IMEI instead of by user id.
				String id = NeoUtils.getUserId(); 
				for (GoodEntity good : goodList) {
					sb.append(good.getUserName()).append("、");
					// 未登录用户按IMEI判断是否已赞
					if (id.equals("-1")) {
						if (good.getImei().equals(NeoUtils.getImei(1))) {
							imgGood.setSelected(true);
						}
					} else {
						if (good.getUserId().equals(id)) {
							imgGood.setSelected(true);
						} 
					}
					
				}
				// Removes the trailing separator: likes from A and B build "A、B、", which becomes
				// "A、B". The list is non-empty here, so length is at least one.
				sb.deleteCharAt(sb.length() - 1);
				txtGoodList.setText(sb.toString());
			} else {
				containerGood.setVisibility(View.GONE);
			}
			if (comments != null && comments.size() > 0) {
				containerComment.setVisibility(View.VISIBLE);
				lineCount ++;
				SpannableStringBuilder style = new SpannableStringBuilder();
				for (CommentEntity comment : comments) {
					// One builder is reused, so it is cleared for each comment; only the "name："
					// prefix is coloured blue, e.g. the span covers 0 to 4 for "Tom：".
					style.clear();
					TextView txt = new TextView(mContext);
					txt.setClickable(true);
					txt.setBackgroundResource(R.drawable.selector_eee_ddd);
					txt.setTextSize(13);
					txt.setTextColor(0xff666666);
					String name = comment.getName() + "：";
					String content = name + comment.getContent();
					style.append(content);
					style.setSpan(new ForegroundColorSpan(0xff0781ff), 0, name.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt.setText(style);
					containerComment.addView(txt);
				}
			} else {
				containerComment.setVisibility(View.GONE);
			}
			
			// The divider between likes and comments shows only when both sections are present,
			// which is when lineCount reaches 2.
			if (lineCount == 2) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
		} else {
			containerCommentOuter.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		
		imgAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (entity.getUserId().equals("-1")) {
					NeoUtils.showToast("该用户不是注册用户");
					return;
				}
				// Equivalent to "not logged in, or a different user": tapping your own avatar
				// while logged in does nothing.
				if (!NeoUtils.isLogined() || (NeoUtils.isLogined() && !NeoUtils.getUserId().equals(entity.getUserId()))) {
					Intent intent = new Intent();
					intent.setClass(mContext, ActOtherCenter.class);
					intent.putExtra("user_id", entity.getUserId());
					mContext.startActivity(intent);
				}
			}
		});
		
		butRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgRefresh.startAnimation(mRotateAnim);
				if (mListener != null) {
					mListener.onRefresh(entity);
				}
			}
		});
		
		butGood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Passes whether the current user already likes this entry, so the listener
					// can decide between liking and unliking.
					mListener.onGoodClicked(imgGood.isSelected(), entity);
				}
			}
		});
		butComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCommentClicked(entity);
				}
			}
		});
		txtContent.setText(entity.getMsgContent());
		txtName.setText(entity.getUserName());
		txtTime.setText(NeoUtils.getTimeStr(entity.getMsgTime()));

		return view;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}

	public void setOnFunClickedListener(OnFunClickecListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Implemented by the screen that owns the adapter; when none is set, the refresh icon still
	 * spins but nothing else happens.
	 */
	public interface OnFunClickecListener {
		public void onRefresh(ExchangeEntity entity);
		public void onGoodClicked(boolean isGood, ExchangeEntity entity);
		public void onCommentClicked(ExchangeEntity entity);
	}
	
	
}
