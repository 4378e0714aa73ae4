/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.bravano.vvportal.baby.event;

public class CloseErrAlertEvent {
}
