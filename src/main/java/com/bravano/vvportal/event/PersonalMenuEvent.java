/*
 * Empty as well, with no fields; only the class itself tells receivers anything.
 */
package com.bravano.vvportal.event;

public class PersonalMenuEvent {
}
