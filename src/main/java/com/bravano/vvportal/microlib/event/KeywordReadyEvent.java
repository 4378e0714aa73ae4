/*
 * Carries no data; the library page redraws its categories when one arrives.
 */
package com.bravano.vvportal.microlib.event;

public class KeywordReadyEvent {
}
