/*
 * The sole method takes nothing and returns nothing; lambda-compatible.
 */
package com.bravano.vvportal.listener;

public interface OnRecommendListener {
    void onRecommendShow();
}
