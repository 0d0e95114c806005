/*
 * Steps through the guide pages of a ViewFlipper on each tap, and from the last page opens
 * MyActivity.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.valnovo.EBT_V1.MyActivity;
import com.valnovo.EBT_V1.R;

/**
 * 引导页：首次安装时显示，点击翻到下一页，最后一页点击后进入首页
 */
public class SliderActivity extends Activity implements View.OnClickListener {

	private ViewFlipper sliderVp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_slider);
		sliderVp = (ViewFlipper) findViewById(R.id.slider_vp);
		sliderVp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With three pages, taps on pages 0 and 1 flip forward; a tap on page 2 opens MyActivity
		// and finishes, so Back skips the guide.
		if (sliderVp.getDisplayedChild() < sliderVp.getChildCount() - 1) {
			sliderVp.showNext();
		} else {
			startActivity(new Intent(this, MyActivity.class));
			finish();
		}
	}
}
