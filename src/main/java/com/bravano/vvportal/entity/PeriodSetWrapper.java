package com.bravano.vvportal.entity;

/** A classroom's period set (id is the classroom); chargeType 0 is free. */
public class PeriodSetWrapper {
    public int id;
    public int chargeType;

    public boolean isFree() {
        return chargeType == 0;
    }
}
