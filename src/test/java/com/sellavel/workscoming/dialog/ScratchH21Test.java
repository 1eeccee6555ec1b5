package com.sellavel.workscoming.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.LWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScratchH21Test {
    String got;

    @Test
    public void calendarInt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDialog d = CalendarDialog.getInstance(a, 1956, 1, 1, 52, (y, m, dd, h, mi) -> got = y + "-" + m + "-" + dd);
        System.out.println("H21 before idle attached=" + d.findViewById(R.id.dialog_calendar_year).isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.dialog_calendar_enter).performClick();
        assertEquals("1956-1-1", got);
    }

    @Test
    public void calendarKeepsMonth() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDialog d = CalendarDialog.getInstance(a, 2020, 5, 3, 3, (y, m, dd, h, mi) -> got = y + "-" + m + "-" + dd);
        shadowOf(Looper.getMainLooper()).idle();
        ((LWheelView) d.findViewById(R.id.dialog_calendar_month)).selected(3); // 8
        ((LWheelView) d.findViewById(R.id.dialog_calendar_year)).selected(1); // 2021
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.dialog_calendar_enter).performClick();
        assertEquals("2021-8-1", got);
    }

    @Test
    public void calendarNoDays() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDialog d = CalendarDialog.getInstance(a, System.currentTimeMillis(), "", "", (y, m, dd, h, mi) -> got = y + "-" + m + "-" + dd);
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.dialog_calendar_enter).performClick();
        System.out.println("H21 nodays " + got);
    }

    @Test
    public void calendarLong() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        CalendarDialog d = CalendarDialog.getInstance(a, now, "0123456", "08001800", (y, m, dd, h, mi) -> got = y + "-" + m + "-" + dd + " " + h + ":" + mi);
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.dialog_calendar_enter).performClick();
        System.out.println("H21 long " + got + " now " + new java.util.Date(now));
    }

    @Test
    public void simpleFixedAndTime() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleWheelDialog d = SimpleWheelDialog.newInstance(a, new ArrayList<>(Arrays.asList("男", "女")), (dd, i, n) -> got = i + n);
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.dialog_simple_wheel_done).performClick();
        assertEquals("0男", got);
        SkillsAddTimeDialog t = SkillsAddTimeDialog.newInstance(a, "08301730", "12", (w, wn, ti, tn) -> got = ti);
        shadowOf(Looper.getMainLooper()).idle();
        t.findViewById(R.id.dialog_skills_add_time_done_layout).performClick();
        assertEquals("08301730", got);
        DatePeriodDialog p = DatePeriodDialog.newInstance(a, DatePeriodDialog.DateType.YEAR_MONTH, 2020, 5, 1960, 1, 2020, 5, 1960, 1, (x1, x2, x3, x4) -> got = x1 + x2 + x3 + x4);
        p.select("2019", "11", "2020", "03");
        shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.dialog_date_period_done_layout).performClick();
        assertEquals("201911202003", got);
    }
}
