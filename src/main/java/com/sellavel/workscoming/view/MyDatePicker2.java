/*
 * Chains two platform dialogs over one shared Calendar. The date picker writes year, month and day
 * into it, then opens a 24-hour time picker seeded from the same Calendar. The time callback sets
 * hour and minute and hands the yyyy-MM-dd HH:mm result to the Activity. The TextView is only read
 * for a start value; nothing here writes to it.
 */
package com.sellavel.workscoming.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellavel.workscoming.Interface.DataTimeChoose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间：先选日期再选时间，结果（如 "2017-05-20 14:30"）交给页面的
 * {@link DataTimeChoose#chooseTime(String)}；页面须实现 DataTimeChoose
 */
public class MyDatePicker2 {

    private Activity activity;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MyDatePicker2(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param textView 显示时间的控件，其中已有的时间作为初始值
     * @param initDate 初始时间（同上格式）；为 null 时用控件中的时间，再没有就用当前时间
     */
    public void selectDateDialog(TextView textView, String initDate) {
        final Calendar calendar = Calendar.getInstance();
        // An initDate that fails to parse does not fall back to the text view; any parse failure,
        // including empty text, leaves the current time.
        String start = initDate != null ? initDate : textView.getText().toString();
        try {
            calendar.setTime(format.parse(start));
        } catch (ParseException e) {
            // 没有可用的初始时间，从当前时间开始
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is stored before the time dialog opens; if that dialog is then
                // cancelled, chooseTime is not called.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        ((DataTimeChoose) activity).chooseTime(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
