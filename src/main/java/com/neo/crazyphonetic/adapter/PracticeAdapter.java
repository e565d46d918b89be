/*
 * Shows a list of Practice items, each row giving a title and six words, and opens
 * ActPracticeBrowser for the tapped row, passing its list position as the "position" extra. The
 * list given to the constructor is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.neo.crazyphonetic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActPracticeBrowser;
import com.neo.crazyphonetic.entity.Practice;

import java.util.List;

public class PracticeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Practice> mData;

	public PracticeAdapter(Context context, List<Practice> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = list;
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
		// The row id is simply its position; Practice supplies no id of its own here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_act_practice, null);
		}

		Practice practice = mData.get(position);
		String[] words = practice.getWords();
		TextView txtTittle = (TextView) convertView
				.findViewById(R.id.txt_item_act_practice_tittle);
		convertView.findViewById(R.id.container_item_act_practice)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.setClass(mContext, ActPracticeBrowser.class);
						mContext.startActivity(intent);

					}
				});
		TextView txt0 = (TextView) convertView
				.findViewById(R.id.txt_item_practice_0);
		TextView txt1 = (TextView) convertView
				.findViewById(R.id.txt_item_practice_1);
		TextView txt2 = (TextView) convertView
				.findViewById(R.id.txt_item_practice_2);
		TextView txt3 = (TextView) convertView
				.findViewById(R.id.txt_item_practice_3);
		TextView txt4 = (TextView) convertView
				.findViewById(R.id.txt_item_practice_4);
		TextView txt5 = (TextView) convertView
				.findViewById(R.id.txt_item_practice_5);
		txtTittle.setText(practice.getTittle());
		// getWords must hold at least six entries; a shorter array throws
		// ArrayIndexOutOfBoundsException here.
		txt0.setText(words[0]);
		txt1.setText(words[1]);
		txt2.setText(words[2]);
		txt3.setText(words[3]);
		txt4.setText(words[4]);
		txt5.setText(words[5]);

		return convertView;
	}

}
