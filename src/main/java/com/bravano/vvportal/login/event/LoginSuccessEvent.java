package com.bravano.vvportal.login.event;

/**
 * Step one of registration or phone binding passed. code is the sms code, countryCode the key
 * returned with it.
 */
public class LoginSuccessEvent {

    public boolean needRegisterTwo;
    public int transitionIndex;
    public String phone;
    public boolean isBindPhone;
    public String code;
    public String countryCode;

    public LoginSuccessEvent(boolean needRegisterTwo, int transitionIndex, String phone, boolean isBindPhone, String code, String countryCode) {
        this.needRegisterTwo = needRegisterTwo;
        this.transitionIndex = transitionIndex;
        this.phone = phone;
        this.isBindPhone = isBindPhone;
        this.code = code;
        this.countryCode = countryCode;
    }
}
