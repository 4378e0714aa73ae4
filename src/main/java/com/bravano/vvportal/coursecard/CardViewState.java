package com.bravano.vvportal.coursecard;

/**
 * Which part of the cards is shown; the hide button steps SHOW_ALL, HIDE_TOP, HIDE_BOT in turn.
 */
public enum CardViewState {
    SHOW_ALL, HIDE_TOP, HIDE_BOT
}
