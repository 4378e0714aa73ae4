/*
 * An empty interface: implementing it adds no methods to write.
 */
package com.bravano.vvportal.listener;

public interface DetailCallback {
}
