package com.bravano.vvportal.listener;

/** List source of a detail page; it also answers category clicks. */
public interface ListSource extends CategoryListener {
}
