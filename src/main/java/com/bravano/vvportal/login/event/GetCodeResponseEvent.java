/*
 * A single public ApiResult field, set from the constructor argument.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class GetCodeResponseEvent {

    public ApiResult result;

    public GetCodeResponseEvent(ApiResult result) {
        this.result = result;
    }
}
