package com.bravano.vvportal.pay;

/**
 * A payment went through. result is the server's answer to it, or null when there was none;
 * code 20 means the user's membership changed.
 */
public class PaySuccessEvent {

    public Result result;

    public PaySuccessEvent(Result result) {
        this.result = result;
    }

    public static class Result {
        public String code;

        public Result(String code) {
            this.code = code;
        }
    }
}
