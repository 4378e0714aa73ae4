/*
 * A null-tolerant check: true only for a non-null collection that has elements.
 */
package com.bravano.vvportal.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
