package com.bravano.vvportal.event;

/**
 * Posted when the start-up ad (AppAdActivity) closes; the welcome screen then opens the main screen.
 */
public class APCloseEvent {
}
