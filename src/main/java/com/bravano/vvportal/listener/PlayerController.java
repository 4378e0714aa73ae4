package com.bravano.vvportal.listener;

/** Told which main page of the host is showing; implementers react to the ones they need. */
public interface PlayerController {
    default void onBookshelf() {
    }

    default void onSelected() {
    }

    default void onBookStore() {
    }

    default void onShelfPageShown() {
    }

    default void onPersonalPageShown() {
    }
}
