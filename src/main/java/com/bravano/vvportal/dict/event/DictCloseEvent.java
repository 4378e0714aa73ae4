/*
 * Marker event with no fields; receivers react only to its type.
 */
package com.bravano.vvportal.dict.event;

public class DictCloseEvent {
}
