/*
 * An empty marker class whose type alone is its whole message.
 */
package com.bravano.vvportal.event;

public class PersonalChildReturnEvent {
}
