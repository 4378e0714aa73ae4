/*
 * Carries a picked date and the caller's type code over EventBus.
 */
package com.bravano.vvportal.fragment.dialog;

import java.util.Date;

public class DatePickEvent {

    public Date date;
    public int type;

    public DatePickEvent(Date date, int type) {
        this.date = date;
        this.type = type;
    }
}
