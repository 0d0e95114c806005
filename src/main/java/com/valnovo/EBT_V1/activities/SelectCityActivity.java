/*
 * Lets the user pick one city from a fixed set of labelled TextViews and returns the choice to the
 * screen that started this one for a result. onCreate reads an int "index" and a string "content"
 * from the intent. The index is never changed here and is sent back in every result. A tap on any
 * city view goes through onClick to selectCity, which returns that view's text as "content"; the
 * title-bar return icon returns an empty "content". Both paths set RESULT_OK and finish.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_search_city)
public class SelectCityActivity extends Activity {

	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;

	@ViewInject(R.id.city_1_2)
	private TextView cityTx1_2;
	@ViewInject(R.id.city_1_3)
	private TextView cityTx1_3;
	@ViewInject(R.id.city_1_4)
	private TextView cityTx1_4;
	@ViewInject(R.id.city_1_5)
	private TextView cityTx1_5;
	@ViewInject(R.id.city_1_6)
	private TextView cityTx1_6;
	@ViewInject(R.id.city_1_7)
	private TextView cityTx1_7;

	@ViewInject(R.id.city_2_2)
	private TextView cityTx2_2;
	@ViewInject(R.id.city_2_3)
	private TextView cityTx2_3;
	@ViewInject(R.id.city_2_4)
	private TextView cityTx2_4;
	@ViewInject(R.id.city_2_5)
	private TextView cityTx2_5;
	@ViewInject(R.id.city_2_6)
	private TextView cityTx2_6;

	
	@ViewInject(R.id.city_3_2)
	private TextView cityTx3_2;
	@ViewInject(R.id.city_3_3)
	private TextView cityTx3_3;
	@ViewInject(R.id.city_3_4)
	private TextView cityTx3_4;
	
	@ViewInject(R.id.city_4_2)
	private TextView cityTx4_2;
	@ViewInject(R.id.city_4_3)
	private TextView cityTx4_3;
	@ViewInject(R.id.city_4_4)
	private TextView cityTx4_4;

	@ViewInject(R.id.city_5_2)
	private TextView cityTx5_2;
	@ViewInject(R.id.city_5_3)
	private TextView cityTx5_3;
	@ViewInject(R.id.city_5_4)
	private TextView cityTx5_4;
	@ViewInject(R.id.city_5_5)
	private TextView cityTx5_5;
	@ViewInject(R.id.city_5_6)
	private TextView cityTx5_6;

	@ViewInject(R.id.city_6_2)
	private TextView cityTx6_2;
	@ViewInject(R.id.city_6_3)
	private TextView cityTx6_3;
	@ViewInject(R.id.city_6_4)
	private TextView cityTx6_4;
	@ViewInject(R.id.city_6_5)
	private TextView cityTx6_5;
	@ViewInject(R.id.city_6_6)
	private TextView cityTx6_6;
	
	@ViewInject(R.id.city_7_2)
	private TextView cityTx7_2;
	@ViewInject(R.id.city_7_3)
	private TextView cityTx7_3;
	@ViewInject(R.id.city_7_4)
	private TextView cityTx7_4;

	@ViewInject(R.id.city_current_tx)
	private TextView currentTx;

	/**
	 * Defaults to 0 when the caller passes no "index" extra; this class only passes it back.
	 */
	private int index = 0;
	/**
	 * Becomes null if the caller omitted the "content" extra, because getStringExtra returns null
	 * for a missing key.
	 */
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects a window feature requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_city);

		// Binds the @ViewInject fields and the @OnClick ids below, so every view field is null
		// until this call.
		ViewUtils.inject(this);
		index = this.getIntent().getIntExtra("index", 0);

		content = getIntent().getStringExtra("content");
		// Only a non-empty preselected name replaces the label, so currentTx keeps its layout text
		// when the extra is null or "".
		if (content != null && !"".equals(content)) {
			currentTx.setText(content);
		}
	}

	/**
	 * Every id listed here needs a matching case below, and each city case needs a field injected
	 * above; a listed id without a case is received and ignored.
	 */
	@OnClick({ R.id.title_bar_return_iv, R.id.city_1_2, R.id.city_1_3,
		R.id.city_1_4, R.id.city_1_5,R.id.city_1_6,
		R.id.city_1_7, R.id.city_2_2, R.id.city_2_3, R.id.city_2_4,
		R.id.city_2_5, R.id.city_2_6, R.id.city_3_2, R.id.city_3_3,
		R.id.city_3_4,R.id.city_4_2, R.id.city_4_3, 
		R.id.city_4_4,R.id.city_5_2, R.id.city_5_3, R.id.city_5_4,
		R.id.city_5_5,R.id.city_5_6, R.id.city_6_2, R.id.city_6_3,
		R.id.city_6_4,R.id.city_6_5, R.id.city_6_6, R.id.city_7_2,
		R.id.city_7_3,R.id.city_7_4

	})
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Returning through the icon still reports RESULT_OK, but with "content" set to "" rather
		// than the incoming value. The hardware back key is not handled here, so it ends the
		// screen with Android's default RESULT_CANCELED and no data.
		case R.id.title_bar_return_iv:
			intent = new Intent();
			intent.putExtra("index", index);
			intent.putExtra("content", "");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.city_1_2:
			selectCity(cityTx1_2);
			break;
		case R.id.city_1_3:
			selectCity(cityTx1_3);
			break;
		case R.id.city_1_4:
			selectCity(cityTx1_4);
			break;
		case R.id.city_1_5:
			selectCity(cityTx1_5);
			break;
		case R.id.city_1_6:
			selectCity(cityTx1_6);
			break;	
		case R.id.city_1_7:
			selectCity(cityTx1_7);
			break;	
		case R.id.city_2_2:
			selectCity(cityTx2_2);
			break;
		case R.id.city_2_3:
			selectCity(cityTx2_3);
			break;
		case R.id.city_2_4:
			selectCity(cityTx2_4);
			break;
		case R.id.city_2_5:
			selectCity(cityTx2_5);
			break;
		case R.id.city_2_6:
			selectCity(cityTx2_6);
			break;	
		case R.id.city_3_2:
			selectCity(cityTx3_2);
			break;
		case R.id.city_3_3:
			selectCity(cityTx3_3);
			break;
		case R.id.city_3_4:
			selectCity(cityTx3_4);
			break;
		case R.id.city_4_2:
			selectCity(cityTx4_2);
			break;
		case R.id.city_4_3:
			selectCity(cityTx4_3);
			break;
		case R.id.city_4_4:
			selectCity(cityTx4_4);
			break;
		case R.id.city_5_2:
			selectCity(cityTx5_2);
			break;
		case R.id.city_5_3:
			selectCity(cityTx5_3);
			break;
		case R.id.city_5_4:
			selectCity(cityTx5_4);
			break;
		case R.id.city_5_5:
			selectCity(cityTx5_5);
			break;
		case R.id.city_5_6:
			selectCity(cityTx5_6);
			break;	
		case R.id.city_6_2:
			selectCity(cityTx6_2);
			break;
		case R.id.city_6_3:
			selectCity(cityTx6_3);
			break;
		case R.id.city_6_4:
			selectCity(cityTx6_4);
			break;
		case R.id.city_6_5:
			selectCity(cityTx6_5);
			break;
		case R.id.city_6_6:
			selectCity(cityTx6_6);
			break;
		case R.id.city_7_2:
			selectCity(cityTx7_2);
			break;
		case R.id.city_7_3:
			selectCity(cityTx7_3);
			break;
		case R.id.city_7_4:
			selectCity(cityTx7_4);
			break;
		}
	}

	/**
	 * The returned name is whatever text the tapped view shows at that moment, paired with the
	 * unchanged index. Setting currentTx just before finish only shows until the screen closes.
	 */
	private void selectCity(TextView textView) {
		String cityName = textView.getText().toString();
		currentTx.setText(cityName);
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("content", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
