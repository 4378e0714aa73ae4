/*
 * Implemented by objects that accept a Callback-typed listener through setFragmentListener.
 */
package com.bravano.vvportal;

@SuppressWarnings("unused")
public interface Listener<T extends Callback> {
    void setFragmentListener(T listener);
}
