package com.bravano.vvportal.reading;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bravano.vvportal.customview.BookDownloadProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The download bar: its filled share follows the progress, a stub shows at 0, above the maximum it is full. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressBarTest {

    /** How many pixels of the bar's middle row are in the progress colour. */
    static int filled(BookDownloadProgressBar bar) {
        Bitmap bitmap = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < 200; x++) if (bitmap.getPixel(x, 5) == Color.RED) n++;
        return n;
    }

    @Test
    public void theFilledShareFollowsTheProgress() {
        BookDownloadProgressBar bar = new BookDownloadProgressBar(RuntimeEnvironment.getApplication());
        bar.setBgProgressColor(Color.WHITE);
        bar.setProgressColor(Color.RED);
        bar.setDefProgress(8);
        bar.layout(0, 0, 200, 10);
        assertEquals(8, filled(bar), 3);
        bar.setProgress(40);
        assertEquals(80, filled(bar), 3);
        bar.setProgress(130);
        assertEquals(200, filled(bar), 3);
        assertThrows(IllegalArgumentException.class, () -> bar.setProgress(-1));
    }
}
