/*
 * Holds three consecutive int constants, 0x7f140000 to 0x7f140002, in a class that cannot be
 * instantiated from outside.
 */
package com.bravano.vvportal;

public final class R$transition {
    public static final int explode = 0x7f140000;
    public static final int fade = 0x7f140001;
    public static final int slide_bot = 0x7f140002;

    private R$transition() {
    }
}
