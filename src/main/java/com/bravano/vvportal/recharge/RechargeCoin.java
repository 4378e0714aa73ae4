package com.bravano.vvportal.recharge;

import java.io.Serializable;

/**
 * A recharge package as the server lists it: coin is the amount of the app's currency it buys,
 * price what it costs in fen (600 is 6.00 yuan). Two packages are the same when their ids are.
 * selected marks the package chosen on the recharge page.
 */
public class RechargeCoin implements Serializable {
    public int id;
    public int coin;
    public int price;
    public boolean selected;

    /** The price in yuan. */
    public double getPriceYuan() {
        return price / 100.0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RechargeCoin && ((RechargeCoin) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
