package com.bravano.vvportal.point;

/**
 * Points gained, shown as an increase.
 */
public class PointShowEvent {

    public int points;

    public PointShowEvent(int points) {
        this.points = points;
    }
}
