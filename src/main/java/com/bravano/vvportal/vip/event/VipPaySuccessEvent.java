/*
 * Empty event; VIPFragment reloads the user whenever one is posted.
 */
package com.bravano.vvportal.vip.event;

public class VipPaySuccessEvent {
}
