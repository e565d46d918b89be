/*
 * Lets the user type text under a title taken from the "title" extra, or a default title when it
 * is empty. The on-screen back button and the hardware back key both go through finishActivity,
 * which returns the trimmed text as "result_content" with RESULT_OK. Empty input shows a toast and
 * finishes without setting a result.
 */
package com.neo.crazyphonetic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.util.NeoUtils;

/**编辑内容
 * 
 *
 */
public class ActEdit extends BaseActivity {

	private View mButBack;
	private EditText mEditContent;
	private TextView mTxtTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		setContentView(R.layout.act_edit);
		mTxtTitle = (TextView) super.findViewById(R.id.txt_act_edit_title);
		
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			mTxtTitle.setText("编辑内容");
		}else{
			mTxtTitle.setText(title);
		}

		mButBack = super.findViewById(R.id.but_act_edit_back);
		mEditContent = (EditText) super.findViewById(R.id.edit_act_edit_content);
		mButBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_act_edit_back:
			finishActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * Whitespace-only input trims to empty and counts as no input. The caller then receives the
	 * activity's default RESULT_CANCELED with no data.
	 */
	private void finishActivity() {
		String result = mEditContent.getText().toString().trim();
		if (!TextUtils.isEmpty(result)) {
			Intent intent = new Intent();
			intent.putExtra("result_content", result);
			setResult(RESULT_OK, intent);
		} else {
			NeoUtils.showToast("未输入任何内容");
		}
		finish();
	}

	/**
	 * Consumes the back key so the result is set before finishing. Returning true skips the
	 * default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
