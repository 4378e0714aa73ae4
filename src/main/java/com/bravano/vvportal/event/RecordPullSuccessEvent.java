/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.bravano.vvportal.event;

public class RecordPullSuccessEvent {
}
