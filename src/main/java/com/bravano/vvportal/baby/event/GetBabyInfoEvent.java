package com.bravano.vvportal.baby.event;

/** Posted once the baby info has been loaded. */
public class GetBabyInfoEvent {
}
