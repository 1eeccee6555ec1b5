package com.sellavel.workscoming;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.activity.home.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The start command (README): starts the stand-in server, then the app in Robolectric, the host
 * here, from the manifest's launcher, follows the screens it opens (tapping through the guide on a
 * first run) to the main screen, prints the texts that screen shows and writes it to
 * target/start.png. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        // The launcher intent comes from the merged manifest, so the first screen is whatever the
        // manifest declares.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            // setup() runs the activity through create, start and resume, and the intent is passed
            // on so the screen sees its extras.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("opened " + activity.getClass().getSimpleName());
            // Advancing the clock four seconds runs messages posted with a delay of up to that
            // long.
            shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
            // the screen's calls to the server answer on their own threads
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (activity instanceof GuideActivity) {
                ViewPager pages = activity.findViewById(R.id.activity_guide_viewpager);
                // Passing false jumps without animation, straight to the last page.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
                activity.findViewById(R.id.activity_guide_enter).performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component cannot be built from a class name, so the loop ends on
            // the current screen.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("asked the system for " + intent);
                intent = null;
            }
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("the screen shows:");
        print(screen);
        // Real pixels come from the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, so only what is on screen gets
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
