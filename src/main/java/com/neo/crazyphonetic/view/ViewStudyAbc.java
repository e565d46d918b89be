/*
 * Builds a grid of alphabet cells inside the inflated layout: init, called from the base
 * constructor, takes the alphabet list from the application object, and initData adds one
 * horizontal row for every three entries to the container. Tapping a cell with non-empty content
 * opens ActBrowser_V1 with the alphabet type and that entry's index in the full list.
 */
package com.neo.crazyphonetic.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.ActBrowser_V1;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.Phonetic;

import java.util.List;

public class ViewStudyAbc extends XHeaderView {
	private LinearLayout mContainer;
	private List<Phonetic> mList;

	public ViewStudyAbc(Activity context, int layoutId) {
		super(context, layoutId);
	}

	protected void init() {
		mContainer = (LinearLayout) mRootView
				.findViewById(R.id.container_act_abc);
		mList = ((PhoneticApp) mContext.getApplication()).getAllAlphabet();
		initData();
	}

	private void initData() {
		int size = mList.size();
		// Each cell has weight 1, so the cells of a row share its width equally and the cells of a
		// short last row come out wider.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams lp_1_width = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lp_1_height = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Lay the letters out in rows of three, separated by 1px divider lines
		for (int i = 0; i < size;) {
			LinearLayout l = new LinearLayout(mContext);
			l.setOrientation(LinearLayout.HORIZONTAL);
			int start = i;
			i = i + 3;
			// Full rows hold three cells and the last row holds the remainder. For example, size 7
			// gives rows starting at 0, 3 and 6; at start 6, i becomes 9, which is more than 7, so
			// cellCount = 7 % 3 = 1.
			int cellCount = i <= size ? 3 : size % 3;
			for (int m = start; m < start + cellCount; m++) {
				TextView t = new TextView(mContext);
				t.setText(mList.get(m).getContent());
				t.setGravity(Gravity.CENTER);
				t.setPadding(0, (int) (12 * PhoneticApp.mDensity), 0,
						(int) (12 * PhoneticApp.mDensity));
				t.setTextSize(16);
				t.setTextColor(0xff333333);
				t.setBackgroundResource(R.drawable.selector_fff_ddd);
				// Cells with empty content stay in the grid as blank spacers that take no clicks.
				if (!mList.get(m).getContent().equals("")) {
					final int pos = m;
					t.setClickable(true);
					t.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ActBrowser_V1.class);
							intent.putExtra("type", PhoneticApp.TYPE_ALPHABET);
							intent.putExtra("position", pos);
							mContext.startActivity(intent);
						}
					});
				}
				l.addView(t, lp);
				// Rows start at multiples of three, so m % 3 is the column. A vertical divider
				// follows columns 0 and 1 only when a next entry exists and its content is not
				// blank.
				if (m % 3 != 2) {
					if (m + 1 < size) {
						if (!mList
								.get(m + 1)
								.getContent().equals("")) {
							View v = new View(mContext);
							v.setBackgroundColor(0xffdddddd);
							l.addView(v, lp_1_width);
						}
					}
				}
			}
			mContainer.addView(l);
			// The last row gets no horizontal divider after it.
			if (i >= size)
				break;
			View v_1_height = new View(mContext);
			v_1_height.setBackgroundColor(0xffdddddd);
			mContainer.addView(v_1_height, lp_1_height);
		}
	}
}
