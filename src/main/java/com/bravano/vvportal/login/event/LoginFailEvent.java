/*
 * Keeps the ApiResult handed to the constructor in one public field.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class LoginFailEvent {

    public ApiResult result;

    public LoginFailEvent(ApiResult result) {
        this.result = result;
    }
}
