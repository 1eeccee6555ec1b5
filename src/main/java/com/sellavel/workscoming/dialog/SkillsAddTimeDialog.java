/*
 * Lets the user pick a daily time range and a set of weekdays in a bottom sheet with four cyclic
 * wheels and seven toggle labels. A factory parses an existing range and weekday string, stores
 * them through the setters and shows the dialog; onCreate then builds the views and pushes the
 * stored values into the wheels and labels. Wheel changes update the four time fields and move the
 * other end so the start never falls after the end. Done formats the fields back into the same
 * eight-digit time id and a digit weekday id, and passes them with readable labels to the
 * listener.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.LBackDrawable;
import com.sellavel.workscoming.view.LWheelView;
import com.sellavel.workscoming.view.LWheelViewOption;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the weekday labels, Cancel and Done, and as listener for all
 * four wheels, telling them apart by view id.
 */
public class SkillsAddTimeDialog extends Dialog implements View.OnClickListener, LWheelView.LWheelViewListener {

    private WindowManager windowManager;
    /**
     * The hour and minute fields hold the wheel index directly, which equals the value because the
     * label lists start at 00.
     */
    private int startH = 0;
    private int startM = 0;

    private int endH = 0;
    private int endM = 0;
    /**
     * Index 0 produces the Sunday label in the Done output, up to 6 for Saturday; weekViews uses
     * the same indexes.
     */
    private boolean[] weekDays;
    private TextView[] weekViews;

    private ArrayList<String> hourNameList;
    private ArrayList<String> minuteNameList;

    private LWheelView  startHourView;
    private LWheelView  startMinuteView;
    private LWheelView  endHourView;
    private LWheelView  endMinuteView;
    private SkillsAddTimeDialogListener skillsAddTimeDialogListener;

    /**
     * The context must be an Activity, since it is cast to one for its window manager. One loop
     * builds labels 00 to 23 for hours and 00 to 59 for minutes; all days start off.
     */
    public SkillsAddTimeDialog(Context context) {

        super(context);
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);

