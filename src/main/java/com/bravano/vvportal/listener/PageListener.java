/*
 * A marker type without methods; implementing it adds no obligations.
 */
package com.bravano.vvportal.listener;

public interface PageListener {
}
