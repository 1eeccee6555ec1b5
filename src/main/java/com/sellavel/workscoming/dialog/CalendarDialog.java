/*
 * Bottom-anchored date and time picker dialog built from five scrolling wheels, where the values
 * each wheel offers are bounded by a minimum date, a set of allowed weekdays and a daily time
 * window. The static getInstance factories apply settings and call show(). onCreate then lays out
 * the window, and initView binds the wheels and hides hour and minute for the date-only type.
 * setMinDate rebuilds the year, month, day, hour and minute lists in that order, while a wheel
 * callback updates one selected field and rebuilds the next list down. Confirming checks that the
 * needed lists are non-empty, passes the selection (month 1-based) to the listener and dismisses.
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
import android.widget.Toast;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.view.LWheelView;
import com.sellavel.workscoming.view.LWheelViewOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for the two buttons and as the listener for all five wheels, so
 * every wheel event comes back through onLWheelViewChange keyed on the wheel's view id.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener, LWheelView.LWheelViewListener {
    /**
     * Receives the confirmed selection; if it is left null, confirming only dismisses the dialog.
     */
    private OnCalendarChangeListener onCalendarChangeListener;

    /**
     * Label views beside each wheel; only the hour and minute labels are ever hidden, by
     * onTypeChnage.
     */
    private View yearViewTitle, monthViewTitle, dayViewTitle, hourViewTitle, minuteViewTitle;
    /**
     * These stay null until initView runs, so the rebuild methods skip their refresh-and-select
     * step when a wheel is still null.
     */
    private LWheelView yearView, monthView, dayView, hourView, minuteView;


    //如果已经存在的日期
    private long minDate = -1;
    //选择的日期类型
    private CalendarType calendarType = CalendarType.YMDHM;
    //选择的周几
    private boolean[] weekFilter;

    //周的名称
    private String[] weekName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    //限制时间范围
    private int minHourFilter, minMinuteFilter, maxHourFilter, maxMinuteFilter;
    //可选年份数量
    private int yearSize;
    //日期选择中展示周
    private boolean isShowWeek;


    /**
     * Delegates with theme 0, leaving the theme to the platform default.
     */
    public CalendarDialog(Context context) {
        this(context, 0);
    }

    /**
     * The context is cast to Activity to get its WindowManager, so any other Context throws
     * ClassCastException. The defaults allow every weekday and the whole day from 00:00 to 23:59,
     * offer two selectable years and show weekday suffixes on days.
     */
    public CalendarDialog(Context context, int theme) {
        super(context, theme);

        weekFilter = new boolean[]{true, true, true, true, true, true, true};
        minHourFilter = 0;
        minMinuteFilter = 0;
        maxHourFilter = 23;
        maxMinuteFilter = 59;
        yearSize = 2;
        isShowWeek = true;

        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);

        // One Calendar in the default time zone and locale is shared by setMinDate for conversion
        // and by onMonthChnage for day arithmetic.
        calendar = Calendar.getInstance();

        // The lists start empty and are filled in place by the rebuild methods; the wheels receive
        // them in initView.
        yearArray = new ArrayList<>();
        monthArray = new ArrayList<>();
        dayArray = new ArrayList<>();
        hourArray = new ArrayList<>();
        minuteArray = new ArrayList<>();

        // Holds the plain day number for each entry of dayArray at the same index, because
        // displayed days may carry a weekday suffix that Integer.parseInt cannot read.
        dayArrayId = new ArrayList<>();

    }

    /**
     * Each factory applies its settings and then shows the dialog, so layout-dependent settings
     * take effect when onCreate runs; the returned dialog is already visible.
     */
    public static CalendarDialog getInstance(Context context, long minDate
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.show();
        return calendarDialog;
    }

    public static CalendarDialog getInstance(Context context, long minDate
            , CalendarType type, OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setCalendarType(type);
        calendarDialog.show();
        return calendarDialog;
    }

    /**
     * Hour and minute bounds are inclusive. With 8, 30, 17, 30 the first selectable time of a day
     * is 08:30 and the last is 17:30.
     */
    public static CalendarDialog getInstance(Context context, long minDate
            , CalendarType type, String weekFilter, int minHourFilter, int minMinuteFilter, int maxHourFilter, int maxMinuteFilter
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setCalendarType(type);
        calendarDialog.setWeekFilter(weekFilter);
        calendarDialog.setMinHourFilter(minHourFilter);
        calendarDialog.setMinMinuteFilter(minMinuteFilter);
        calendarDialog.setMaxHourFilter(maxHourFilter);
        calendarDialog.setMaxMinuteFilter(maxMinuteFilter);
        calendarDialog.show();
        return calendarDialog;
    }

    /**
     * timeFilter is parsed by setTimeFilter as HHmmHHmm, and weekFilter by setWeekFilter(String),
     * where a null or empty string disables every weekday.
     */
    public static CalendarDialog getInstance(Context context, long minDate
            , CalendarType type, String weekFilter, String timeFilter
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setCalendarType(type);
        calendarDialog.setWeekFilter(weekFilter);
        calendarDialog.setTimeFilter(timeFilter);
        calendarDialog.show();
        return calendarDialog;
    }

    public static CalendarDialog getInstance(Context context, long minDate
            , String weekFilter, String timeFilter
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setWeekFilter(weekFilter);
        calendarDialog.setTimeFilter(timeFilter);
        calendarDialog.show();
        return calendarDialog;
    }

    /**
     * yearSize is set after setMinDate, so the lists built before show() use the default of two
     * years. The rerun in initView applies the new size only when minDate is greater than zero.
     */
    public static CalendarDialog getInstance(Context context, long minDate
            , int yearSize, String weekFilter, String timeFilter
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setWeekFilter(weekFilter);
        calendarDialog.setTimeFilter(timeFilter);
        calendarDialog.setYearSize(yearSize);
        calendarDialog.show();
        return calendarDialog;
    }

    public static CalendarDialog getInstance(Context context, long minDate
            , String weekFilter, int minHourFilter, int minMinuteFilter, int maxHourFilter, int maxMinuteFilter
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setWeekFilter(weekFilter);
        calendarDialog.setMinHourFilter(minHourFilter);
        calendarDialog.setMinMinuteFilter(minMinuteFilter);
        calendarDialog.setMaxHourFilter(maxHourFilter);
        calendarDialog.setMaxMinuteFilter(maxMinuteFilter);
        calendarDialog.show();
        return calendarDialog;
    }

    public static CalendarDialog getInstance(Context context, long minDate, int yearSize
            , String weekFilter, int minHourFilter, int minMinuteFilter, int maxHourFilter, int maxMinuteFilter
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setWeekFilter(weekFilter);
        calendarDialog.setMinHourFilter(minHourFilter);
        calendarDialog.setMinMinuteFilter(minMinuteFilter);
        calendarDialog.setMaxHourFilter(maxHourFilter);
        calendarDialog.setMaxMinuteFilter(maxMinuteFilter);
        calendarDialog.setYearSize(yearSize);
        calendarDialog.show();
        return calendarDialog;
    }


    public static CalendarDialog getInstance(Context context, long minDate, int yearSize
            , OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setMinDate(minDate);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setYearSize(yearSize);
        calendarDialog.show();
        return calendarDialog;
    }

    /**
     * setYearSize must come first here: this overload fills the year list immediately and does not
     * store minDate, so initView never reruns it. nowMonth is 1-based.
     */
    public static CalendarDialog getInstance(Context context
            , int nowYear, int nowMonth, int nowDay, int nowHour, int nowMinute
            , int yearSize, OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setYearSize(yearSize);
        calendarDialog.setMinDate(nowYear, nowMonth, nowDay, nowHour, nowMinute);
        calendarDialog.setCalendarType(CalendarType.YMDHM);
        calendarDialog.show();
        return calendarDialog;
    }

    /**
     * The minimum hour and minute are 0, so on the minimum day every hour inside the time window
     * is offered. The type is fixed to YMD.
     */
    public static CalendarDialog getInstance(Context context
            , int nowYear, int nowMonth, int nowDay, int yearSize
            , boolean isShowWeek, OnCalendarChangeListener onCalendarChangeListener) {

        CalendarDialog calendarDialog = new CalendarDialog(context);
        calendarDialog.setOnCalendarChangeListener(onCalendarChangeListener);
        calendarDialog.setYearSize(yearSize);
        calendarDialog.setMinDate(nowYear, nowMonth, nowDay, 0, 0);
        calendarDialog.setCalendarType(CalendarType.YMD);
        calendarDialog.setShowWeek(isShowWeek);
        calendarDialog.show();
        return calendarDialog;
    }

    public static CalendarDialog getInstance(Context context
            , int nowYear, int nowMonth, int nowDay, int yearSize, OnCalendarChangeListener onCalendarChangeListener) {

        // Same date-only dialog, but with day labels that carry no weekday suffix.
        return getInstance(context, nowYear, nowMonth, nowDay, yearSize, false, onCalendarChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);

        // The width is set to the full display width in pixels so the bottom-anchored dialog spans
        // the screen; the height stays as the layout defines it.
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = point.x;
        onWindowAttributesChanged(layoutParams);
        getWindow().setAttributes(layoutParams);

        // Runs last because its findViewById lookups need the content view set above.
        initView();
    }

    private void initView() {

        findViewById(R.id.dialog_calendar_enter).setOnClickListener(this);
        findViewById(R.id.dialog_calendar_cancel).setOnClickListener(this);


        yearView = (LWheelView) findViewById(R.id.dialog_calendar_year);
        monthView = (LWheelView) findViewById(R.id.dialog_calendar_month);
        dayView = (LWheelView) findViewById(R.id.dialog_calendar_day);
        hourView = (LWheelView) findViewById(R.id.dialog_calendar_hour);
        minuteView = (LWheelView) findViewById(R.id.dialog_calendar_minute);

        yearViewTitle = findViewById(R.id.dialog_calendar_year_t);
        monthViewTitle = findViewById(R.id.dialog_calendar_month_t);
        dayViewTitle = findViewById(R.id.dialog_calendar_day_t);
        hourViewTitle = findViewById(R.id.dialog_calendar_hour_t);
        minuteViewTitle = findViewById(R.id.dialog_calendar_minute_t);

        // A single default option object is shared by all five wheels.
        LWheelViewOption.Builder builder = new LWheelViewOption.Builder();

        LWheelViewOption lWheelViewOption = new LWheelViewOption(builder);

        yearView.setOption(lWheelViewOption);
        monthView.setOption(lWheelViewOption);
        dayView.setOption(lWheelViewOption);
        hourView.setOption(lWheelViewOption);
        minuteView.setOption(lWheelViewOption);

        yearView.setListener(this);
        monthView.setListener(this);
        dayView.setListener(this);
        hourView.setListener(this);
        minuteView.setListener(this);

        yearView.setData(yearArray);
        monthView.setData(monthArray);
        dayView.setData(dayArray);
        hourView.setData(hourArray);
        minuteView.setData(minuteArray);

        // Only YMD changes the layout; YMDHM leaves all wheels visible.
        onTypeChnage();

        // setMinDate called before show() runs while the wheels are still null, so only the lists
        // were built. Rerunning it here refreshes and selects within the wheels and picks up
        // filters, week days and yearSize set after it. Only the long overload stores minDate, and
        // a value of 0 or less is not rerun.
        if (minDate > 0) {
            setMinDate(minDate);
        }

    }

    /**
     * Hides the hour and minute wheels and their labels for the date-only type; any other type
     * keeps the visibility set in the layout.
     */
    private void onTypeChnage() {

        switch (calendarType) {
            case YMD:
                hourView.setVisibility(View.GONE);
                minuteView.setVisibility(View.GONE);

                hourViewTitle.setVisibility(View.GONE);
                minuteViewTitle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Months run from minMonth to 12 in the minimum year and from 1 to 12 otherwise. The
     * previously chosen month is then reselected if it is still present, else the first entry.
     */
    private void onYearChange() {
        int minM = 1;

        /**
         * 年份联动更改月份
         */
        if (year == minYear)
            minM = minMonth;

        monthArray.clear();
        for (int i = minM; i <= 12; i++) {
            monthArray.add(i + "");
        }

        if (monthView != null) {
            monthView.updateView();
            int index = monthArray.indexOf(month + "");
            monthView.selected(index < 0 ? 0 : index);
        }

        // An empty month list also clears the day lists, so confirm is refused.
        if (monthArray.size() < 1) {
            dayArray.clear();
            dayArrayId.clear();
            dayView.updateView();
        }
    }

    /**
     * Rebuilds the day lists for the current year and month, skipping days whose weekday is
     * filtered out, then reselects the current day or the first one.
     */
    private void onMonthChnage() {

        dayArray.clear();
        dayArrayId.clear();

        if (monthArray.size() >= 1) {
            // 下个月1号减一天，得到本月最后一天
            calendar.set(year, month, 1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            int maxDay = calendar.get(Calendar.DAY_OF_MONTH);

            int minD = 1;

            /**
             * 月份联动更新天数
             */
            if (year == minYear && month == minMonth)
                minD = minDay;


            for (int i = minD; i <= maxDay; i++) {
                // The minimum date is dropped when the time window ends before
                // minHour:minMinute, since no hour would be left to pick on it.
                if (i == minD && year == minYear && month == minMonth) {
                    if (maxHourFilter < minHour) {
                        continue;
                    } else if (maxHourFilter == minHour) {
                        if (maxMinuteFilter < minMinute)
                            continue;
                    }
                }

                // After the step back the calendar already sits in the target month, so setting
                // the day of month gives that day's weekday.
                calendar.set(Calendar.DAY_OF_MONTH, i);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index runs 0 to 6
                // with 0 as Sunday, matching weekName and weekFilter.
                int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekFilter[weekIndex]) {

                    if (isShowWeek) {
                        // For example, day 5 on a Monday is shown as "5-" followed by the
                        // weekName[1] label.
                        dayArray.add((i) + "-" + weekName[weekIndex]);
                    } else {
                        dayArray.add(i + "");
                    }
                    dayArrayId.add((i) + "");
                }
            }

            if (dayView != null) {
                dayView.updateView();
                // Matched against dayArrayId rather than dayArray, because checkIndex parses every
                // entry as an int.
                int index = checkIndex(dayArrayId, day);
                dayView.selected(index < 0 ? 0 : index);
            }

            // With every day filtered out the hour list is emptied, which makes confirm show its
            // invalid-date toast.
            if (dayArray.size() < 1) {
                hourArray.clear();
                hourView.updateView();
            }
        }

    }

    /**
     * Hours start at the later of minHour (only on the minimum date) and minHourFilter, and run up
     * to maxHourFilter inclusive. With a minimum of 09:xx and a window of 08 to 18, the minimum
     * date offers 9 through 18 and other dates offer 8 through 18. A start past maxHourFilter
     * leaves the list empty.
     */
    private void onDayChange() {
        hourArray.clear();
        if (dayArray.size() > 0) {
            int minH = 0;

            if (year == minYear && minMonth == month && day == minDay)
                minH = minHour;

            if (minH < minHourFilter)
                minH = minHourFilter;

            for (int i = minH; i <= maxHourFilter; i++) {
                hourArray.add(i + "");
            }

        }

        if (hourView != null) {
            hourView.updateView();
            int index = checkIndex(hourArray, hour);
            hourView.selected(index < 0 ? 0 : index);
        }

        if (hourArray.size() < 1) {
            minuteArray.clear();
            minuteView.updateView();
        }
    }

    /**
     * Minutes start at minMinute on the minimum date and hour. The start is raised to
     * minMinuteFilter at or before the window's first hour, and the end is capped at
     * maxMinuteFilter at or after its last hour. With a window of 08:30 to 17:30, hour 8 gives 30
     * to 59, hour 17 gives 0 to 30 and hours between give 0 to 59.
     */
    private void onHourChange() {
        minuteArray.clear();
        if (hourArray.size() > 0) {
            int minM = 0;

            if (year == minYear && minMonth == month && day == minDay && hour == minHour)
                minM = minMinute;

            int max = 59;
            // The filter only raises the start: with a minimum of 08:45 and a window starting at
            // 08:30, the minimum hour offers 45 to 59.
            if (hour <= minHourFilter && minMinuteFilter >= minM)
                minM = minMinuteFilter;

            if (hour >= maxHourFilter)
                max = maxMinuteFilter;

            for (int i = minM; i <= max; i++) {
                minuteArray.add(i + "");
            }

        }

        if (minuteView != null) {
            minuteView.updateView();
            int index = checkIndex(minuteArray, minute);
            minuteView.selected(index < 0 ? 0 : index);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm needs non-empty month and day lists, plus non-empty hour and minute lists
            // for YMDHM. Otherwise a toast is shown and the dialog stays open.
            case R.id.dialog_calendar_enter:
                if (calendarType == CalendarType.YMDHM) {

                    if (monthArray.size() < 1 || dayArray.size() < 1 || hourArray.size() < 1 || minuteArray.size() < 1) {
                        Toast.makeText(getContext(), "请选择有效的日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (monthArray.size() < 1 || dayArray.size() < 1) {
                        Toast.makeText(getContext(), "请选择有效的日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (onCalendarChangeListener != null) {
                    // For YMD the hour and minute passed are whatever values the hidden wheels
                    // last reported.
                    onCalendarChangeListener.onCalendarChange(year, month, day, hour, minute);
                }
            // There is no break above, so a valid confirm falls through to dismiss after notifying
            // the listener.
            case R.id.dialog_calendar_cancel:
                dismiss();
                break;
        }

    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener onCalendarChangeListener) {
        this.onCalendarChangeListener = onCalendarChangeListener;
    }

    /**
     * Stores the reported value in the matching field and rebuilds the next list down; the minute
     * wheel ends the chain.
     */
    @Override
    public void onLWheelViewChange(LWheelView lWheelView, String value, int i) {
        /**
         * 记录所选日期变更最新数据
         */
        OtherUtil.logD("---------", value + ":" + i);
        OtherUtil.logD("---------", year + ":" + month + ":" + day + ":" + hour + ":" + minute);
        switch (lWheelView.getId()) {
            case R.id.dialog_calendar_year:
                year = Integer.parseInt(value);
                onYearChange();
                break;
            case R.id.dialog_calendar_month:
                month = Integer.parseInt(value);
                onMonthChnage();
                break;
            case R.id.dialog_calendar_day:
                // The day wheel's value may be a labelled string, so the day number is read from
                // dayArrayId at the same index i.
                day = Integer.parseInt(dayArrayId.get(i));
                onDayChange();
                break;
            case R.id.dialog_calendar_hour:
                hour = Integer.parseInt(value);
                onHourChange();
                break;
            case R.id.dialog_calendar_minute:
                minute = Integer.parseInt(value);
                break;
        }
    }

    /**
     * Converts the millisecond time with the shared Calendar in the default time zone, adding 1 to
     * Calendar.MONTH so minMonth is 1-based like the month wheel. Storing the time lets initView
     * rerun this once the wheels exist.
     */
    public void setMinDate(long date) {

        this.minDate = date;

        calendar.setTimeInMillis(date);

        minYear = calendar.get(Calendar.YEAR);
        minMonth = calendar.get(Calendar.MONTH) + 1;
        minDay = calendar.get(Calendar.DAY_OF_MONTH);
        minHour = calendar.get(Calendar.HOUR_OF_DAY);
        minMinute = calendar.get(Calendar.MINUTE);

        yearArray.clear();
        // Years run from minYear for yearSize entries. With the default of two they are minYear
        // and minYear + 1, and a yearSize of 0 or less leaves the list empty.
        for (int i = 0; i < yearSize; i++) {
            yearArray.add((minYear + i) + "");
        }

        // The four rebuilds run in this order because each one checks the list built by the step
        // before it.
        onYearChange();

        onMonthChnage();

        onDayChange();

        onHourChange();
    }

    /**
     * Expects a 1-based month, unlike Calendar.MONTH. It does not set minDate, so initView does
     * not rebuild these lists.
     */
    public void setMinDate(int minYear, int minMonth, int minDay, int minHour, int minMinute) {
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
        this.minHour = minHour;
        this.minMinute = minMinute;

        yearArray.clear();
        for (int i = 0; i < yearSize; i++) {
            yearArray.add((this.minYear + i) + "");
        }

        onYearChange();

        onMonthChnage();

        onDayChange();

        onHourChange();
    }

    /**
     * Linear search that parses each entry as an int. It returns -1 when key is absent, which the
     * callers turn into index 0. Entries must be plain numbers, or parseInt throws.
     */
    private int checkIndex(List<String> dataArray, int key) {
        for (int i = 0; i < dataArray.size(); i++) {
            if (Integer.parseInt(dataArray.get(i)) == key) {
                OtherUtil.logD("checkIndex", i + "-->" + key);
                return i;
            }
        }
        return -1;
    }

    public void setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * Stores the caller's array itself, so later setWeekFilter(int, boolean) calls write into that
     * array. It must have seven entries, indexed from Sunday.
     */
    public void setWeekFilter(boolean[] weekFilter) {
        this.weekFilter = weekFilter;
    }

    /**
     * key is 0 for Sunday through 6 for Saturday, and the array must already hold seven entries.
     */
    public void setWeekFilter(int key, boolean value) {
        this.weekFilter[key] = value;
    }

    /**
     * Each index is enabled if its digit appears anywhere in the string, so "135" enables indexes
     * 1, 3 and 5 (Monday, Wednesday, Friday) regardless of order or separators. A null or empty
     * string disables all seven days, leaving no day to pick.
     */
    public void setWeekFilter(String weekFilter) {
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(weekFilter) && weekFilter.contains(i + "")) {
                setWeekFilter(i, true);
            } else {
                setWeekFilter(i, false);
            }
        }
    }

    /**
     * The filter setters only store values. They affect the lists at the next rebuild, which for
     * settings made before show() is the rerun in initView.
     */
    public void setMinHourFilter(int minHourFilter) {
        this.minHourFilter = minHourFilter;
    }

    public void setMinMinuteFilter(int minMinuteFilter) {
        this.minMinuteFilter = minMinuteFilter;
    }

    public void setMaxHourFilter(int maxHourFilter) {
        this.maxHourFilter = maxHourFilter;
    }

    public void setMaxMinuteFilter(int maxMinuteFilter) {
        this.maxMinuteFilter = maxMinuteFilter;
    }

    /**
     * Reads HHmmHHmm from the first eight characters, so "08301730" sets a window of 08:30 to
     * 17:30. An empty or shorter string restores 00:00 to 23:59. Non-digit characters make
     * parseInt throw NumberFormatException.
     */
    public void setTimeFilter(String timeFilter) {
        if (TextUtils.isEmpty(timeFilter) || timeFilter.length() < 8) {
            setMinHourFilter(0);
            setMinMinuteFilter(0);
            setMaxHourFilter(23);
            setMaxMinuteFilter(59);
        } else {
            setMinHourFilter(Integer.parseInt(timeFilter.substring(0, 2)));
            setMinMinuteFilter(Integer.parseInt(timeFilter.substring(2, 4)));
            setMaxHourFilter(Integer.parseInt(timeFilter.substring(4, 6)));
            setMaxMinuteFilter(Integer.parseInt(timeFilter.substring(6, 8)));
        }
    }

    public int getYearSize() {
        return yearSize;
    }

    /**
     * Used only when a setMinDate overload fills the year list, so it must be set before that call
     * to take effect.
     */
    public void setYearSize(int yearSize) {
        this.yearSize = yearSize;
    }

    public boolean isShowWeek() {
        return isShowWeek;
    }

    /**
     * Read by onMonthChnage when it builds the day labels.
     */
    public void setShowWeek(boolean showWeek) {
        isShowWeek = showWeek;
    }

    /**
     * YMD hides the hour and minute wheels; YMDHM shows all five and requires all five lists to be
     * non-empty on confirm.
     */
    public enum CalendarType {
        YMD, YMDHM
    }

    /**
     * month is 1-based; for YMD, hour and minute carry the hidden wheels' last reported values.
     */
    public interface OnCalendarChangeListener {
        void onCalendarChange(int year, int month, int day, int hour, int minute);
    }

    /**
     * Taken from the Activity in the constructor and used in onCreate to size the window.
     */
    private WindowManager windowManager;

    /**
     * Lower bound of the selection, with a 1-based month; set by the setMinDate overloads and
     * compared in every rebuild.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    private int minHour;
    private int minMinute;

    /**
     * Current selection, written only by onLWheelViewChange; the rebuilds read it to decide bounds
     * and which entry to reselect.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private Calendar calendar;

    /**
     * Wheel contents as strings, rebuilt in place by the rebuild methods.
     */
    private ArrayList<String> yearArray;
    private ArrayList<String> monthArray;
    private ArrayList<String> dayArray;
    private ArrayList<String> hourArray;
    private ArrayList<String> minuteArray;

    private ArrayList<String> dayArrayId;
}
