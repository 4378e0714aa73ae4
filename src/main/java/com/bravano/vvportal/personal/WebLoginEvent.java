/*
 * Empty event type with no fields; only its type matters to subscribers.
 */
package com.bravano.vvportal.personal;

public class WebLoginEvent {
}
