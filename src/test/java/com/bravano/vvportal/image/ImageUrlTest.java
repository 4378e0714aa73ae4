package com.bravano.vvportal.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestApp;
import com.bravano.vvportal.util.ImageUrlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUrlTest {

    @Before
    public void setUp() throws Exception {
        BaseApplication app = TestApp.attach();
        app.appInfo.baseUrl = "http://127.0.0.1:8080";
    }

    @Test
    public void coverNamesResolveUnderTheServersFileFolders() {
        assertEquals("http://127.0.0.1:8080/files/co1/book/bk9/c.jpg", ImageLoader3.buildCoverUrl("co1", "bk9", "c.jpg"));
        assertEquals("http://127.0.0.1:8080/files/co1/series/s2/c.jpg", ImageLoader3.getSeriesCoverUrl("co1", "s2", "c.jpg"));
        assertEquals("http://127.0.0.1:8080/files/co1/lib/lib3/bk9/bg/b.png",
                ImageLoader3.buildUrl("b.png", "bk9", "lib3", "co1", 3, true, false));
        assertEquals(ImageLoader3.buildCoverUrl("co1", "bk9", "c.jpg"), ImageLoader.getCoverUrl("co1", "bk9", "c.jpg"));
    }

    @Test
    public void fullAddressesStayAndMissingNamesGiveNoAddress() {
        assertEquals("https://cdn.example/c.jpg", ImageLoader3.buildCoverUrl("co1", "bk9", "https://cdn.example/c.jpg"));
        assertNull(ImageLoader3.buildCoverUrl("co1", "bk9", ""));
        assertNull(ImageLoader3.buildCoverUrl("co1", "bk9", null));
    }

    @Test
    public void cacheKeysAreTheMd5OfTheAddress() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ImageUrlHelper.md5("abc"));
        assertEquals(ImageUrlHelper.md5("http://x/a.png"), ImageUrlHelper.getCacheKey("http://x/a.png"));
        assertNotEquals(ImageUrlHelper.getCacheKey("http://x/a.png"), ImageUrlHelper.getCacheKey("http://x/b.png"));
    }
}
