/*
 * Null-tolerant emptiness check: true only for a non-null collection that holds elements.
 */
package com.bravano.vvportal.tools;

import java.util.Collection;

public final class ListUtil {

    private ListUtil() {
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
