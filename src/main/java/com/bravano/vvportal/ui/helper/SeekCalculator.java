package com.bravano.vvportal.ui.helper;

/**
 * Maps a seek bar value back to a player position.
 */
public class SeekCalculator {

    /**
     * progress is on a bar of 0..scale, the result in milliseconds of 0..duration. For example 250
     * of a 1000 bar over a 200000 ms track gives 50000.
     */
    public static int calculate(int progress, int scale, int duration) {
        return (int) ((long) progress * duration / scale);
    }
}
