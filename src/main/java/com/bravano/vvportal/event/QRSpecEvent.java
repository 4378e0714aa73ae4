/*
 * Wraps one QrEntity, the scanned code together with the server's answer to it.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.QrEntity;

public class QRSpecEvent {

    public QrEntity entity;

    public QRSpecEvent(QrEntity entity) {
        this.entity = entity;
    }
}
