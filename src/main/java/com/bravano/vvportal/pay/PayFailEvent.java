/*
 * Posted on the EventBus, with no data, when a recharge-page order or payment fails.
 */
package com.bravano.vvportal.pay;

public class PayFailEvent {
}
