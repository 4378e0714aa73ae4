/*
 * Has no fields, so receivers learn only from its type.
 */
package com.bravano.vvportal.share;

public class ShareFailEvent {
}
