/*
 * Formats a fixed local date with each of DateFormats' three patterns and parses the full one
 * back; clear() zeroes the milliseconds so the parsed Date equals it exactly, and month 2 is March
 * because Calendar counts months from 0.
 */
package com.bravano.vvportal.datetime;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateFormatsTest {

    @Test
    public void patternsShowAndReadBackTheAppsDates() throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, 2, 7, 9, 5, 2);
        Date d = c.getTime();
        assertEquals("2024-03-07", DateFormats.getDateFormat().format(d));
        assertEquals("2024-03-07 09:05:02", DateFormats.getDateTimeFormat().format(d));
        assertEquals("03-07 09:05", DateFormats.getTimeFormat().format(d));
        assertEquals(d, DateFormats.getDateTimeFormat().parse("2024-03-07 09:05:02"));
    }
}
