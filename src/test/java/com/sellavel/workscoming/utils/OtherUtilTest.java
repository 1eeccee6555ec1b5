/*
 * Robolectric tests for three OtherUtil and DataCleanManager helpers. They cover density-based
 * dip-to-pixel conversion, the upload size limit for one file or a comma-separated list, and the
 * formatting and clearing of the cache size shown in settings. Files are written with zero bytes
 * into the app's cache directory, so their sizes are exact.
 */
package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtherUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a file of exactly the given number of zero bytes and returns it.
     */
    private File fileOf(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dipToPixelsFollowsTheScreenDensity() {
        // xxhdpi has a density of 3.0, so 10dp becomes 30px and 1dp becomes 3px.
        assertEquals(30, OtherUtil.dip2px(context, 10));
        assertEquals(3, OtherUtil.dip2px(context, 1));
    }

    @Test
    public void onlyLocalFilesLargerThanTheLimitAreTooBigToUpload() throws IOException {
        File big = fileOf(context.getCacheDir(), "big.jpg", 2048);
        File small = fileOf(context.getCacheDir(), "small.jpg", 100);

        assertTrue(OtherUtil.isOutMaxFileSize(1024, big.getPath()));
        // A 2048-byte file against a 2048 limit is not too big, so only sizes strictly above the
        // limit fail.
        assertFalse(OtherUtil.isOutMaxFileSize(2048, big.getPath()));
        // a picture already on the server is not checked
        assertFalse(OtherUtil.isOutMaxFileSize(1024, "https://www.service.example/a.jpg"));
        // In a comma-separated list, one file over the limit is enough to flag the whole list.
        assertTrue(OtherUtil.isOutMaxFileSizeInList(1024, small.getPath() + "," + big.getPath()));
        assertFalse(OtherUtil.isOutMaxFileSizeInList(1024, small.getPath()));
    }

    @Test
    public void cacheSizeShownInSettingsIsFormattedAndClearedToZero() throws Exception {
        // Starts from an empty cache, since earlier writes could otherwise change the totals.
        DataCleanManager.clearAllCache(context);
        assertEquals("0K", DataCleanManager.getTotalCacheSize(context));

        File dir = new File(context.getCacheDir(), "img/small");
        dir.mkdirs();
        fileOf(dir, "a.jpg", 1024);
        fileOf(context.getCacheDir(), "b.txt", 512);
        // The file in a nested directory is counted too: 1024 + 512 = 1536 bytes, shown as 1.50KB.
        assertEquals("1.50KB", DataCleanManager.getTotalCacheSize(context));

        fileOf(dir, "c.jpg", 3 * 1024 * 1024);
        // 3145728 + 1536 bytes is about 3.0015MB, shown with two decimals as 3.00MB.
        assertEquals("3.00MB", DataCleanManager.getTotalCacheSize(context));

        DataCleanManager.clearAllCache(context);
        assertEquals("0K", DataCleanManager.getTotalCacheSize(context));
    }
}