        hourNameList = new ArrayList<>();
        minuteNameList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteNameList.add(getName(i));
            if (i < 24) {
                hourNameList.add(getName(i));
            }
        }
        weekDays = new boolean[7];
        weekViews = new TextView[7];
    }

    /**
     * time must hold at least eight digits in the form HHMMHHMM, start then end: "09301800" gives
     * 09:30 to 18:00. A shorter or empty string gives 00:00 to 00:00, and non-digits in the first
     * eight characters make parseInt throw.
     */
    public static SkillsAddTimeDialog newInstance(Context context, String time, String weeks, SkillsAddTimeDialogListener skillsAddTimeDialogListener) {

        SkillsAddTimeDialog skillsAddTimeDialog = null;
        if (!TextUtils.isEmpty(time) && time.length() >= 8) {
            int startH = Integer.parseInt(time.substring(0, 2));
            int startM = Integer.parseInt(time.substring(2, 4));
            int endH = Integer.parseInt(time.substring(4, 6));
            int endM = Integer.parseInt(time.substring(6, 8));
            skillsAddTimeDialog = SkillsAddTimeDialog.newInstance(context, startH, startM, endH, endM, weeks, skillsAddTimeDialogListener);
        } else {
            skillsAddTimeDialog = SkillsAddTimeDialog.newInstance(context, 0, 0, 0, 0, weeks, skillsAddTimeDialogListener);
        }

        return skillsAddTimeDialog;
    }

    /**
     * Day i is selected when weeks contains the digit i anywhere, so "135" selects days 1, 3 and
     * 5. Values are stored before show because onCreate's initView reads them; the times are not
     * range-checked here.
     */
    public static SkillsAddTimeDialog newInstance(Context context, int startH, int startM, int endH, int endM, String weeks, SkillsAddTimeDialogListener skillsAddTimeDialogListener) {

        SkillsAddTimeDialog skillsAddTimeDialog = new SkillsAddTimeDialog(context);
        skillsAddTimeDialog.setEndH(endH);
        skillsAddTimeDialog.setEndM(endM);
        skillsAddTimeDialog.setStartH(startH);
        skillsAddTimeDialog.setStartM(startM);
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(weeks) && weeks.contains("" + i)) {
                skillsAddTimeDialog.setWeekDays(i, true);
            } else {
                skillsAddTimeDialog.setWeekDays(i, false);
            }
        }
        skillsAddTimeDialog.setSkillsAddTimeDialogListener(skillsAddTimeDialogListener);
        skillsAddTimeDialog.show();
        return skillsAddTimeDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_skills_add_time);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Full display width, anchored at the bottom.
        wl.width = point.x;
        onWindowAttributesChanged(wl);
        getWindow().setAttributes(wl);
        initView();
    }

    private void initView() {
        weekViews[0] = (TextView) findViewById(R.id.dialog_skills_add_time_week0);
        weekViews[1] = (TextView) findViewById(R.id.dialog_skills_add_time_week1);
        weekViews[2] = (TextView) findViewById(R.id.dialog_skills_add_time_week2);
        weekViews[3] = (TextView) findViewById(R.id.dialog_skills_add_time_week3);
        weekViews[4] = (TextView) findViewById(R.id.dialog_skills_add_time_week4);
        weekViews[5] = (TextView) findViewById(R.id.dialog_skills_add_time_week5);
        weekViews[6] = (TextView) findViewById(R.id.dialog_skills_add_time_week6);
        for (TextView weekView : weekViews) {
            weekView.setOnClickListener(this);
        }
        ImageView imageView = (ImageView) findViewById(R.id.dialog_skills_add_time_cancel);
        LBackDrawable lBackDrawable = new LBackDrawable(getContext());
        lBackDrawable.setColor(getContext().getResources().getColor(R.color.gray));
        lBackDrawable.setProgress(1f);
        imageView.setImageDrawable(lBackDrawable);
        findViewById(R.id.dialog_skills_add_time_cancel_layout).setOnClickListener(this);
        findViewById(R.id.dialog_skills_add_time_done_layout).setOnClickListener(this);
        startHourView = (LWheelView) findViewById(R.id.dialog_skills_add_time_shart_hour);
        startMinuteView = (LWheelView) findViewById(R.id.dialog_skills_add_time_shart_minute);
        endHourView = (LWheelView) findViewById(R.id.dialog_skills_add_time_end_hour);
        endMinuteView = (LWheelView) findViewById(R.id.dialog_skills_add_time_end_minute);
        startHourView.setListener(this);
        startMinuteView.setListener(this);
        endHourView.setListener(this);
        endMinuteView.setListener(this);
        // One option with cycling on is shared by all four wheels, so the hour wheel wraps from 23
        // to 00 and the minute wheel from 59 to 00.
        LWheelViewOption.Builder builder = new LWheelViewOption.Builder();
        builder.setCycle(true);
        LWheelViewOption option = new LWheelViewOption(builder);
        startHourView.setOption(option);
        startMinuteView.setOption(option);
        endHourView.setOption(option);
        endMinuteView.setOption(option);
        // Data is set before onTimeChange so that selected can position each wheel within its
        // filled list.
        startHourView.setData(hourNameList);
        startMinuteView.setData(minuteNameList);
        endHourView.setData(hourNameList);
        endMinuteView.setData(minuteNameList);
        onTimeChange();
        onWeekChange();
    }

    /**
     * Zero-pads to two digits: 5 gives "05", 12 gives "12".
     */
    private String getName(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return "" + i;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_skills_add_time_cancel_layout:
                dismiss();
                break;
            case R.id.dialog_skills_add_time_done_layout:
                if (skillsAddTimeDialogListener != null) {
                    String weekName = "";
                    String weekId = "";
                    // For 09:30 to 18:00 this gives "09:30-18:00" and timeId "09301800", the
                    // format the string factory parses, so a result can reopen the dialog.
                    String timeName = getName(startH) + ":" + getName(startM) + "-" + getName(endH) + ":" + getName(endM);
                    String timeId = getName(startH) + getName(startM) + getName(endH) + getName(endM);
                    // Walks days in ascending order, so with days 3 and 1 selected weekId is "13"
                    // and the Monday label comes before the Wednesday one; with no day selected
                    // both strings stay empty.
                    for (int i = 0; i < weekDays.length; i++) {
                        if (weekDays[i]) {
                            weekId += i;
                            switch (i) {
                                case 0:
                                    weekName += "周日,";
                                    break;
                                case 1:
                                    weekName += "周一,";
                                    break;
                                case 2:
                                    weekName += "周二,";
                                    break;
                                case 3:
                                    weekName += "周三,";
                                    break;
                                case 4:
                                    weekName += "周四,";
                                    break;
                                case 5:
                                    weekName += "周五,";
                                    break;
                                case 6:
                                    weekName += "周六,";
                                    break;
                            }
                        }
                    }
                    if (weekName.length() > 0) {
                        // Drops the trailing comma left by the last appended label.
                        weekName = weekName.substring(0, weekName.length() - 1);
                    }
                    skillsAddTimeDialogListener.onSkillsAddTimeChange(weekId, weekName, timeId, timeName);
                }
                dismiss();
                break;

            case R.id.dialog_skills_add_time_week0:
                // Each weekday label flips its own flag, then every label is repainted.
                weekDays[0] = !weekDays[0];
                onWeekChange();
                break;
            case R.id.dialog_skills_add_time_week1:
                weekDays[1] = !weekDays[1];
                onWeekChange();
                break;
            case R.id.dialog_skills_add_time_week2:
                weekDays[2] = !weekDays[2];
                onWeekChange();
                break;
            case R.id.dialog_skills_add_time_week3:
                weekDays[3] = !weekDays[3];
                onWeekChange();
                break;
            case R.id.dialog_skills_add_time_week4:
                weekDays[4] = !weekDays[4];
                onWeekChange();
                break;
            case R.id.dialog_skills_add_time_week5:
                weekDays[5] = !weekDays[5];
                onWeekChange();
                break;
            case R.id.dialog_skills_add_time_week6:
                weekDays[6] = !weekDays[6];
                onWeekChange();
                break;
        }
    }

    @Override
    public void onLWheelViewChange(LWheelView sender, String data, int index) {
        // Keeps the start no later than the end by moving the opposite side, then calls
        // onTimeChange to reposition the wheels; when nothing conflicts, the other wheels are left
        // as they are.
        switch (sender.getId()) {
            case R.id.dialog_skills_add_time_shart_hour:
                startH = index;
                // Start 10:30 with end 09:00 moves the end to 10:30; the end minute is copied too,
                // because an equal hour still needs endM >= startM.
                if (endH < startH || (endH == startH && endM < startM)) {
                    endH = startH;
                    endM = startM;
                    onTimeChange();
                }
                break;
            case R.id.dialog_skills_add_time_shart_minute:
                startM = index;
                // Minutes only conflict within the same hour: with start and end both at hour 14
                // and end at 14:20, setting the start minute to 40 moves the end to 14:40.
                if (startH == endH) {
                    if (endM < startM) {
                        endM = startM;
                        onTimeChange();
                    }
                }
                break;
            case R.id.dialog_skills_add_time_end_hour:
                endH = index;
                // Mirror case: start 14:00, with the end hour set to 12 and end minute 15, pulls
                // the start down to 12:15.
                if (endH < startH || (endH == startH && endM < startM)) {
                    startH = endH;
                    startM = endM;
                    onTimeChange();
                }
                break;
            case R.id.dialog_skills_add_time_end_minute:
                endM = index;
                if (startH == endH) {
                    if (endM < startM) {
                        startM = endM;
                        onTimeChange();
                    }
                }
                break;
        }
    }

    /**
     * Positions all four wheels from the fields; used after a range correction and once from
     * initView.
     */
    private void onTimeChange() {
        startHourView.selected(startH);
        startMinuteView.selected(startM);
        endHourView.selected(endH);
        endMinuteView.selected(endM);
    }

    private void onWeekChange() {
        for (int i = 0; i < weekViews.length; i++) {
            if (weekDays[i]) {
                // Selected days get the bg_next background with white text; the others get a
                // transparent background with black text.
                weekViews[i].setBackgroundResource(R.drawable.bg_next);
                weekViews[i].setTextColor(0xffffffff);
            } else {
                weekViews[i].setBackgroundResource(android.R.color.transparent);
                weekViews[i].setTextColor(0xff000000);
            }
        }
    }

    public void setStartH(int startH) {
        this.startH = startH;
    }

    public void setStartM(int startM) {
        this.startM = startM;
    }

    public void setEndH(int endH) {
        this.endH = endH;
    }

    public void setEndM(int endM) {
        this.endM = endM;
    }

    /**
     * Replaces the whole array, which needs at least seven entries because onWeekChange reads one
     * per label.
     */
    public void setWeekDays(boolean[] weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * Indexes outside 0 to 6 are ignored.
     */
    public void setWeekDays(int i, boolean select) {
        if (i >= 0 && i < weekDays.length) {
            weekDays[i] = select;
        }
    }

    public void setSkillsAddTimeDialogListener(SkillsAddTimeDialogListener skillsAddTimeDialogListener) {
        this.skillsAddTimeDialogListener = skillsAddTimeDialogListener;
    }

    /**
     * Receives weekId as ascending day digits, weekName as comma-joined labels, timeId as HHMMHHMM
     * and timeName as HH:MM-HH:MM.
     */
    public interface SkillsAddTimeDialogListener {
        void onSkillsAddTimeChange(String weekId, String weekName, String timeId, String timeName);
    }
}
