/*
 * Stand-in for the Baidu location SDK's LocationClient, a device service that can't be had here:
 * start() takes the newest last known location of Android's LocationManager, turns it into
 * province, city, district and street with android.location.Geocoder, and hands the BDLocation to
 * each registered listener on the main thread. With no fix the province stays null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final BDLocation location = locate();
				main.post(new Runnable() {
					public void run() {
						for (BDLocationListener listener : listeners) {
							if (started) {
								listener.onReceiveLocation(location);
							}
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location last = null;
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
			}
			if (last != null) {
				List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(),
						last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					location.province = address.getAdminArea();
					location.city = address.getLocality();
					location.district = address.getSubLocality();
					location.street = address.getThoroughfare();
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		} catch (IOException e) {
			// no geocoder answer: no fix
		}
		return location;
	}
}
