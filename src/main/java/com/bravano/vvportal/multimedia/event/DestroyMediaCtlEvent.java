/*
 * Empty type with no state; only its class tells listeners anything.
 */
package com.bravano.vvportal.multimedia.event;

public class DestroyMediaCtlEvent {
}
