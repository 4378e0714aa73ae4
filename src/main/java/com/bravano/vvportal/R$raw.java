/*
 * Holds one int constant, music = 0x7f100000, in a class that cannot be instantiated from outside.
 */
package com.bravano.vvportal;

public final class R$raw {
    public static final int music = 0x7f100000;

    private R$raw() {
    }
}
