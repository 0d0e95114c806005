/*
 * Lets the user set the current city, either by tapping one of the city text views or by asking
 * the Baidu location client for a position. Both paths write into the "ADDRESS" shared preferences
 * and then finish the activity; the "CITY" value is what BActivity shows in its title bar on
 * resume. initDataView shows the stored address when the screen opens. The location client is
 * created on each locate tap and stopped in onDestroy.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valnovo.EBT_V1.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_city_choice)
public class CityChoiceActivity extends Activity{
	
	@ViewInject(R.id.title_bar_return_iv)
    private ImageView returnIV;
	@ViewInject(R.id.city_middle_1_tx)
	private TextView locateTx;
	@ViewInject(R.id.city_middle_2_tx)
	private TextView historyTx;
	@ViewInject(R.id.city_1_2) private TextView cityTx1_2;
	@ViewInject(R.id.city_1_3) private TextView cityTx1_3;
	@ViewInject(R.id.city_1_4) private TextView cityTx1_4;
	@ViewInject(R.id.city_1_5) private TextView cityTx1_5;
	@ViewInject(R.id.city_1_6) private TextView cityTx1_6;
	@ViewInject(R.id.city_1_7) private TextView cityTx1_7;
	@ViewInject(R.id.city_2_2) private TextView cityTx2_2;
	@ViewInject(R.id.city_2_3) private TextView cityTx2_3;
	@ViewInject(R.id.city_2_4) private TextView cityTx2_4;
	@ViewInject(R.id.city_2_5) private TextView cityTx2_5;
	@ViewInject(R.id.city_2_6) private TextView cityTx2_6;
	@ViewInject(R.id.city_3_2) private TextView cityTx3_2;
	@ViewInject(R.id.city_3_3) private TextView cityTx3_3;
	@ViewInject(R.id.city_3_4) private TextView cityTx3_4;
	@ViewInject(R.id.city_4_2) private TextView cityTx4_2;
	@ViewInject(R.id.city_4_3) private TextView cityTx4_3;
	@ViewInject(R.id.city_4_4) private TextView cityTx4_4;
	@ViewInject(R.id.city_5_2) private TextView cityTx5_2;
	@ViewInject(R.id.city_5_3) private TextView cityTx5_3;
	@ViewInject(R.id.city_5_4) private TextView cityTx5_4;
	@ViewInject(R.id.city_5_5) private TextView cityTx5_5;
	@ViewInject(R.id.city_5_6) private TextView cityTx5_6;
	@ViewInject(R.id.city_6_2) private TextView cityTx6_2;
	@ViewInject(R.id.city_6_3) private TextView cityTx6_3;
	@ViewInject(R.id.city_6_4) private TextView cityTx6_4;
	@ViewInject(R.id.city_6_5) private TextView cityTx6_5;
	@ViewInject(R.id.city_6_6) private TextView cityTx6_6;
	@ViewInject(R.id.city_7_2) private TextView cityTx7_2;
	@ViewInject(R.id.city_7_3) private TextView cityTx7_3;
	@ViewInject(R.id.city_7_4) private TextView cityTx7_4;
	
	/**
	 * Stays null until the first tap on the locate text; each tap after that replaces it.
	 */
	private LocationClient mLocationClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_city_choice);
        ViewUtils.inject(this);// 注入view和事件
        initDataView();
	}
	
	/**
	 * 初始化界面数据
	 */
	private void initDataView(){
		SharedPreferences sp = getApplicationContext().getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
		// Keys that were never saved read as empty strings, so they add nothing to the
		// concatenated history text.
		String province = sp.getString("PROVINCE", "");  
		String city = sp.getString("CITY", "");  
		String district = sp.getString("DISTRICT", "");  
		String street = sp.getString("STREET", ""); 
		// The four parts are joined with no separator, in the order province, city, district,
		// street.
		historyTx.setText("历史位置："+province+city+district+street);
	}
	
	@OnClick({R.id.title_bar_return_iv, R.id.city_middle_1_tx, 
		R.id.city_1_2, R.id.city_1_3, R.id.city_1_4, R.id.city_1_5, R.id.city_1_6, R.id.city_1_7, 
		R.id.city_2_2, R.id.city_2_3, R.id.city_2_4, R.id.city_2_5, R.id.city_2_6, 
		R.id.city_3_2, R.id.city_3_3, R.id.city_3_4, 
		R.id.city_4_2, R.id.city_4_3, R.id.city_4_4, 
		R.id.city_5_2, R.id.city_5_3, R.id.city_5_4, R.id.city_5_5, R.id.city_5_6, 
		R.id.city_6_2, R.id.city_6_3, R.id.city_6_4, R.id.city_6_5, R.id.city_6_6, 
		R.id.city_7_2, R.id.city_7_3, R.id.city_7_4})
	public void onClick(View v){
		// Each city id maps to its own TextView, and the text of that view becomes the saved city
		// name.
		switch(v.getId()){
		case R.id.title_bar_return_iv:
			// Finishes without writing anything, so the stored address stays as it was.
			this.finish();
			break;
		case R.id.city_middle_1_tx:
			locatePosition();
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
     * 获取当前位置
     */
    private void locatePosition() {
        CityLocationListenner myListener = new CityLocationListenner();// 注册监听函数
        // Each tap stops the previous LocationClient, then creates and starts a new one in
        // mLocationClient.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        // "all" asks for address details, which supply the province, city, district and street
        // that the listener saves.
        option.setAddrType("all");// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        // The result arrives later through CityLocationListenner.onReceiveLocation rather than
        // being returned here.
        mLocationClient.start();// 调用此方法开始定位
    }
    
    /**
     * 选择城市
     */
    private void selectCity(TextView textView){
    	// The visible label of the tapped view is the value stored, so whatever text the layout
    	// shows is what BActivity will display.
    	String cityName = textView.getText().toString();
    	historyTx.setText("已选位置："+cityName);
    	//保存选择的城市值
		SharedPreferences sp = getApplicationContext().getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Only CITY is written; PROVINCE, DISTRICT and STREET keep older values, so the next
		// history line can join an old province with the new city.
		editor.putString("CITY", cityName);
		// commit writes synchronously, so the value is stored before finish returns control to the
		// previous screen.
		editor.commit();
		this.finish();
    }
    
    /**
     * 实现定位回调监听
     */
    class CityLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A non-null province is taken as a usable result. Only then are the preferences
            // overwritten and the screen closed; otherwise the user stays here and can tap locate
            // again.
            if (location.getProvince() != null) {
            	//获取省市区县
    			historyTx.setText(location.getCity());
    			
    			SharedPreferences sp = getApplicationContext().getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
    			Editor editor = sp.edit();
    			editor.putString("PROVINCE", location.getProvince());  
    			// Overwrites any city chosen by hand, so the located city is what BActivity shows
    			// next.
    			editor.putString("CITY", location.getCity());  
    			editor.putString("DISTRICT", location.getDistrict());  
    			editor.putString("STREET", location.getStreet());  
    			editor.putString("selectCity", ""); 
    			editor.commit();
    			
    			CityChoiceActivity.this.finish();
            }else{
            	historyTx.setText("定位失败...");
            }
        }
    }
    
    @Override
    protected void onDestroy() {
    	if (mLocationClient != null) {
            // Stops the client so location updates are no longer delivered to the listener after
            // the activity is gone.
            mLocationClient.stop();
        }
    	super.onDestroy();
    }

}
