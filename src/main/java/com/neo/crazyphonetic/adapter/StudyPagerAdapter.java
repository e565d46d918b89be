/*
 * Feeds ActStudy's ViewPager two fixed pages, built once in the constructor and kept for the
 * adapter's life.
 */
package com.neo.crazyphonetic.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.view.ViewStudyAbc;
import com.neo.crazyphonetic.view.ViewStudyPhonetic;

/**
 * The two pages of ActStudy: the phonetic grid and the alphabet grid.
 */
public class StudyPagerAdapter extends PagerAdapter {
	private View[] mViews;

	public StudyPagerAdapter(Activity context) {
		mViews = new View[] {
				new ViewStudyPhonetic(context, R.layout.act_phonetic).getRootView(),
				new ViewStudyAbc(context, R.layout.act_abc).getRootView() };
	}

	@Override
	public int getCount() {
		return mViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page serves as its own key, because instantiateItem returns the view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews[position]);
		return mViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in mViews, so a later instantiateItem adds the same instance back with
		// its state.
		container.removeView((View) object);
	}
}
