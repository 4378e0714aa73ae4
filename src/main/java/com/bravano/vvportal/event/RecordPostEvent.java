/*
 * Holds no fields; receivers react to its type alone.
 */
package com.bravano.vvportal.event;

public class RecordPostEvent {
}
