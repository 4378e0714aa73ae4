/*
 * Empty type with no fields or methods: only its class carries meaning.
 */
package com.bravano.vvportal.multimedia.playback;

public class SpeedCloseEvent {
}
