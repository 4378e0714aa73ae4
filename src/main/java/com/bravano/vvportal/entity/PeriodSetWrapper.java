package com.bravano.vvportal.entity;

/** A classroom's period set, offered as a classroom to choose (id is the classroom); chargeType 0 is free. */
public class PeriodSetWrapper extends ClassroomInfo {
    public int chargeType;

    public boolean isFree() {
        return chargeType == 0;
    }
}
