package com.sellavel.workscoming.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The drawn badges and icons: each draws inside its bounds, in the colour and the state it is
 * given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawablesTest {

    private static final int RED = 0xffff0000;

    /**
     * Draws d with the given bounds inside a larger transparent bitmap.
     */
    private static Bitmap draw(Drawable d, int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(right + 20, bottom + 20, Bitmap.Config.ARGB_8888);
        d.setBounds(left, top, right, bottom);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void circleFillsTheCentredCircleOfTheShorterSide() {
        CircleBgDrawable circle = new CircleBgDrawable();
        circle.setColor(RED);
        // 100x60 at (10,10): a circle of radius 30 around (60,40).
        Bitmap b = draw(circle, 10, 10, 110, 70);

        assertEquals(RED, b.getPixel(60, 40));
        assertEquals(RED, b.getPixel(60, 12));
        assertEquals(0, b.getPixel(14, 14));
        assertEquals(0, b.getPixel(105, 40));
        assertEquals(0, b.getPixel(60, 75));
    }

    @Test
    public void badgesFillTheirBoundsAndNothingElse() {
        Drawable[] badges = {new TypeBgDrawable(RuntimeEnvironment.getApplication()), new OrderMoneyBgDrawable()};
        ((TypeBgDrawable) badges[0]).setColor(RED);
        ((OrderMoneyBgDrawable) badges[1]).setColor(RED);
        for (Drawable badge : badges) {
            Bitmap b = draw(badge, 10, 10, 110, 50);
            assertEquals(RED, b.getPixel(60, 30));
            assertEquals(0, b.getPixel(60, 5));
            assertEquals(0, b.getPixel(115, 30));
        }
    }

    @Test
    public void backIconIsAnArrowAtZeroAndACrossAtOne() {
        LBackDrawable back = new LBackDrawable(RuntimeEnvironment.getApplication());
        back.setColor(RED);
        // Square 100x100 at the origin: the arrow's shaft runs across the middle row, the cross's
        // strokes meet in the centre and reach toward the corners.
        back.setProgress(0);
        Bitmap arrow = draw(back, 0, 0, 100, 100);
        back.setProgress(1);
        Bitmap cross = draw(back, 0, 0, 100, 100);

        assertEquals(RED, arrow.getPixel(75, 50));
        assertEquals(0, cross.getPixel(75, 50));
        assertEquals(0, arrow.getPixel(75, 75));
        assertEquals(RED, cross.getPixel(75, 75));
        assertNotEquals(0, cross.getPixel(50, 50));
    }

    @Test
    public void arrowLinePointsDownUpOrFlatAndAnimatesThere() {
        ArrowLineDrawable arrow = new ArrowLineDrawable();
        arrow.setColor(RED);
        // Square 80x80: pointing down, the middle of the line sits 10px below the centre.
        arrow.setProgress(1);
        Bitmap down = draw(arrow, 0, 0, 80, 80);
        assertEquals(RED, down.getPixel(40, 50));
        assertEquals(0, down.getPixel(40, 30));

        arrow.upTo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap up = draw(arrow, 0, 0, 80, 80);
        assertEquals(RED, up.getPixel(40, 30));
        assertEquals(0, up.getPixel(40, 50));

        arrow.setProgress(0);
        Bitmap flat = draw(arrow, 0, 0, 80, 80);
        assertEquals(RED, flat.getPixel(40, 40));
        assertEquals(0, flat.getPixel(40, 30));
    }
}
