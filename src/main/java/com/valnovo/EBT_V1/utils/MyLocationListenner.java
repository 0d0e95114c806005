/*
 * Receives Baidu location fixes, shows the city in the given TextView and saves province, city,
 * district and street to the address preferences that buildCityCondition turns into request
 * parameters.
 */
package com.valnovo.EBT_V1.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListenner implements BDLocationListener {

	private Context context;
	private TextView locationTv;
	public MyLocationListenner(Context context, TextView locationTv) {
		this.context = context;
		this.locationTv = locationTv;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null province is taken as a failed fix, and the saved address is then left unchanged.
		if (location.getProvince() != null) {//成功定位
			locationTv.setText(location.getCity());
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences(Constant.SP_ADDRESS, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(Constant.SP_PROVINCE, location.getProvince());
			editor.putString(Constant.SP_CITY, location.getCity());
			editor.putString(Constant.SP_DISTRICT, location.getDistrict());
			editor.putString(Constant.SP_STREET, location.getStreet());
			// selectCity is reset to empty on each successful fix.
			editor.putString("selectCity", "");
			editor.commit();
			
		} else {
			locationTv.setText("定位失败...");
		}

	}
}
