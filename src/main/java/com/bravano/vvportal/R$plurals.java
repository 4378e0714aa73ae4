/*
 * Holds a single int constant, 0x7f0f0000, in a class nothing outside can instantiate.
 */
package com.bravano.vvportal;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 0x7f0f0000;

    private R$plurals() {
    }
}
