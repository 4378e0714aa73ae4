/*
 * Posted on the EventBus with the parsed order once a recharge-page order is created.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.entity.PayEntity;

public class OrderInfoSuccessEvent {

    public PayEntity payEntity;

    public OrderInfoSuccessEvent(PayEntity payEntity) {
        this.payEntity = payEntity;
    }
}
