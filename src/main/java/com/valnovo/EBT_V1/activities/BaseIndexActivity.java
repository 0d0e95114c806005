/*
 * Makes the back key exit only when it is pressed twice within 2000 ms; the first press only shows
 * a hint.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 各Tab继承的Activity
 */
public class BaseIndexActivity extends Activity{
	
	private long mExitTime=0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK){
			 // mExitTime starts at 0, so the first press always takes this branch and records its
			 // time.
			 if((System.currentTimeMillis() - mExitTime)>2000){
				 Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
			     mExitTime=System.currentTimeMillis();
			 }else{
			     finish();
			 }
			 // Returning true consumes the back key, so the default back handling never runs for
			 // it.
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}
}
