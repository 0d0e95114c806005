/*
 * Signs a user in with a typed account and password or through the QQ or WeiXin login helpers,
 * then caches the returned profile in GlobalParams.sp and closes. Taps arrive at onClick. The
 * password path runs login and then operateWithServer, while the helpers report back through
 * loginHandler, which calls loginBy3 and then operateWithServer3. Both server calls read the reply
 * the same way: a few fixed error bodies become toasts, and anything else is parsed as a user.
 * onActivityResult and onResume pass lifecycle events to whichever helper was created last.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.User;
import com.valnovo.EBT_V1.utils.GlobalParams;
import com.valnovo.EBT_V1.utils.JsonParser;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.URLManager;
import com.valnovo.EBT_V1.utils.login.QQLoginUtil;
import com.valnovo.EBT_V1.utils.login.WeiXinLoginUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;

/**<pre>
 * @ClassName: com.valnovo.EBT_V1.activities.LoginActivity
 * @Description: 登录操作
 *</pre>
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Activity{

    private static String TAG = LoginActivity.class.getSimpleName();
	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	
	@ViewInject(R.id.login_forgetpwd_tx)
	private TextView forgetTx;
	@ViewInject(R.id.login_login_tx)
	private TextView loginTx;
	@ViewInject(R.id.login_regist_tx)
	private TextView registTx;
	
	@ViewInject(R.id.login_username_et)
	private EditText userNameEt;
	@ViewInject(R.id.login_pwd_et)
	private EditText pwdEt;
	@ViewInject(R.id.login_rem_cb)
	private CheckBox rememberCb;
	//qq，微信图标
    @ViewInject(R.id.login_qq_iv)
    private ImageView qqLoginIv;
    @ViewInject(R.id.login_weixin_iv)
    private ImageView weixinLoginIv;
	
	/**
	 * Replaced on every submit and used only to post the server call.
	 */
	private Handler mHandler;
	
	/**
	 * Trimmed copies of the two input fields, written by login and read later by
	 * operateWithServer.
	 */
	private String userName = "";
	private String password = "";
    private String mScope;

    /**
     * Null until the QQ icon is tapped, and rebuilt on each tap, so onActivityResult always
     * forwards to the most recent helper.
     */
    public QQLoginUtil qqLoginUtil;

    /**
     * Null until the WeiXin icon is tapped, and rebuilt on each tap; onResume reaches only the
     * latest one.
     */
    public WeiXinLoginUtil weiXinLoginUtil;
    public static BaseResp resp;

    /**
     * Message codes for loginHandler; the what value decides which default userType applies.
     */
    public final int QQ_LOGIN_COMPLETE = 101;
    public final int WEIXIN_LOGIN_COMPLETE = 102;
    //第三方登录完成后，用返回的用户信息登录服务器
    public Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String userName;
            String photo;
            String belong;
            int userType;
            // Reads userName, photo, belong and userType from the message's Bundle. If userType is
            // missing, QQ messages default to 2 and WeiXin messages to 3, so a what of 102 without
            // userType logs in as type 3. Any other what value is ignored.
            switch (msg.what) {
                case QQ_LOGIN_COMPLETE:
                    userName = msg.getData().getString("userName");
                    photo = msg.getData().getString("photo");
                    belong = msg.getData().getString("belong");
                    userType = msg.getData().getInt("userType", 2);
                    loginBy3(userName, photo, belong, userType);
                    break;

                case WEIXIN_LOGIN_COMPLETE:
                    userName = msg.getData().getString("userName");
                    photo = msg.getData().getString("photo");
                    belong = msg.getData().getString("belong");
                    userType = msg.getData().getInt("userType", 3);
                    loginBy3(userName, photo, belong, userType);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
		setContentView(R.layout.activity_login);
        // Binds the @ViewInject fields and the @OnClick handler; every view field is null before
        // this runs.
        ViewUtils.inject(this); //初始化插件
	}

    protected void onResume() {
        super.onResume();
        // Resume is forwarded only after a WeiXin login has been started in this activity
        // instance.
        if(weiXinLoginUtil != null)
            weiXinLoginUtil.onResume();
    }

	@OnClick({ R.id.title_bar_return_iv, R.id.login_forgetpwd_tx,
		R.id.login_login_tx, R.id.login_regist_tx , R.id.login_qq_iv ,R.id.login_weixin_iv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;
		case R.id.login_forgetpwd_tx:
            MyWindowManager.showToast(LoginActivity.this, "忘记密码请通过网页或微信端进行修改，谢谢！");
			break;
		case R.id.login_login_tx:
			login();
			break;
		case R.id.login_regist_tx:
			Intent intent = new Intent(LoginActivity.this,RegistActivity.class);
			startActivity(intent);
			// Finishing here means backing out of registration does not return to this screen.
			finish();
			break;
        case R.id.login_qq_iv:
            // Each tap discards the previous helper, and initData runs before login.
            qqLoginUtil = new QQLoginUtil(this);
            qqLoginUtil.initData();
            qqLoginUtil.login(this);
            break;
        case R.id.login_weixin_iv:
            weiXinLoginUtil = new WeiXinLoginUtil(this);
            weiXinLoginUtil.WXLogin();
		}
	}
	
	/**
	 * @methodname：login
	 *<pre>
	 * 		登录操作
	 *</pre>
	 */
	private void login() {
		// Trimming makes whitespace-only input count as empty; for example, "  " becomes "".
		userName = userNameEt.getText().toString().trim();
		password = pwdEt.getText().toString().trim();
		// The account is checked before the password, so when both are empty only the account
		// prompt appears.
		if("".equals(userName)){
            MyWindowManager.showToast(this, "请输入登录帐号！");
			userNameEt.findFocus();
		}else if("".equals(password)){
            MyWindowManager.showToast(this, "请输入密码！");
			pwdEt.findFocus();
		}else{
			loginTx.setText("正在登录...");
			// The new Handler is bound to the main looper, because onClick runs on the UI thread.
			// Posting defers operateWithServer until after the label change has been queued.
			mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					operateWithServer();
				}
			});
		}
	}
	
	/**
	 * @methodname：operateWithServer
	 *<pre>
	 * 		执行登录操作，与服务器交互
	 *</pre>
	 */
	private void operateWithServer() {
		HttpUtils httpUtils = new HttpUtils();
		String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, URLManager.URL_LOGIN);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("userPwd", password);
		// The account and password go as POST body parameters named userName and userPwd.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
                MyWindowManager.showToast(LoginActivity.this, "与服务器连接失败...");
				// The label is restored on failure so it does not stay on the in-progress text.
				loginTx.setText("立即登录");
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				loginTx.setText("立即登录");
				// The reply is compared as an exact string against five fixed bodies, each mapped
				// to its own toast. For example, "[{res:514}]" shows only the password toast and
				// leaves the screen open. Any other body is passed to the JSON parser.
				if("[{res:510}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "验证码不正确！");
				}else if("[{res:511}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "密码为空！");
				}else if("[{res:513}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "用户不存在！");
				}else if("[{res:514}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "密码不正确！");
				}else if("[{res:520}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "服务器错误！");
				}else{
					//解析用户数据
					User user = JsonParser.parseUserInDetail(res.result);
					// If the parser returns null, no toast appears and the activity stays open
					// with the label reset.
					if(user != null){
						SharedPreferences.Editor editor = GlobalParams.sp.edit();
						editor.putInt("userId", user.getUserId());
						editor.putString("userName", user.getUserName());
						editor.putString("phone", user.getPhone());
						editor.putString("email", user.getEmail());
						editor.putString("level", user.getLevel());
						editor.putInt("score", user.getScore());
						editor.putString("ctime", user.getCtime());
						editor.putInt("state", user.getState());
						editor.putString("photo", user.getPhoto());
						editor.putString("comName", user.getComName());
						editor.putString("workZone", user.getWorkZone());
						editor.putString("belong", user.getBelong());
						editor.putInt("userType", user.getUserType());
						editor.putString("finalTime", user.getFinalTime());
						editor.putString("realName", user.getRealName());
						editor.putString("qqNumber", user.getQqNumber());
						editor.putString("otherNote", user.getOtherNote());
						// commit writes synchronously, so the profile is stored before finish
						// closes the screen.
						editor.commit();
						finish();
					}
				}
			}
		});
	}

    /**
     *@methodname：loginBy3
     * @param userName    第三方登录 新用户名
     * @param photo       用户头像
     * @param belong      第三方登录标识
     * @param userType    类型 2：QQ 3：微信
     */
    private void loginBy3(final String userName, final String photo, final String belong, final int userType) {
        // Defers the request the same way login does, on the thread that is handling the
        // loginHandler message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                operateWithServer3(userName, photo, belong, userType);
            }
        });
    }

    /**
     * @methodname：operateWithServer3
     *<pre>
     * 		执行第三方登录操作，与服务器交互
     *</pre>
     */
    private void operateWithServer3(final String userName, final String photo, final String belong, final int userType) {
        HttpUtils httpUtils = new HttpUtils();
        // Unlike the password login, the parameters travel in the query string and the POST has no
        // body.
        String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, "/login3.htm");
        // Uri.encode percent-escapes each value. For example, userName "a b" with userType 2 gives
        // "?userName=a%20b&belong=...&userType=2", with userType appended as a plain decimal.
        url = url+"?userName="+Uri.encode(userName)+"&belong="+Uri.encode(belong)+"&userType="+userType;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyWindowManager.showToast(LoginActivity.this, "与服务器连接失败...");
            }
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                // The label is reset even though this path never changed it.
                loginTx.setText("立即登录");
                if("[{res:510}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "验证码不正确！");
                }else if("[{res:511}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "密码为空！");
                }else if("[{res:513}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "用户不存在！");
                }else if("[{res:514}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "密码不正确！");
                }else if("[{res:520}]".equals(res.result)){
                    MyWindowManager.showToast(LoginActivity.this, "服务器错误！");
                }else{
                    //解析用户数据
                    User user = JsonParser.parseUserInDetail(res.result);
                    if(user != null){
                        SharedPreferences.Editor editor = GlobalParams.sp.edit();
                        editor.putInt("userId", user.getUserId());
                        editor.putString("userName", user.getUserName());
                        editor.putString("phone", user.getPhone());
                        editor.putString("email", user.getEmail());
                        editor.putString("level", user.getLevel());
                        editor.putInt("score", user.getScore());
                        editor.putString("ctime", user.getCtime());
                        editor.putInt("state", user.getState());
                        // Stores the photo passed in by the third-party helper, not the photo from
                        // the parsed user.
                        editor.putString("photo", photo);            //用户头像
                        editor.putString("comName", user.getComName());
                        editor.putString("workZone", user.getWorkZone());
                        editor.putString("belong", user.getBelong());
                        editor.putInt("userType", user.getUserType());
                        editor.putString("finalTime", user.getFinalTime());
                        editor.putString("realName", user.getRealName());
                        editor.putString("qqNumber", user.getQqNumber());
                        editor.putString("otherNote", user.getOtherNote());
                        editor.commit();
                        finish();
                    }
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK delivers its result through onActivityResult. It is forwarded with the
        // helper's listener only if a QQ login was started here.
        if (qqLoginUtil != null){
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginUtil.listener);
        }
    }

}
