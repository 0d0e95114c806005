package com.valnovo.EBT_V1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnovo.EBT_V1.activities.AActivity;
import com.valnovo.EBT_V1.activities.BActivity;
import com.valnovo.EBT_V1.activities.CActivity;
import com.valnovo.EBT_V1.activities.LoginActivity;
import com.valnovo.EBT_V1.activities.SearchResultActivity;
import com.valnovo.EBT_V1.utils.GlobalParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: each runs against the backend's stand-in (started here as its own JVM
 * when port 80 does not answer), with the app state a fresh start has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.AddressGeocoder.class)
public abstract class AppTest {
	protected static final File SERVER_LOG = new File("target/stub-server.log");

	@Before
	public void freshApp() throws Exception {
		startBackend();
		// WelcomeActivity sets this at every start; a screen started alone needs it too.
		GlobalParams.sp = prefs("user");
		for (Class<?> screen : new Class<?>[] { AActivity.class, BActivity.class, CActivity.class, SearchResultActivity.class }) {
			for (Field field : screen.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && List.class.equals(field.getType())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		LoginActivity.resp = null;
		AddressGeocoder.address = null;
		network(true);
	}

	/** Down, every request of the app fails to connect (it goes through a proxy that isn't there). */
	protected static void network(boolean up) {
		if (up) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		}
	}

	/** The device's geocoder: it turns any place into the address a test gives (none: no address). */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
		}
	}

	/** The device stands at a place that the geocoder names so. */
	protected static void locateAt(String province, String city, String district, String street) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(26.6);
		location.setLongitude(106.7);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		AddressGeocoder.address = new Address(Locale.CHINA);
		AddressGeocoder.address.setAdminArea(province);
		AddressGeocoder.address.setLocality(city);
		AddressGeocoder.address.setSubLocality(district);
		AddressGeocoder.address.setThoroughfare(street);
	}

	/** The data rows an XListView shows (its header and footer left out). */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int rowCount(ListView list) {
		ListAdapter adapter = rows(list);
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Pulls the list's header down, lets go, and lets the refresh's two-second delay pass. */
	protected static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Taps the list's load-more footer and lets its two-second delay pass. */
	protected static void loadMore(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the toast that follows (null if the screen finished without one). */
	protected static String toastAfterTap(final Activity screen, int id) throws Exception {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null || screen.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class name of the screen the activity started last. */
	protected static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** How many requests for the path the backend has answered so far. */
	protected static int requests(String path) throws IOException {
		return requestLines(path).size();
	}

	/** The backend's log line of its last request for the path: method, path, parameters, answer. */
	protected static String lastRequest(String path) throws IOException {
		List<String> lines = requestLines(path);
		return lines.get(lines.size() - 1);
	}

	private static List<String> requestLines(String path) throws IOException {
		List<String> lines = new java.util.ArrayList<String>();
		for (String line : Files.readAllLines(SERVER_LOG.toPath(), StandardCharsets.UTF_8)) {
			if (line.contains(" " + path + " ")) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static synchronized void startBackend() throws Exception {
		if (answers()) {
			return;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		Process server = new ProcessBuilder(java, "-cp", "target/classes", "backend.BackendServer",
				"stubs/backend-data.txt", "stubs/server.p12").redirectErrorStream(true)
				.redirectOutput(SERVER_LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !answers(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A signed-in user, stored as LoginActivity stores the server's answer. */
	protected static void signIn(int userId, String userName, String finalTime) {
		prefs("user").edit().putInt("userId", userId).putString("userName", userName)
				.putString("phone", "13800000001").putString("level", "普通").putInt("score", 10)
				.putString("finalTime", finalTime).putInt("userType", 1).commit();
	}

	/** Runs the main looper until the condition holds or five seconds pass; true if it held. */
	protected static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Awaits the server's answer to one more request for the path, and lets it reach the app. */
	protected static boolean awaitAnswer(final String path, final int before) throws Exception {
		boolean answered = await(() -> requests(path) > before);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return answered;
	}

	/** Runs the main looper until the view shows a picture of that size (one the server sent); true if it did. */
	protected static boolean awaitPicture(final ImageView view, final int width, final int height) throws Exception {
		return await(() -> {
			Drawable picture = view.getDrawable();
			return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == width
					&& ((BitmapDrawable) picture).getBitmap().getHeight() == height;
		});
	}

	/** The registration code the server "sent" by SMS to the phone: its last log line for it. */
	protected static String smsCode(String phone) throws IOException {
		String code = null;
		for (String line : Files.readAllLines(SERVER_LOG.toPath(), StandardCharsets.UTF_8)) {
			if (line.contains("SMS to " + phone + ": code ")) {
				code = line.substring(line.length() - 6);
			}
		}
		return code;
	}
}
