/*
 * One void method with no arguments, so a lambda can implement it.
 */
package com.bravano.vvportal.listener;

public interface VideoPageContract {
    void refreshSubtitlePosition();
}
