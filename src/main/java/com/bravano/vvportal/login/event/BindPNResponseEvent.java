/*
 * Wraps one ApiResult in a public field, stored exactly as passed.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class BindPNResponseEvent {

    public ApiResult result;

    public BindPNResponseEvent(ApiResult result) {
        this.result = result;
    }
}
