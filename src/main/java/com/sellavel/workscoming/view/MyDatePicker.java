/*
 * Opens a platform DatePickerDialog preset from a yyyy-MM-dd string. On confirmation it formats
 * the chosen day the same way and writes it into the given TextView. When the Context implements
 * DataTimeChoose, it also passes the day on. One SimpleDateFormat does both the parsing and the
 * formatting, so input and output share a pattern.
 */
package com.sellavel.workscoming.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellavel.workscoming.Interface.DataTimeChoose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期的对话框：从给定的日期（yyyy-MM-dd）开始，选定后把日期（yyyy-MM-dd）写入目标文字控件；
 * 若所在界面实现了 {@link DataTimeChoose}，也把日期交给它。
 */
public class MyDatePicker {

    private final Context context;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public MyDatePicker(Context context) {
        this.context = context;
    }

    /**
     * @param textView 显示所选日期的控件
     * @param initDate 对话框打开时的日期，yyyy-MM-dd；为空或格式不对时用今天
     */
    public void selectDateDialog(final TextView textView, String initDate) {
        Calendar calendar = Calendar.getInstance();
        if (initDate != null) {
            try {
                // On a ParseException the calendar keeps the current date, so an unparsable string
                // opens the dialog on today.
                calendar.setTime(format.parse(initDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // Calendar and DatePickerDialog both count months from 0, so month passes through
                // unchanged; the time of day stays at now, but the pattern drops it.
                chosen.set(year, month, dayOfMonth);
                String time = format.format(chosen.getTime());
                textView.setText(time);
                if (context instanceof DataTimeChoose) {
                    ((DataTimeChoose) context).chooseTime(time);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
