/*
 * Stores the constructor's ApiResult in one public, mutable field.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class VerifyResponseEvent {

    public ApiResult result;

    public VerifyResponseEvent(ApiResult result) {
        this.result = result;
    }
}
