/*
 * Checks how ServerImageLoader turns an image name into an address under the application's
 * baseUrl, placing it in a folder per company, book, series or library. It also checks that
 * ImageLoader.getCoverUrl gives the same cover address, that a full address is passed through, and
 * that an empty or null name yields null.
 */
package com.bravano.vvportal.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.EventBusReset;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUrlTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();

    @Before
    public void setUp() {
        // Set before each test, so every expected address starts with this base; it has no
        // trailing slash, so the loader supplies the "/files/..." separator.
        BaseApplication.instance.appInfo.baseUrl = "http://127.0.0.1:8080";
    }

    @Test
    public void coverNamesResolveUnderTheServersFileFolders() {
        assertEquals("http://127.0.0.1:8080/files/co1/book/bk9/c.jpg", ServerImageLoader.buildCoverUrl("co1", "bk9", "c.jpg"));
        assertEquals("http://127.0.0.1:8080/files/co1/series/s2/c.jpg", ServerImageLoader.getSeriesCoverUrl("co1", "s2", "c.jpg"));
        // With these arguments the name lands in the book's bg folder under library lib3 of
        // company co1.
        assertEquals("http://127.0.0.1:8080/files/co1/lib/lib3/bk9/bg/b.png",
                ServerImageLoader.buildUrl("b.png", "bk9", "lib3", "co1", 3, true, false));
        assertEquals(ServerImageLoader.buildCoverUrl("co1", "bk9", "c.jpg"), ImageLoader.getCoverUrl("co1", "bk9", "c.jpg"));
    }

    @Test
    public void fullAddressesStayAndMissingNamesGiveNoAddress() {
        // A name that is already a full address comes back unchanged, ignoring the company and
        // book.
        assertEquals("https://cdn.example/c.jpg", ServerImageLoader.buildCoverUrl("co1", "bk9", "https://cdn.example/c.jpg"));
        assertNull(ServerImageLoader.buildCoverUrl("co1", "bk9", ""));
        assertNull(ServerImageLoader.buildCoverUrl("co1", "bk9", null));
    }
}
