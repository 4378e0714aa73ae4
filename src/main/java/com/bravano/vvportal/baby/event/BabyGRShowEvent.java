package com.bravano.vvportal.baby.event;

/** Asks the host to show the baby growth record page. */
public class BabyGRShowEvent {
}
