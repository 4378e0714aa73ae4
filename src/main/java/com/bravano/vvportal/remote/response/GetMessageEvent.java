/*
 * Carries one message-list answer to EventBus subscribers: the request's message type, user type
 * and refresh flag echoed back, whether it succeeded, the unread count in flag, and the returned
 * token.
 */
package com.bravano.vvportal.remote.response;

public class GetMessageEvent {

    public int messageType;
    public boolean success;
    public int flag;
    public String token;
    public boolean forceRefresh;
    public int userType;

    public GetMessageEvent(int messageType, boolean success, int flag, String token, boolean forceRefresh, int userType) {
        this.messageType = messageType;
        this.success = success;
        this.flag = flag;
        this.token = token;
        this.forceRefresh = forceRefresh;
        this.userType = userType;
    }
}
