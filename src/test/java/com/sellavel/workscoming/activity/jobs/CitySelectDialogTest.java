/*
 * Checks the three linked wheels of the city picker opened from the resume editor's native-place
 * field. After the dialog's loading cover goes away, the wheels start at a default province, city
 * and district. Turning the province wheel one row resets the city and district wheels to that
 * province's first entries. Turning the district wheel then chooses another district, and
 * confirming writes all three names, joined by "-", into the field.
 */
package com.sellavel.workscoming.activity.jobs;

import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.LWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The province, city and district wheels: another province's district is chosen for the resume. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectDialogTest {

    /** Drags a wheel (five rows high) up by some rows, slowly enough not to fling, and lets it settle. */
    private static void turn(View wheel, int rows) {
        // Each row is taken as a fifth of the wheel's height. For a 500-pixel wheel with rows=1,
        // dy is -100, so the finger moves 100 pixels up. The two moves at 1 s and 2 s hold the
        // same point, so the gesture ends with no speed to fling.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -rows * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Two seconds on the main looper let the wheel settle on a row before its value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theWheelsFollowTheProvinceTurnedTo() throws Exception {
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), JobsTestSupport.newUser());
        // The resume editor comes from ResumeTest.edit(), and tapping the native-place field opens
        // the picker as the latest dialog.
        ResumeEditActivity edit = ResumeTest.edit();
        edit.findViewById(R.id.content_resume_edit_nativeplace).performClick();
        final Dialog cities = ShadowDialog.getLatestDialog();
        // The wheels are read only after the loading cover is GONE, since they are empty until the
        // city data is in.
        assertTrue(waitFor(() -> cities.findViewById(R.id.dialog_city_select_load_bg).getVisibility() == View.GONE));
        LWheelView province = cities.findViewById(R.id.dialog_city_select_wheel1);
        LWheelView city = cities.findViewById(R.id.dialog_city_select_wheel2);
        LWheelView district = cities.findViewById(R.id.dialog_city_select_wheel3);
        assertEquals("浙江省 杭州市 上城区", province.getValue() + " " + city.getValue() + " " + district.getValue());

        turn(province, 1);
        // Turning the province wheel one row also resets the other two wheels, to Beijing's first
        // city and first district.
        assertEquals("北京市 北京市 东城区", province.getValue() + " " + city.getValue() + " " + district.getValue());
        turn(district, 1);
        // After the district wheel moves one row, the done button writes the three names, joined
        // by "-", into the native-place field.
        cities.findViewById(R.id.dialog_city_select_done_layout).performClick();
        assertEquals("北京市-北京市-朝阳区",
                ((TextView) edit.findViewById(R.id.content_resume_edit_nativeplace)).getText().toString());
    }
}
