/*
 * Shows the result of a WX payment. The SDK intent goes to handleIntent in onCreate or
 * onNewIntent, which calls onResp. Error and cancel codes show a message and close. Success sends
 * a POST with the stored ordnum to the server's WX pay notify endpoint, then rewrites the cached
 * user in GlobalParams.sp from the returned JSON and closes. A network or parse failure shows a
 * message and closes.
 */
package com.valnovo.EBT_V1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.User;
import com.valnovo.EBT_V1.utils.GlobalParams;
import com.valnovo.EBT_V1.utils.JsonParser;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.URLManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;

/**
 * 功能：微信支付的实体类
 * 注意：实体类必须放置在【应用程序包名+.wxapi】下面，不然无法调用；
 * 实体类必须设置在manifest中，不然也无法调用；
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    /**
     * App id passed to createWXAPI; the switch constants below match the SDK's errCode values for
     * success, error and cancel.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";
    // 支付结果成功
    private static final int PAY_RESULT_OK = 0;
    // 支付结果失败
    private static final int PAY_RESULT_ERROR = -1;
    // 支付结果取消
    private static final int PAY_RESULT_CANCLE = -2;
    private IWXAPI api;
    /**
     * Status line from the pay_result layout; it is set before each finish so the reason for
     * closing is visible.
     */
    private TextView resultTx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        resultTx = (TextView) findViewById(R.id.wx_payres_tx);
        // Uses the two-argument form of createWXAPI, unlike WXEntryActivity, which passes the
        // signature flag explicitly.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from the SDK are ignored; only responses are handled here.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // For example, a cancel arrives as errCode -2, sets the cancel text and finishes; only
        // errCode 0 keeps the activity open for the server call.
        switch (resp.errCode) {
            case PAY_RESULT_ERROR:
                resultTx.setText("支付发生异常，正在返回...");
                finish();
                break;
            case PAY_RESULT_CANCLE:
                resultTx.setText("支付取消，正在返回...");
                finish();
                break;
            case PAY_RESULT_OK:
                resultTx.setText("支付成功，正在查询续期结果！");
                operateWithServer();
                break;
            // Any other code shows the response type and does not finish, so the activity stays on
            // screen.
            default:
                resultTx.setText("返回结果：" + resp.getType());
                break;
        }
    }

    private void operateWithServer() {
        // If ordnum is absent the default is empty and no request is sent; the activity then stays
        // open with the success text.
        String ordnum = GlobalParams.sp.getString("ordnum", "");
        if (!"".equals(ordnum)) {
            HttpUtils http = new HttpUtils();
            String url = URLManager.urlBuilder("https://m.app.example", URLManager.URL_WXPAY_NOTIFY);
            // The order number goes in the query string of the POST, not in the body.
            url = url + "?ordnum=" + ordnum;
            http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    setTextAndExit("连接服务器失败，请重新登录完成续期！");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The raw server reply is shown as a toast before it is parsed.
                    MyWindowManager.showToast(WXPayEntryActivity.this, responseInfo.result);
                    try {
                        // throws if the response is not a JSON array, the form parseUserInDetail reads
                        new JSONArray(responseInfo.result);
                        // If parseUserInDetail returns null, the preferences stay as they were and
                        // the activity still finishes.
                        User newUser = JsonParser.parseUserInDetail(responseInfo.result);
                        if (newUser != null) {
                            SharedPreferences.Editor mEditor = GlobalParams.sp
                                    .edit();
                            // clear() removes every key in the preferences, ordnum included, so
                            // only the fields written below remain after commit.
                            mEditor.clear();
                            mEditor.putInt("userId", newUser.getUserId());
                            mEditor.putString("userName",
                                    newUser.getUserName());
                            mEditor.putString("phone", newUser.getPhone());
                            mEditor.putString("email", newUser.getEmail());
                            mEditor.putString("level", newUser.getLevel());
                            mEditor.putInt("score", newUser.getScore());
                            mEditor.putString("ctime", newUser.getCtime());
                            mEditor.putInt("state", newUser.getState());
                            mEditor.putString("photo", newUser.getPhoto());
                            mEditor.putString("comName",
                                    newUser.getComName());
                            mEditor.putString("workZone",
                                    newUser.getWorkZone());
                            mEditor.putString("belong", newUser.getBelong());
                            mEditor.putInt("userType", newUser.getUserType());
                            mEditor.putString("finalTime",
                                    newUser.getFinalTime());
                            mEditor.putString("realName",
                                    newUser.getRealName());
                            mEditor.putString("qqNumber",
                                    newUser.getQqNumber());
                            mEditor.putString("otherNote",
                                    newUser.getOtherNote());
                            // commit writes synchronously, so the new user data is saved before
                            // finish() runs.
                            mEditor.commit();
                        }
                        finish();
                    } catch (Exception e) {
                        setTextAndExit("数据解析失败，请重新登录完成续期！");
                    }
                }
            });
        }
    }

    /**
     * Shared by both failure paths of the server call: it sets the message, then closes the
     * activity.
     */
    private void setTextAndExit(String tx) {
        resultTx.setText(tx);
        finish();
    }
}
