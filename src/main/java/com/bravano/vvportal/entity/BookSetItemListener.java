package com.bravano.vvportal.entity;

/** Marker for the view that shows a book set item and is handed along with its click. */
public interface BookSetItemListener {
}
