package com.bravano.vvportal.support;

import android.graphics.Point;

/**
 * Whether the reader can lay out two pages side by side.
 */
public class ScreenLayoutUtil {

    /**
     * True when the book has more than one page in its range and the screen is at least as wide
     * as it is high.
     */
    public static boolean resolveLayout(int firstPage, int endPage, Point screenSize) {
        return endPage > firstPage && screenSize.x >= screenSize.y;
    }
}
