/*
 * Shows two grids of phonetic entries, one for each list taken from mContext, and plays an entry's
 * sound when its cell is tapped. init builds both grids through initData, wires the two header
 * labels to open ActBrowser_V1 with a type extra, and on first run posts a popup that asks for a
 * user name. Every cell shares one MediaPlayer field: each tap releases the previous player and
 * creates a new one, onPause pauses it and onDestroy releases it.
 */
package com.neo.crazyphonetic.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.Phonetic;
import com.neo.crazyphonetic.setting.Setting;

import java.util.List;

public class ActPhonetic extends BaseActivity {
	
	private TextView mTxtYuanyin;
	private TextView mTxtFuyin;
	private LinearLayout mContainerYuanyin;
	private LinearLayout mContainerFuyin;
	
	/**
	 * Scratch list used while one grid is built; the second initData call leaves it holding the
	 * Fuyin list.
	 */
	private List<Phonetic> mList;
	
	/**
	 * Player for the most recent tap, or null before any tap or when create returned null.
	 */
	private MediaPlayer mPlayer;
	
	private InputMethodManager mImm;
	
	@Override
	protected void init(){
		TAG = "ActPhonetic";
		setContentView(R.layout.act_phonetic);
		
		mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		mTxtYuanyin = (TextView)super.findViewById(R.id.txt_act_phonetic_yuanyin);
		mTxtFuyin = (TextView)super.findViewById(R.id.txt_act_phonetic_fuyin);
		mContainerYuanyin = (LinearLayout)super.findViewById(R.id.container_act_phonetic_yuanyin);
		mContainerFuyin = (LinearLayout)super.findViewById(R.id.container_act_phonetic_fuyin);
		
		mTxtYuanyin.setOnClickListener(this);
		mTxtFuyin.setOnClickListener(this);
		
		initData(mContainerYuanyin);
		initData(mContainerFuyin);
		
		// The flag is cleared before the popup is shown, so cancelling the popup still keeps it
		// from appearing on later launches.
		if(Setting.isFirstRun()){
			Setting.setFirstRun(false);
			
			// ask for the user name shortly after the layout is shown
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					showInputNamePop();
				}
				
			}, 100);
		}
	}
	
	/**
	 * Fills container with rows of cells for the list chosen by identity comparison against the
	 * two container fields; any other container would leave mList as it was.
	 */
	private void initData(final LinearLayout container){
		if(container == mContainerYuanyin){
			mList = mContext.getAllYuanyin();
		}else if(container == mContainerFuyin){
			mList = mContext.getAllFuyin();
		}
		
		int all = mList.size();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams lp_1_width = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lp_1_height = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		
		// rows of 5 entries, separated by 1px dividers
		int cellCount;
		int i = 0;
		while(i < all){
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			
			final int start = i;
			i += 5;
			
			// When all is an exact multiple of 5, i lands on all and the full branch is taken, so
			// cellCount is never 0.
			if(i <= all){
				cellCount = 5;
			}else{
				// Example: with 12 entries the rows cover 0-4 and then 5-9, then i becomes 15 >
				// 12, so the last row gets 12 % 5 = 2 cells, 10 and 11.
				cellCount = all % 5;
			}
			
			for(int m = start;m < start + cellCount;m++){
				final int pos = m;
				TextView text = new TextView(mContext);
				text.setText(mList.get(m).getContent());
				text.setGravity(Gravity.CENTER);
				text.setPadding(0, (int)(10 * PhoneticApp.mDensity), 0, (int)(10 * PhoneticApp.mDensity));
				text.setTextSize(16);
				text.setTextColor(0xff333333);
				
				// Cells with empty content still take a slot and the pressed background but get no
				// click handler, so they act as blanks.
				if(!mList.get(pos).getContent().equals("")){
					text.setClickable(true);
					text.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							v.setBackgroundResource(R.drawable.anim_b_l_to_d);
							try{
								AnimationDrawable anim = (AnimationDrawable)v.getBackground();
								anim.start();
							}catch(Exception e){
								;
							}
							
							// Stopping first keeps two sounds from overlapping; the old player is
							// released and replaced, not reused.
							if(mPlayer != null && mPlayer.isPlaying()){
								mPlayer.stop();
							}
							if(mPlayer != null){
								mPlayer.release();
							}
							
							// The sound is looked up again by container rather than through mList,
							// because mList has been overwritten by the time any cell is tapped.
							if(container == mContainerYuanyin){
								mPlayer = MediaPlayer.create(mContext, mContext.getAllYuanyin().get(pos).getSoundResId());
							}else if(container == mContainerFuyin){
								mPlayer = MediaPlayer.create(mContext, mContext.getAllFuyin().get(pos).getSoundResId());
							}
							
							if(mPlayer != null){
								
								mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){

									@Override
									public boolean onError(MediaPlayer mp,int what, int extra) {
										showToast("播放出错");
										return false;
									}
									
								});
								
								mPlayer.start();
							}
						}
						
					});
				}
				
				text.setBackgroundResource(R.drawable.selector_fff_ddd);
				
				row.addView(text, lp);
				
				// m % 5 == 4 marks the last cell of a row because every row starts at a multiple
				// of 5, so no vertical divider follows it.
				if((m % 5 != 4) && (m + 1 < all)){
					
					// The final entry has no next cell and gets no divider; otherwise a divider is
					// drawn only when the next cell is non-empty.
					if(!mList.get(m + 1).getContent().equals("")){
					
						View v = new View(mContext);
						v.setBackgroundColor(0xffdddddd);
						
						row.addView(v,lp_1_width);
					}
					
				}
			}
			
			container.addView(row);
			
			// Breaking here puts horizontal dividers only between rows, never after the last one.
			if(i >= all){
				break;
			}
			
			View v_1_height = new View(mContext);
			v_1_height.setBackgroundColor(0xffdddddd);
			
			container.addView(v_1_height,lp_1_height);
		}
	}
	
	@Override
	public void onClick(View v){
		// Only the two header labels get this listener in init, so the switch sets the type extra
		// for each of them.
		Intent intent = new Intent(mContext,ActBrowser_V1.class);
		switch(v.getId()){
		case R.id.txt_act_phonetic_yuanyin:
			intent.putExtra("type", PhoneticApp.TYPE_YUANYIN);
			break;
		case R.id.txt_act_phonetic_fuyin:
			intent.putExtra("type", PhoneticApp.TYPE_FUYIN);
			break;
		}
		startActivity(intent);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// Pausing rather than releasing keeps the player until the next tap replaces it or the
		// screen is destroyed.
		if(mPlayer != null){
			mPlayer.pause();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mPlayer != null){
			mPlayer.release();
		}
	}
	
	private void showInputNamePop(){
		View view = getLayoutInflater().inflate(R.layout.pop_input_name, null);
		final EditText edit = (EditText)view.findViewById(R.id.edit_pop_input_name);
		edit.setFocusable(true);
		Button butOk = (Button)view.findViewById(R.id.but_pop_input_name_ok);
		Button butCancel = (Button)view.findViewById(R.id.but_pop_input_name_cancel);
		
		final PopupWindow pop = new PopupWindow(view);
		
		butOk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String content = edit.getText().toString().trim();
				
				// Empty or whitespace-only input shows a toast and keeps the popup open; otherwise
				// the popup closes and the trimmed name is saved.
				if(TextUtils.isEmpty(content)){
					showToast("输入的内容不能为空");
				}else{
					pop.dismiss();
					
					Setting.setUserName(content);
				}
			}
			
		});
		
		butCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancel closes the popup without saving any name.
				pop.dismiss();
			}
			
		});
		
		// The popup is 92% of the screen width, centred in the window that holds mTxtYuanyin.
		pop.setWidth((int)(PhoneticApp.mScreenW * 0.92));
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(mTxtYuanyin, Gravity.CENTER, 0, 0);
		
		// After the popup is shown, the delayed toggle brings up the soft keyboard for the
		// focusable edit field.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
		}, 50);
	}
}
