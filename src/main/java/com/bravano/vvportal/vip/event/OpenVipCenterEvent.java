/*
 * Has no members, so an instance conveys nothing beyond its type.
 */
package com.bravano.vvportal.vip.event;

public class OpenVipCenterEvent {
}
