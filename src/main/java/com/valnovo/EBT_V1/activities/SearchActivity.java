/*
 * Builds a search from a keyword and five criteria (city, category, mode, fanwei, time), each
 * picked on a screen started for a result, then runs it. Running a search writes every criterion,
 * the date and a searchState of 1 to the shared preferences in GlobalParams.sp, then opens
 * SearchResultActivity with the same values as extras. onResume reads the saved values back into a
 * last-search row, and tapping that row refills the form and runs the same search again. onResume
 * creates GlobalParams.sp when it is null, and every other read or write here follows a click,
 * which comes after onResume.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.GlobalParams;
import com.valnovo.EBT_V1.utils.TimerUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 搜索页面
 * @ClassName: SearchActivity
 */
@ContentView(R.layout.activity_searchl)
public class SearchActivity extends Activity {


	
	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	
	/**
	 * Each row opens a picker; the TextView of the same name below holds the chosen value, which
	 * gotoSearch saves and sends.
	 */
	@ViewInject(R.id.search_city_rl)
	private RelativeLayout cityRl;
	@ViewInject(R.id.search_category_rl)
	private RelativeLayout categoryRl;
	@ViewInject(R.id.search_mode_rl)
	private RelativeLayout modeRl;
	@ViewInject(R.id.search_fanwei_rl)
	private RelativeLayout fanweiRl;
	@ViewInject(R.id.search_time_rl)
	private RelativeLayout timeRl;
	
	@ViewInject(R.id.search_key_et)
	private EditText keyEt;

	@ViewInject(R.id.search_city_tx)
	private TextView cityTx;
	@ViewInject(R.id.search_category_tx)
	private TextView categoryTx;
	@ViewInject(R.id.search_mode_tx)
	private TextView modeTx;
	@ViewInject(R.id.search_fanwei_tx)
	private TextView fanweiTx;
	@ViewInject(R.id.search_time_tx)
	private TextView timeTx;
	

	/**
	 * These show the last saved search, filled by flateData from the keys gotoSearch writes.
	 */
	@ViewInject(R.id.search_history_date_tx)
	private TextView historyDateTx;
	@ViewInject(R.id.search_history_key_tx)
	private TextView historyKeyTx;
	@ViewInject(R.id.search_history_city_tx)
	private TextView historyCityTx;
	@ViewInject(R.id.search_history_category_tx)
	private TextView historyCategoryTx;
	@ViewInject(R.id.search_history_mode_tx)
	private TextView historyModeTx;
	@ViewInject(R.id.search_history_fanwei_tx)
	private TextView historyFanweiTx;
	@ViewInject(R.id.search_history_time_tx)
	private TextView historyTimeTx;
	
	/**
	 * Holds the last-search row; onResume hides it until a search has been saved.
	 */
	@ViewInject(R.id.search_recent_data_ll)
	private LinearLayout recentLl;
	
