package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat OpenSDK (billing: the WeChat app and servers can't be had here).
 * Unpaid: WeChat reads as not installed unless a test's own call to setWeChatForTest says it is.
 * Then sendReq answers as WeChat does, by starting the app's wxapi.WXPayEntryActivity with the
 * answer in the intent, and handleIntent reads that answer back for the handler.
 */
public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_resp_err_str";

    private static volatile boolean installed;
    private static volatile int payErrCode;
    private static volatile String payErrStr;

    /** For tests only: whether WeChat is installed and what it answers to a payment. */
    public static void setWeChatForTest(boolean weChatInstalled, int errCode, String errStr) {
        installed = weChatInstalled;
        payErrCode = errCode;
        payErrStr = errStr;
    }

    /**
     * appId and checkSignature are ignored here, unlike WeChat's factory, which binds the handle
     * to that app ID.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return installed;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed || registeredAppId == null || context == null) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent()
                    .setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_ERR_CODE, payErrCode)
                    .putExtra(EXTRA_ERR_STR, payErrStr);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
