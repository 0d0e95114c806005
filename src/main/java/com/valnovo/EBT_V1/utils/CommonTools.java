/*
 * Builds relative request paths for the server, fetches images, clears stored user data, decides
 * where opening a notice leads and checks the app version. buildCityCondition feeds indexUrl and
 * weiGuanUrl from the address preferences that MyLocationListenner writes. lookDetail points
 * GlobalParams.sp at the user preferences, which clearSpUserData later edits, and sends the user
 * to login, payment or detail depending on the stored userName and finalTime. checkAppVersion
 * compares the server's version text with GlobalParams.LOCAL_APP_VERSION.
 */
package com.valnovo.EBT_V1.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.activities.DetailActivity;
import com.valnovo.EBT_V1.activities.LoginActivity;
import com.valnovo.EBT_V1.activities.PayActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CommonTools {
	
	/**
	 * 获得String的List
	 * @param context
	 * @return
	 */
	public static List<String> loadStringFromRes(Context context, int resId) {
		// Copies the string-array resource into a mutable list in resource order; an unknown resId
		// throws from getStringArray and is not caught here.
		List<String> stringList = new ArrayList<String>();
		String[] resStrings = context.getResources().getStringArray(resId);
		for (int i = 0; i < resStrings.length; i++) {
			stringList.add(resStrings[i]);
		}
		return stringList;
	}
	
	/**
	 * 获得加载精品图片的URL
	 * @return
	 */
	public static String index3Url() {
		return "/an_jingPing";
	}
	
	/**
	 * 根据公告ID获得公告详情的URL
	 * @return
	 */
	public static String detailUrl(long noticeId) {
		return "/an_detail?noticeId=" + noticeId;
	}
	
	/**
	 * 返回主页数据的URL
	 * @param context
	 * @return
	 */
	public static String indexUrl(Context context) {
		String city = buildCityCondition(context);
		return "/an_index?" + city;
	}
	
	/**
	 * 返回关注的招标类别列表的数据，后台会将加入到type属性中
	 * @param context
	 * @param ord 筛选方式,1代表按时间，0代表按预定价
	 * @param si 开始的数据条数
	 * @param ei 结束的数据条数
	 * @return
	 */
	public static String weiGuanUrl(Context context, int ord, int si, int ei) {
		String city = buildCityCondition(context);
		// Example: ord 1, si 0, ei 10 gives /an_weiGuan?ord=1&si=0&ei=10& followed by the four
		// address parameters.
		return "/an_weiGuan?ord=" + ord + "&si=" + si + "&ei=" + ei + "&" + city;
	}
	
	/**
	 * 返回查询条件的字符串
	 * @param context
	 * @return
	 */
	private static String buildCityCondition(Context context) {
		// Each of the four keys falls back to a fixed default when no location has been saved yet,
		// so the result always carries pro, city, dist and stre in that order; values are inserted
		// exactly as stored.
		SharedPreferences sp = context.getSharedPreferences(Constant.SP_ADDRESS, Context.MODE_PRIVATE);
		String res = "pro=" + sp.getString(Constant.SP_PROVINCE, "贵州")
				+ "&city=" + sp.getString(Constant.SP_CITY, "贵阳") 
				+ "&dist=" + sp.getString(Constant.SP_DISTRICT, "花溪") 
				+ "&stre=" + sp.getString(Constant.SP_STREET, "博学路");
 
		return res;
	}
	
	
	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		// This is a blocking network read on the calling thread; any failure, including a URL that
		// does not parse, is caught and yields null, and null is also returned when the bytes do
		// not decode as an image.
		try {
			myFileURL = new URL(url);
			// 获得连接
			conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 断开连接，读取或解析失败时也释放数据流
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 清除所有SharedPreferenece偏好设置中的数据
	 */
	public static void clearSpUserData() {
		// Edits whatever GlobalParams.sp currently holds; lookDetail is where the shown code sets
		// it to the user preferences, so it must be non-null before this runs. The 17 keys match
		// the fields parseUserInDetail fills, and once userName is removed lookDetail sends the
		// user to login.
		SharedPreferences.Editor editor = GlobalParams.sp.edit();
		editor.remove("userId");
		editor.remove("userName");
		editor.remove("phone");
		editor.remove("email");
		editor.remove("level");
		editor.remove("score");
		editor.remove("ctime");
		editor.remove("state");
		editor.remove("photo");
		editor.remove("comName");
		editor.remove("workZone");
		editor.remove("belong");
		editor.remove("userType");
		editor.remove("finalTime");
		editor.remove("realName");
		editor.remove("qqNumber");
		editor.remove("otherNote");
		editor.commit();
	}

	/**
	 * 查看详情，前提条件，Shared Preference偏好设置必须存在，否则会提示请登录
	 * 
	 * @param context
	 * @param proId
	 */
	public static void lookDetail(Context context, int proId) {
		try {
			GlobalParams.sp = (context.getSharedPreferences("user",
					Context.MODE_PRIVATE));

			String userName = GlobalParams.sp.getString("userName", "");

			// An empty or missing userName counts as logged out.
			if ("".equals(userName)) {
				MyWindowManager.showToast(context, "请登录后查看详情！");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				String finalTime = GlobalParams.sp.getString("finalTime", "");
				// A missing finalTime reads as empty, which isDespert cannot parse and treats as
				// expired, so that user goes to PayActivity; a finalTime not earlier than now
				// opens DetailActivity with proId as the extra.
				if (TimerUtil.isDespert(finalTime)) {
					MyWindowManager.showToast(context, "请充值提升等级后查看详情！");
					Intent intent = new Intent(context, PayActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("proId", proId);
					context.startActivity(intent);
				}
			}

		} catch (Exception e) {
			// Any exception is only printed, so the caller then sees no navigation at all.
			e.printStackTrace();
		}
	}

	/**
	 * 与服务器进行版本对比
	 */
	public static void checkAppVersion(Handler mHandler, final Context context,
			final boolean isIndex) {
		// The request is started from the handler's thread, and xUtils delivers the callbacks
		// asynchronously.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				HttpUtils httpUtils = new HttpUtils();
				String url = "https://tenderapp.example/res/app/av.txt";
				httpUtils.send(HttpRequest.HttpMethod.POST, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								MyWindowManager.showToast(context, "与服务器连接失败...");
							}

							@Override
							public void onSuccess(ResponseInfo<String> res) {
								final String APP_VERSION = res.result;
								// Exact string comparison: any response text other than
								// LOCAL_APP_VERSION, not only a higher number, shows the update
								// dialog.
								if (!APP_VERSION
										.equals(GlobalParams.LOCAL_APP_VERSION)) {

									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setMessage(APP_VERSION
											+ "-系统检测到新版本，为更好地为您服务，请您及时更新！");
									builder.setIcon(R.drawable.ic_launcher);
									builder.setTitle(R.string.app_name);
									builder.setPositiveButton("马上更新",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");
													Uri content_url = Uri
															.parse("https://www.tenderapp.example/res/app/tenderapp.apk");
													intent.setData(content_url);
													context.startActivity(intent);
												}
											});
									builder.setNegativeButton("以后再说", null);

									builder.show();
								} else if (!isIndex) {
									MyWindowManager.showToast(context,
											"当前已经是最新版本！");
								}
							}
						});
			}
		});
	}

}
