package com.bravano.vvportal.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateFormatsTest {

    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void patternsShowAndReadBackTheAppsDates() throws Exception {
        Date d = at(2024, 3, 7, 9, 5, 2);
        assertEquals("2024-03-07", DateFormats.getDateFormat().format(d));
        assertEquals("2024-03-07 09:05:02", DateFormats.getDateTimeFormat().format(d));
        assertEquals("03-07 09:05", DateFormats.getTimeFormat().format(d));
        assertEquals(d, DateFormats.getDateTimeFormat().parse("2024-03-07 09:05:02"));
    }

    @Test
    public void eachCallGetsItsOwnFormatter() {
        // SimpleDateFormat is not thread-safe; callers format on worker threads
        assertNotSame(DateFormats.getDateTimeFormat(), DateFormats.getDateTimeFormat());
    }
}
