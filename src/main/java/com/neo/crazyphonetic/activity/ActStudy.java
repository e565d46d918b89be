/*
 * Hosts a ViewPager fed by StudyPagerAdapter, with two indicator images below it. The activity
 * listens for page changes and keeps exactly one indicator in the selected state, matching the
 * current page.
 */
package com.neo.crazyphonetic.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ImageView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.adapter.StudyPagerAdapter;

public class ActStudy extends BaseActivity implements OnPageChangeListener {

	private ViewPager mPager;
	private ImageView[] mImgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		setContentView(R.layout.act_study);
		mPager = (ViewPager) super.findViewById(R.id.pager_act_study);
		mPager.setAdapter(new StudyPagerAdapter(this));
		// Only two indicator slots exist, and onPageSelected indexes this array by page position,
		// so the adapter is expected to supply no more than two pages.
		mImgs = new ImageView[2];
		mImgs[0] = (ImageView) super
				.findViewById(R.id.img_act_study_indicator_0);
		mImgs[1] = (ImageView) super
				.findViewById(R.id.img_act_study_indicator_1);
		// Page 0 is shown first, so its indicator is selected by hand because no page-selected
		// event fires for it.
		mImgs[0].setSelected(true);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		mImgs[pos].setSelected(true);
		// Clears every indicator except the current one; for example, moving to page 1 selects
		// mImgs[1] and deselects mImgs[0].
		for (int i = 0; i < mImgs.length; i++) {
			if (i == pos)
				mImgs[i].setSelected(true);
			else
				mImgs[i].setSelected(false);
		}
	}
}
