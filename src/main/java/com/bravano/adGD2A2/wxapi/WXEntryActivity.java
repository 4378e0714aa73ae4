/*
 * Receives results from the WeChat open SDK. onCreate builds an IWXAPI with the app id that
 * BaseApplication gives for its current mode, then passes the launching intent to handleIntent,
 * which calls back onResp; onNewIntent and onActivityResult pass later intents the same way.
 * onResp hands a successful login to PhoneBindHelper on the application's single-thread executor,
 * reports a failed login, and turns a share result into an EventBus event. After every response
 * the activity finishes, the shared mode goes back to 0 and appReady is set.
 */
package com.bravano.adGD2A2.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseStatActivity;
import com.bravano.vvportal.share.ShareFailEvent;
import com.bravano.vvportal.share.ShareSuccessEvent;
import com.bravano.vvportal.social.helper.PhoneBindHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseStatActivity implements IWXAPIEventHandler {
    private String wxAppId;
    private String wxState;
    private IWXAPI wxApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wxApi.handleIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Both values depend on BaseApplication.mode, so they have to be read here, before
        // closeActivity resets the mode to 0.
        wxAppId = BaseApplication.instance.getSocialKey();
        wxState = BaseApplication.instance.getSocialSecret();

        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);

        try {
            // An intent the SDK does not recognise closes the activity at once; an exception
            // counts as a failed login instead.
            if (!wxApi.handleIntent(getIntent(), this)) closeActivity();
        } catch (Exception e) {
            e.printStackTrace();
            PhoneBindHelper.notifyAuthFailed();
            PhoneBindHelper.clearAuthState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        closeActivity();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The login work runs off the main thread, queued behind other tasks on the
                    // single-thread pool, using the id and state read in onCreate.
                    BaseApplication.instance.singleThreadExecutor.execute(() -> PhoneBindHelper.handleAuthResp((SendAuth.Resp) baseResp, wxAppId, wxState, BaseApplication.instance.mode));
                } else {
                    PhoneBindHelper.notifyAuthFailed();
                    PhoneBindHelper.clearAuthState();
                }
                break;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    EventBus.getDefault().post(new ShareSuccessEvent());
                } else {
                    EventBus.getDefault().post(new ShareFailEvent());
                }
                break;
            }
        }

        closeActivity();
        BaseApplication.instance.appReady = true;
    }

    /**
     * With mode back at 0, getSocialKey and getSocialSecret return null until the mode is set
     * again.
     */
    private void closeActivity() {
        finish();
        BaseApplication.instance.mode = 0;
    }
}
