/*
 * Lets the user pick one search criterion: the index extra chooses which of four radio groups is
 * shown, and choosing a button returns that index and the button's text, then closes. The back
 * icon returns the index with empty content, which SearchActivity treats as no change. Index 0,
 * the default when no extra is given, shows the category group like index 2.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnovo.EBT_V1.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 搜索列表选择页面
 * @ClassName: SearchSelectActivity
 */
@ContentView(R.layout.activity_search_select)
public class SearchSelectActivity extends Activity {
	
	
	/**
	 * Sent back with every result so the caller knows which field to fill.
	 */
	private int index = 0;
	
	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	@ViewInject(R.id.search_condition_ll)
	private LinearLayout categoryLl;
	@ViewInject(R.id.search_mode_ll)
	private LinearLayout modeLl;
	@ViewInject(R.id.search_fanwei_ll)
	private LinearLayout fanweiLl;
	@ViewInject(R.id.search_time_ll)
	private LinearLayout timeLl;
	
	@ViewInject(R.id.search_rg_category)
	private RadioGroup categoryRg;
	@ViewInject(R.id.search_rg_mode)
	private RadioGroup modeRg;
	@ViewInject(R.id.search_rg_fanwei)
	private RadioGroup fanweiRg;
	@ViewInject(R.id.search_rg_time)
	private RadioGroup timeRg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_select);
		ViewUtils.inject(this);//Always Should Put After setContentView!!!!!!
		
		index = getIntent().getIntExtra("index", 0);
		
		showRG();
		
		returnKey();
		
		
	}
	
	private void returnKey(){
		// All four groups get the listener, though showRG leaves only one visible for a known
		// index.
		setOnCheckedListener(categoryRg);
		setOnCheckedListener(modeRg);
		setOnCheckedListener(fanweiRg);
		setOnCheckedListener(timeRg);
		
	}
	
	private void setOnCheckedListener(RadioGroup rg) {
		
		//给RadioGroup添加选中项发生变化的监听事件
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The button is looked up by the group's checked id, and its text is what gets
				// returned.
				int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton)findViewById(radioButtonId);
                
                Intent returnIntent = new Intent();
				returnIntent.putExtra("index", index);
				returnIntent.putExtra("content", rb.getText());
				// Finishing right after the first change means each visit returns at most one
				// choice.
				setResult(RESULT_OK, returnIntent);
                
                finish();
                
			}
		});
	}

	private void showRG() {
		// For any other index no group is hidden or shown here, so they keep the layout's
		// visibility.
		switch (index) {
			case 0:
			case 2:
				categoryLl.setVisibility(View.VISIBLE);
				modeLl.setVisibility(View.GONE);
				fanweiLl.setVisibility(View.GONE);
				timeLl.setVisibility(View.GONE);
				break;
			case 3:
				categoryLl.setVisibility(View.GONE);
				modeLl.setVisibility(View.VISIBLE);
				fanweiLl.setVisibility(View.GONE);
				timeLl.setVisibility(View.GONE);
				break;
			case 4:
				categoryLl.setVisibility(View.GONE);
				modeLl.setVisibility(View.GONE);
				fanweiLl.setVisibility(View.VISIBLE);
				timeLl.setVisibility(View.GONE);
				break;
			case 5:
				categoryLl.setVisibility(View.GONE);
				modeLl.setVisibility(View.GONE);
				fanweiLl.setVisibility(View.GONE);
				timeLl.setVisibility(View.VISIBLE);
				break;
		}
	}

	@OnClick(R.id.title_bar_return_iv)
	public void onClick(View v){
		switch(v.getId()){
		
		case R.id.title_bar_return_iv:
			Intent returnIntent = new Intent();
			returnIntent.putExtra("index", index);
			// Empty content makes SearchActivity keep the field's current value.
			returnIntent.putExtra("content", "");
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		}
	}
	

}
