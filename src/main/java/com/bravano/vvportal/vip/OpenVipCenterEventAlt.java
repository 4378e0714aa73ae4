package com.bravano.vvportal.vip;

/**
 * A VIP code was scanned on the purchase path; the personal page reloads the user, whose VIP time
 * the code changed.
 */
public class OpenVipCenterEventAlt {
}
