/*
 * Declares an empty event type with no fields, so its instances carry nothing beyond their class.
 */
package com.bravano.vvportal.download.event;

public class DownloadErrEvent {
}
