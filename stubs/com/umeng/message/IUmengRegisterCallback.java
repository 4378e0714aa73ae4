// Stand-in for Umeng's com.umeng.message.IUmengRegisterCallback (not served): result of
// PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
