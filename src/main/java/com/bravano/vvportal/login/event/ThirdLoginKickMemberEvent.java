/*
 * Wraps the ApiResult given to the constructor in a public field.
 */
package com.bravano.vvportal.login.event;

import com.bravano.vvportal.network.ApiResult;

public class ThirdLoginKickMemberEvent {

    public ApiResult result;

    public ThirdLoginKickMemberEvent(ApiResult result) {
        this.result = result;
    }
}
