/*
 * Carries an ApiResult together with an account string and a password string, each stored as
 * passed.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class LoginResponseEvent {

    public ApiResult result;
    public String account;
    public String password;

    public LoginResponseEvent(ApiResult result, String account, String password) {
        this.result = result;
        this.account = account;
        this.password = password;
    }
}
