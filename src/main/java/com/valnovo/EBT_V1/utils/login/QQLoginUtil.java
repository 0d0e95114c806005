/*
 * Wraps the QQ login SDK for LoginActivity. The constructor only stores the activity, so initData
 * must run before login or logout, because it creates the Tencent instance and the one shared
 * listener. login hands that listener to the SDK. On success the listener copies the openid and
 * token into the Tencent instance, requests the user's profile, and forwards nickname, avatar and
 * city to the activity's loginHandler as a QQ_LOGIN_COMPLETE message. Login errors and cancels
 * only show a toast.
 */
package com.valnovo.EBT_V1.utils.login;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valnovo.EBT_V1.activities.LoginActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：作为QQ登录工具
 */
public class QQLoginUtil {
    public String mAppid;//申请应用时分配的AppID
    public Tencent mTencent;
    private UserInfo mInfo;
    /**
     * The one callback passed to every login call; it is null until initData runs.
     */
    public BaseUiListener listener;
    public String mScope;
    public QQAuth mQQAuth;
    private Context context;
    /**
     * Holds the openid from the latest successful login response, written in doComplete.
     */
    private String openidString;
    /**
     * The same object as context, kept as its concrete type to reach loginHandler and
     * QQ_LOGIN_COMPLETE.
     */
    private LoginActivity loginActivity;

    /**
     * Only stores references; mTencent and listener stay null until initData is called.
     */
    public QQLoginUtil(LoginActivity activity) {
        mAppid = "YOUR_QQ_APP_ID";//可换成自己申请的appid
        context = activity;
        loginActivity = activity;

    }

    /**
     * 1，初始化QQ登录所需对象
     */
    public void initData() {
        mQQAuth = QQAuth.createInstance(mAppid, context.getApplicationContext());
        mTencent = Tencent.createInstance(mAppid, context);
        listener = new BaseUiListener();

    }


    /**
     * 2，登录监听
     *
     * @param mActivity
     */
    public void login(Activity mActivity) {
        // Passes the scope "all" and the shared listener; the outcome arrives later on
        // BaseUiListener, not as a return value.
        mTencent.login(mActivity, "all", listener);
    }

    /**
     * 3，退出登录时调用
     * @param mActivity
     */
    public void logout(Activity mActivity){
        mTencent.logout(mActivity);
    }


    /**
     * 注释：自定义的回调监听
     * 参数：QQ首次登录时的通信数据
     * 执行：1，记录登录状态
     * 2，获取用户信息
     */
    public class BaseUiListener implements IUiListener {

        /**
         * Private, so only code in QQLoginUtil such as initData creates it; as an inner class it
         * reads the outer context and writes openidString.
         */
        private BaseUiListener() {}

        @Override
        public void onComplete(Object value) {
            Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
            // The login result is cast to JSONObject; any other type throws ClassCastException
            // here.
            doComplete((JSONObject) value);
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消登录", Toast.LENGTH_LONG).show();
        }

        /**
         * 4，利用Token获取信息
         *
         * @param values
         */
        protected void doComplete(JSONObject values) {
            // the response carries the access token, so it is not logged
            Log.i("73--->doComplete:", "login response received");
            try {
                // The keys are read in order: a missing key throws at that point, and none of the
                // setters after it run.
                openidString = values.getString("openid");
                String accessToken = values.getString("access_token");
                String expires = values.getString("expires_in");
                // The openid and token must be on mTencent before getQQToken below, because the
                // profile request is built from that token.
                mTencent.setOpenId(openidString);
                mTencent.setAccessToken(accessToken, expires);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            QQToken qqToken = mTencent.getQQToken();
            // The profile arrives asynchronously on the anonymous listener, not from this call.
            UserInfo info = new UserInfo(context, qqToken);
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Log.e("93--->onComplete:", response.toString());
                    JSONObject json = (JSONObject) response;
                    try {
                        // A missing figureurl_qq_2, nickname or city throws before the Message is
                        // built, so no message reaches the handler.
                        String icon = json.getString("figureurl_qq_2");
                        String name = json.getString("nickname");
                        String belong = json.getString("city");
                        // Sent as QQ_LOGIN_COMPLETE with the keys userName, photo, belong and
                        // userType. Renaming any of them changes what the handler receives.
                        Message mg = new Message();
                        mg.getData().putString("userName", name);
                        mg.getData().putString("photo", icon);
                        mg.getData().putString("belong", belong);
                        // userType is always 2 on this path.
                        mg.getData().putInt("userType", 2);
                        mg.what = loginActivity.QQ_LOGIN_COMPLETE;
                        // sendMessage queues the message on the handler, so the activity reacts on
                        // the handler's own thread.
                        loginActivity.loginHandler.sendMessage(mg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            });

        }

    }

}
