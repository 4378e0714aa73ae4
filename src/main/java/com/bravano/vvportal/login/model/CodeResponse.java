package com.bravano.vvportal.login.model;

import com.bravano.vvportal.network.ApiResult;

/**
 * Answer to a verification code request; token goes with the code when it is checked.
 */
public class CodeResponse extends ApiResult {
    public String token;
}
