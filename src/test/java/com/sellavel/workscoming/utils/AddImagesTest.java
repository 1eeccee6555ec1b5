/*
 * Robolectric test for AddImages.addImageDatas, which turns image URIs into pager pages. Each page
 * is an ImageView, and the URI the shared ImageLoader is loading for it shows which image it got.
 * With several images, the list gains a copy of the last image in front and of the first at the
 * end. With one image or none, no copies are added.
 */
package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddImagesTest {

    private Context context;

    @Before
    public void initLoader() {
        // Gets the test application context, which is then passed to the ImageLoader setup and to
        // addImageDatas.
        context = RuntimeEnvironment.getApplication();
        // MyApplication does this when the app starts
        if (!ImageLoader.getInstance().isInited()) {
            // ImageLoader is a process-wide singleton that would reject a second init, so it is
            // only initialised when no earlier test did it.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Test
    public void severalImagesGetAWrapAroundPageAtEachEnd() {
        List<String> images = Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png");
        ArrayList<View> pages = AddImages.addImageDatas(context, images);
        // 3 images give 5 pages: c, a, b, c, a
        assertEquals(5, pages.size());
        String[] expected = {"file:///c.png", "file:///a.png", "file:///b.png", "file:///c.png", "file:///a.png"};
        for (int i = 0; i < expected.length; i++) {
            // The loader's key for a view can carry a size suffix after the URI, so the assertion
            // compares only the start of it.
            String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) pages.get(i));
            assertTrue(i + ": " + loading, loading.startsWith(expected[i]));
        }
    }

    @Test
    public void oneImageIsOnePageAndNoImageNoPage() {
        // A single image gets no copies at either end, and an empty list yields an empty page list
        // rather than an error.
        assertEquals(1, AddImages.addImageDatas(context, Collections.singletonList("file:///a.png")).size());
        assertEquals(0, AddImages.addImageDatas(context, Collections.<String>emptyList()).size());
    }
}
