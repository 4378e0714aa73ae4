/*
 * Holds the ApiResult given to the constructor in a public field.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class ChangePWDResponseEvent {

    public ApiResult result;

    public ChangePWDResponseEvent(ApiResult result) {
        this.result = result;
    }
}
