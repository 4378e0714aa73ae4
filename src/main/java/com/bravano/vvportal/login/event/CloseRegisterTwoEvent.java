/*
 * No state at all; only its class distinguishes an instance.
 */
package com.bravano.vvportal.login.event;

public class CloseRegisterTwoEvent {
}