	@ViewInject(R.id.search_confirm_tx)
	private TextView searchTx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_searchl);
		
		ViewUtils.inject(this);//Always Should Put After setContentView!!!!!!
		
	}
	

	/**
	 * Every picker is started with request code 1, so onActivityResult tells the fields apart by
	 * the index extra sent back, not by the request code.
	 */
	@OnClick({R.id.title_bar_return_iv,R.id.search_confirm_tx,R.id.search_city_rl,R.id.search_category_rl,R.id.search_mode_rl,R.id.search_fanwei_rl,R.id.search_time_rl,R.id.search_recent_data_ll})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.title_bar_return_iv:
			this.finish();
			break;
		case R.id.search_confirm_tx:
			gotoSearch();
			break;
		case R.id.search_city_rl:
			// Only the city picker gets the current text; onActivityResult fills the city field
			// only when the returned index is 1.
			Intent i1 = new Intent(this, SelectCityActivity.class);
			i1.putExtra("index", 1);
			i1.putExtra("content", cityTx.getText().toString());
			startActivityForResult(i1, 1);
			break;
		case R.id.search_category_rl:
			// SearchSelectActivity shows the radio group for index 2 to 5 and returns that index
			// with the chosen text.
			Intent i2 = new Intent(this, SearchSelectActivity.class);
			i2.putExtra("index", 2);
			startActivityForResult(i2, 1);
			break;
		case R.id.search_mode_rl:
			Intent i3 = new Intent(this, SearchSelectActivity.class);
			i3.putExtra("index", 3);
			startActivityForResult(i3, 1);
			break;
		case R.id.search_fanwei_rl:
			Intent i4 = new Intent(this, SearchSelectActivity.class);
			i4.putExtra("index", 4);
			startActivityForResult(i4, 1);
			break;
		case R.id.search_time_rl:
			Intent i5 = new Intent(this, SearchSelectActivity.class);
			i5.putExtra("index", 5);
			startActivityForResult(i5, 1);
			break;
		// Copies the saved criteria into the form first, because gotoSearch reads them from the
		// views; the search is then saved again with a new date and rerun.
		case R.id.search_recent_data_ll:
			flateSelectData();
			gotoSearch();
			break;
			
			
		}
	}

	private void flateSelectData() {
		// Keys that were never saved read as empty strings, so those fields are blanked.
		String searchKey = GlobalParams.sp.getString("searchKey", "");
		String searchCity = GlobalParams.sp.getString("searchCity", "");
		String searchCategory = GlobalParams.sp.getString("searchCategory", "");
		String searchMode = GlobalParams.sp.getString("searchMode", "");
		String searchFanWei = GlobalParams.sp.getString("searchFanWei", "");
		String searchTime = GlobalParams.sp.getString("searchTime", "");
		
		keyEt.setText(searchKey);

		cityTx.setText(searchCity);
		categoryTx.setText(searchCategory);
		modeTx.setText(searchMode);
		fanweiTx.setText(searchFanWei);
		timeTx.setText(searchTime);
		
	}

	private void gotoSearch() {
		SharedPreferences.Editor editor = GlobalParams.sp.edit();
		// A searchState of 1 is what makes onResume show the last-search row from now on.
		editor.putInt("searchState", 1);
		editor.putString("searchDate", TimerUtil.getDateTime());
		editor.putString("searchKey", keyEt.getText().toString());
		editor.putString("searchCity", cityTx.getText().toString());
		editor.putString("searchCategory", categoryTx.getText().toString());
		editor.putString("searchMode", modeTx.getText().toString());
		editor.putString("searchFanWei", fanweiTx.getText().toString());
		editor.putString("searchTime", timeTx.getText().toString());
		
		// commit writes at once, so the row is already up to date when this page resumes.
		editor.commit();
		
		
		//send data from here to result page
		Intent searchRSIntent = new Intent(this, SearchResultActivity.class);
		// The extras use the same keys as the preferences; SearchResultActivity reads its criteria
		// from these extras, not from preferences.
		searchRSIntent.putExtra("searchKey", keyEt.getText().toString());
		searchRSIntent.putExtra("searchDate", TimerUtil.getDateTime());
		searchRSIntent.putExtra("searchCity", cityTx.getText().toString());
		searchRSIntent.putExtra("searchCategory", categoryTx.getText().toString());
		searchRSIntent.putExtra("searchMode", modeTx.getText().toString());
		searchRSIntent.putExtra("searchFanWei", fanweiTx.getText().toString());
		searchRSIntent.putExtra("searchTime", timeTx.getText().toString());
		
		startActivity(searchRSIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// cancelled via the system back key: no result data
		if(data==null || data.getExtras()==null)
			return;
		// A missing index reads as 0.
		int index = data.getExtras().getInt("index",0);
		String content = data.getExtras().getString("content");
		// Empty content, which SearchSelectActivity's back icon sends, leaves the field unchanged.
		if(content==null || "".equals(content))
			return;
		switch(index){
		
		case 1:
			cityTx.setText(content);
			break;
		// SearchSelectActivity sends index 0 when it was started without an index, and it showed
		// the category group in that case, so 0 fills category.
		case 0:
		case 2:
			categoryTx.setText(content);
			break;
		case 3:
			modeTx.setText(content);
			break;
		case 4:
			fanweiTx.setText(content);
			break;
		case 5:
			timeTx.setText(content);
			break;

		}
	}

	@Override
	protected void onResume() {
		// Runs on first show and on each return from a picker or the result page, so the
		// last-search row tracks the latest saved search.
		super.onResume();
		// Created here if no other screen has done so; every read and write in this class goes
		// through it.
		if(GlobalParams.sp==null)
			GlobalParams.sp = getSharedPreferences("user", MODE_PRIVATE);

		int searchState = GlobalParams.sp.getInt("searchState", 0);
		// searchState defaults to 0 until the first search is saved; after one, the row shows it.
		if(searchState>0){
			flateData();
			recentLl.setVisibility(View.VISIBLE);
		}else{
			recentLl.setVisibility(View.GONE);
		}

	}

	/**
	 * Unlike flateSelectData, this also shows the date and writes only to the history views,
	 * leaving the form as it is.
	 */
	private void flateData() {
		String searchDate = GlobalParams.sp.getString("searchDate", "");
		String searchKey = GlobalParams.sp.getString("searchKey", "");
		String searchCity = GlobalParams.sp.getString("searchCity", "");
		String searchCategory = GlobalParams.sp.getString("searchCategory", "");
		String searchMode = GlobalParams.sp.getString("searchMode", "");
		String searchFanWei = GlobalParams.sp.getString("searchFanWei", "");
		String searchTime = GlobalParams.sp.getString("searchTime", "");
		
		historyDateTx.setText(searchDate);
		historyKeyTx.setText(searchKey);

		historyCityTx.setText(searchCity);
		historyCategoryTx.setText(searchCategory);
		historyModeTx.setText(searchMode);
		historyFanweiTx.setText(searchFanWei);
		historyTimeTx.setText(searchTime);
	}

}
