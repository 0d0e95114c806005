/*
 * Receives callbacks from the WX SDK. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls onReq or onResp on this activity. onResp copies the response
 * into the static LoginActivity.resp, shows a toast chosen by the error code and closes. onReq
 * just closes.
 */
package com.valnovo.EBT_V1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valnovo.EBT_V1.activities.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 封装有关监听微信发送与回调有关的类
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public String WX_APP_ID = "YOUR_WX_APP_ID";// 你申请的ID
    // 微信API接口
    private IWXAPI api;
    /**
     * The last non-null response seen by this activity.
     */
    private BaseResp resp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("----->Tracer:", "调用WXEntryActivity");
        // The api must exist before handleIntent; the third argument turns off signature checking.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求时回调
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    // 微信发送请求到第三方应用后，返回到第三方应用的回调
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            resp = baseResp;
            // Stored in a static field of LoginActivity, so the response is still there after this
            // activity finishes.
            LoginActivity.resp = resp;
        }
        String result = "";
        // Each branch shows a toast and finishes; the codes differ only in the text, and unknown
        // codes fall to default.
        switch (baseResp.errCode) { // 错误码
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG)
                        .show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG)
                        .show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG)
                        .show();
                finish();
                break;
            default:
                result = "发送返回";
                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG)
                        .show();
                finish();
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces what getIntent returns; the activity then closes even if handleIntent
        // triggered no callback.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

}
