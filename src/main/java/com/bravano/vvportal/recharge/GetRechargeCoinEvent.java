/*
 * Carries the result of a recharge coin list request: a success flag and its list of coins.
 */
package com.bravano.vvportal.recharge;

import java.util.List;

public class GetRechargeCoinEvent {

    public boolean success;
    public List<RechargeCoin> items;

    public GetRechargeCoinEvent(boolean success, List<RechargeCoin> items) {
        this.success = success;
        this.items = items;
    }
}
