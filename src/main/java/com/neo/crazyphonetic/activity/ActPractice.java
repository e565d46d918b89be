package com.neo.crazyphonetic.activity;

import android.widget.ListView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.adapter.PracticeAdapter;

/**
 * Second tab: the list of practices; a row opens ActPracticeBrowser.
 */
public class ActPractice extends BaseActivity {

	@Override
	protected void init() {
		TAG = "ActPractice";
		setContentView(R.layout.act_practice);
		ListView list = (ListView) super.findViewById(R.id.listview_act_practice);
		// This list's order is what the "position" extra of ActPracticeBrowser indexes.
		list.setAdapter(new PracticeAdapter(this, mContext.getAllPractice()));
	}
}
