/*
 * Posted by PointIncreaseFragment.close to ask its host to remove the point display.
 */
package com.bravano.vvportal.point;

public class ClosePointEvent {
}
