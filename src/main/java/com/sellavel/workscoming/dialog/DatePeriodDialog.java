/*
 * Shows a bottom-anchored, full-width dialog with four non-cycling wheels: two for the start of a
 * period and two for its end, in year-month or hour-minute form. The first-wheel lists are built
 * from min/max bounds, and negative bounds fall back to per-type defaults. Each change on a first
 * wheel rebuilds that side's second-wheel list, narrowing it at the bound ends. It then moves the
 * opposite wheel so the end does not fall before the start. Four index fields hold the selected
 * positions, and the confirm button turns them back into zero-padded strings for
 * OnConfirmDateListener. Settings given before show are cached in fields and applied when onCreate
 * builds the views.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * 一个时间段选择的滚轮选择器。展示两个时间点的滚轮。
 */
public class DatePeriodDialog extends Dialog implements View.OnClickListener, LWheelView.LWheelViewListener {
    /**
     * Taken from the Activity in the constructor and used in onCreate to read the display size for
     * the window width.
     */
    private WindowManager windowManager;
    /**
     * When set, it receives every wheel event in place of the dialog's own start/end syncing in
     * onLWheelViewChange.
     */
    private LWheelView.LWheelViewListener lWheelViewListener;

    private LWheelView startTime1View;
    private LWheelView startTime2View;
    private LWheelView endTime1View;
    private LWheelView endTime2View;

    private TextView startTitle;
    private TextView endTitle;
    private TextView startInterval;
    private TextView endInterval;
    private TextView centerInterval;
    private TextView title;

    private OnConfirmDateListener onConfirmDateListener;

    /**
     * Selected positions within the matching name lists. For the first wheels, the shown value is
     * index plus the wheel's min, e.g. index 5 with min 1900 is 1905.
     */
    private int startIndex1 = 0;
    private int startIndex2 = 0;
    private int endIndex1 = 0;
    private int endIndex2 = 0;
    /* 公用变量，设置开始和结束时间的最大/最小值 */
    private int startMax1 = -1;
    private int startMin1 = -1;
    private int startMax2 = -1;
    private int startMin2 = -1;
    private int endMax1 = -1;
    private int endMin1 = -1;
    private int endMax2 = -1;
    private int endMin2 = -1;

    /**
     * Cached so the texts can be set before onCreate creates the TextViews; initView copies them
     * in.
     */
    private String startTitleStr = "";
    private String endTitleStr = "";
    private String startIntervalStr = "";
    private String endIntervalStr = "";
    private String centerIntervalStr = "";
    private String titleStr = "";

    private DateType dateType = DateType.YEAR_MONTH;

    /**
     * Created once here and only cleared and refilled afterwards, each refill followed by
     * updateView on the matching wheel.
     */
    private ArrayList<String> startTime1NameList;
    private ArrayList<String> startTime2NameList;
    private ArrayList<String> endTime1NameList;
    private ArrayList<String> endTime2NameList;

    /**
     * The context must be an Activity, since it is cast to get the WindowManager; any other
     * Context throws ClassCastException.
     */
    public DatePeriodDialog(Context context) {
        super(context);
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
        startTime1NameList = new ArrayList<>();
        startTime2NameList = new ArrayList<>();
        endTime1NameList = new ArrayList<>();
        endTime2NameList = new ArrayList<>();
    }

    /**
     * 初始化时间选择器
     */
    public static DatePeriodDialog newInstance(Context context, DateType dateType, OnConfirmDateListener onConfirmDateListener) {
        // show() triggers onCreate on first display, so the wheels are built from the type and
        // listener set just before it.
        DatePeriodDialog periodDialog = new DatePeriodDialog(context);
        periodDialog.setDateType(dateType);
        periodDialog.setOnConfirmDateListener(onConfirmDateListener);

        periodDialog.show();
        return periodDialog;
    }

    /**
     * 初始化时间选择器
     */
    public static DatePeriodDialog newInstance(Context context, DateType dateType, int startMax1, int startMax2, int startMin1, int startMin2, int endMax1, int endMax2, int endMin1, int endMin2, OnConfirmDateListener onConfirmDateListener) {
        // Bounds are passed maxima first, then minima, in the same order as setPeriod. setPeriod
        // runs initData here before any view exists, so only the lists and bounds are filled at
        // this point.
        DatePeriodDialog periodDialog = new DatePeriodDialog(context);
        periodDialog.setDateType(dateType);
        periodDialog.setOnConfirmDateListener(onConfirmDateListener);
        periodDialog.setPeriod(startMax1, startMax2, startMin1, startMin2, endMax1, endMax2, endMin1, endMin2);

        periodDialog.show();
        return periodDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the framework rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_date_period);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);

            // Sets the window width to the full display width; with bottom gravity the dialog sits
            // as a sheet at the screen's lower edge.
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);

            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = point.x;
            onWindowAttributesChanged(attributes);

            window.setAttributes(attributes);
        }

        // initView must run first so the wheel fields are non-null when initData calls updateView
        // and selected on them.
        initView();
        initData();
    }

    private void initView() {
        ImageView cancelImg = findViewById(R.id.dialog_date_period_cancel);
        LBackDrawable lBackDrawable = new LBackDrawable(getContext());
        lBackDrawable.setColor(ContextCompat.getColor(getContext(), R.color.gray));
        lBackDrawable.setProgress(1);
        cancelImg.setImageDrawable(lBackDrawable);

        findViewById(R.id.dialog_date_period_cancel_layout).setOnClickListener(this);
        findViewById(R.id.dialog_date_period_done_layout).setOnClickListener(this);

        startTime1View = findViewById(R.id.dialog_date_period_start_time1);
        startTime2View = findViewById(R.id.dialog_date_period_start_time2);
        endTime1View = findViewById(R.id.dialog_date_period_end_time1);
        endTime2View = findViewById(R.id.dialog_date_period_end_time2);

        startTitle = findViewById(R.id.dialog_date_period_start_title);
        endTitle = findViewById(R.id.dialog_date_period_end_title);
        startInterval = findViewById(R.id.dialog_date_period_start_interval);
        endInterval = findViewById(R.id.dialog_date_period_end_interval);
        centerInterval = findViewById(R.id.dialog_date_period_center_interval);
        title = findViewById(R.id.dialog_date_period_title);

        startTime1View.setListener(this);
        startTime2View.setListener(this);
        endTime1View.setListener(this);
        endTime2View.setListener(this);

        // A single option object with cycling off is shared by all four wheels, so each one stops
        // at its first and last entry instead of wrapping.
        LWheelViewOption.Builder builder = new LWheelViewOption.Builder();
        builder.setCycle(false);
        LWheelViewOption option = new LWheelViewOption(builder);

        startTime1View.setOption(option);
        startTime2View.setOption(option);
        endTime1View.setOption(option);
        endTime2View.setOption(option);

        startTime1View.setData(startTime1NameList);
        startTime2View.setData(startTime2NameList);
        endTime1View.setData(endTime1NameList);
        endTime2View.setData(endTime2NameList);


        // 更新标题
        startTitle.setText(startTitleStr);
        endTitle.setText(endTitleStr);
        startInterval.setText(startIntervalStr);
        endInterval.setText(endIntervalStr);
        centerInterval.setText(centerIntervalStr);
        title.setText(titleStr);
    }

    /**
     * 根据日期类型，设置标题的文字
     */
    private void initTitle() {
        // Called from setDateType, before the views exist. Any other type keeps whatever separator
        // strings were already stored.
        startTitleStr = "开始时间";
        endTitleStr = "结束时间";
        switch (dateType) {
            case YEAR_MONTH:
                startIntervalStr = "-";
                endIntervalStr = "-";
                centerIntervalStr = "~";
                break;
            case HOUR_MINUTE:
                startIntervalStr = ":";
                endIntervalStr = ":";
                centerIntervalStr = "~";
                break;
            default:
                break;
        }

        titleStr = "时间选择";
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills only bounds still negative, so values from setPeriod survive when onCreate runs
        // initData a second time. With YEAR_MONTH and no bounds given, years run 1900..2200 and
        // months 1..12.
        switch (dateType) {
            case YEAR_MONTH:
                startMax1 = defaultValue(startMax1, 2200);
                startMax2 = defaultValue(startMax2, 12);
                startMin1 = defaultValue(startMin1, 1900);
                startMin2 = defaultValue(startMin2, 1);

                endMax1 = defaultValue(endMax1, 2200);
                endMax2 = defaultValue(endMax2, 12);
                endMin1 = defaultValue(endMin1, 1900);
                endMin2 = defaultValue(endMin2, 1);
                break;
            case HOUR_MINUTE:
                startMax1 = defaultValue(startMax1, 23);
                startMax2 = defaultValue(startMax2, 59);
                startMin1 = defaultValue(startMin1, 0);
                startMin2 = defaultValue(startMin2, 0);

                endMax1 = defaultValue(endMax1, 23);
                endMax2 = defaultValue(endMax2, 59);
                endMin1 = defaultValue(endMin1, 0);
                endMin2 = defaultValue(endMin2, 0);
                break;
            default:
                break;
        }

        // Both ends inclusive, so 1900..2200 gives 301 entries. If a min exceeds its max, the list
        // stays empty.
        startTime1NameList.clear();
        for (int i = startMin1; i <= startMax1; i++) {
            startTime1NameList.add(numberFormat(i));
        }

        endTime1NameList.clear();
        for (int i = endMin1; i <= endMax1; i++) {
            endTime1NameList.add(numberFormat(i));
        }

        // Null checks are needed because setPeriod can call this before onCreate has found the
        // views.
        if (startTime1View != null) {
            startTime1View.updateView();
        }

        if (endTime1View != null) {
            endTime1View.updateView();
        }

        // 默认选中返回0的位置
        onStartWheelChange(0);
        // Passing position 0 builds each side's second-wheel list for its first value.
        onEndWheelChange(0);
    }

    /**
     * 处理第一个开始滚轮的滚轮变化事件
     */
    private void onStartWheelChange(int position) {
        // Converts the wheel position to a real value; the caller updates startIndex1 only after
        // this returns, so startIndex1 still holds the previous position here.
        int startNum1 = position + startMin1;
        int num2Min = -1;
        int num2Max = -1;
        switch (dateType) {
            case YEAR_MONTH:
                // Only the bound rows are narrowed. With startMin1=2000, startMin2=3,
                // startMax1=2010 and startMax2=8, year 2000 lists months 03..12, year 2010 lists
                // 01..08, and other years list 01..12.
                num2Min = (startNum1 <= startMin1) ? startMin2 : 1;
                num2Max = (startNum1 >= startMax1) ? startMax2 : 12;
                break;
            case HOUR_MINUTE:
                num2Min = (startNum1 <= startMin1) ? startMin2 : 0;
                num2Max = (startNum1 >= startMax1) ? startMax2 : 59;
                break;
            default:
                break;
        }


        startTime2NameList.clear();
        for (int i = num2Min; i <= num2Max; i++) {
            startTime2NameList.add(numberFormat(i));
        }

        if (startTime2View != null) {
            startTime2View.updateView();
        }

        // 如果超过结束时间的位置。则更新结束时间
        if (startNum1 > endIndex1 + endMin1) {
            // Pushes the end year forward to match. With endMin1=1900, endIndex1=0 and
            // startNum1=1905, endIndex1 becomes 5 and the end wheel is set to 1905.
            endIndex1 = startNum1 - endMin1;
            if (endTime1View != null) {
                endTime1View.selected(endIndex1);
            }
        }
    }

    /**
     * 处理第一个结束滚轮的滚轮变化事件
     */
    private void onEndWheelChange(int position) {
        // Mirrors onStartWheelChange for the end side, using the end bounds; endIndex1 is assigned
        // by the caller after this returns.
        int endNum1 = position + endMin1;
        int num2Min = -1;
        int num2Max = -1;
        switch (dateType) {
            case YEAR_MONTH:
                num2Min = (endNum1 <= endMin1) ? endMin2 : 1;
                num2Max = (endNum1 >= endMax1) ? endMax2 : 12;
                break;
            case HOUR_MINUTE:
                num2Min = (endNum1 <= endMin1) ? endMin2 : 0;
                num2Max = (endNum1 >= endMax1) ? endMax2 : 59;
                break;
            default:
                break;
        }

        endTime2NameList.clear();
        for (int i = num2Min; i <= num2Max; i++) {
            endTime2NameList.add(numberFormat(i));
        }

        if (endTime2View != null) {
            endTime2View.updateView();
        }

        // 如果小于开始日期，则更新开始时间
        if (endNum1 < startIndex1 + startMin1) {
            // Pulls the start back to the new end value. With startMin1=1900 and endNum1=1902
            // while the start shows 1905, startIndex1 becomes 2.
            startIndex1 = endNum1 - startMin1;
            if (startTime1View != null) {
                startTime1View.selected(startIndex1);
            }
        }
    }

    /**
     * 处理第二个开始滚轮的滚轮变化事件
     */
    private void onStartWheel2Change(int position) {
        // The second wheels only need ordering when the start's first value is at or past the
        // end's. The position plus startMin2 is then compared with the end second value, and the
        // end second wheel is moved up to it if it is larger.
        if (startIndex1 + startMin1 >= endIndex1 + endMin1) {
            int startNum2 = position + startMin2;
            if (startNum2 > endIndex2 + endMin2) {
                endIndex2 = startNum2 - endMin2;
                if (endTime2View != null) {
                    endTime2View.selected(endIndex2);
                }
            }
        }
    }

    /**
     * 处理第二个结束滚轮的滚轮变化事件
     */
    private void onEndWheel2Change(int position) {
        // Mirrors onStartWheel2Change: when the first values meet, a smaller end second value
        // pulls the start second wheel down to it.
        if (startIndex1 + startMin1 >= endIndex1 + endMin1) {
            int endNum2 = position + endMin2;
            if (endNum2 < startIndex2 + startMin2) {
                startIndex2 = endNum2 - startMin2;
                if (startTime2View != null) {
                    startTime2View.selected(startIndex2);
                }
            }
        }
    }

    /**
     * 如果值小于0则取给定的默认值
     */
    private int defaultValue(int value, int defaultValue) {
        // Any negative value, including the -1 sentinel, takes the default, while 0 is kept, which
        // lets HOUR_MINUTE bounds start at 0.
        return value >= 0 ? value : defaultValue;
    }

    @Override
    public void onClick(View v) {
        // Done and cancel both end in dismiss(): the done case has no break, so it falls through
        // to the cancel branch after notifying the listener.
        switch (v.getId()) {
            case R.id.dialog_date_period_done_layout:
                if (onConfirmDateListener != null) {
                    // Each index is read against its current list, giving zero-padded strings such
                    // as "2005" and "03".
                    onConfirmDateListener.onConfirmDate(startTime1NameList.get(startIndex1),
                            startTime2NameList.get(startIndex2),
                            endTime1NameList.get(endIndex1),
                            endTime2NameList.get(endIndex2));
                }
            case R.id.dialog_date_period_cancel_layout:
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onLWheelViewChange(LWheelView view, String data, int position) {
        // An external listener takes over completely, so the index fields and cross-wheel
        // adjustments stay untouched while one is set.
        if (lWheelViewListener != null) {
            lWheelViewListener.onLWheelViewChange(view, data, position);
        } else {
            switch (view.getId()) {
                case R.id.dialog_date_period_start_time1:
                    // For first wheels the handler runs before the index is stored, and for second
                    // wheels the index is stored first; the handlers read these fields.
                    onStartWheelChange(position);
                    startIndex1 = position;
                    break;
                case R.id.dialog_date_period_start_time2:
                    startIndex2 = position;
                    onStartWheel2Change(position);
                    break;
                case R.id.dialog_date_period_end_time1:
                    onEndWheelChange(position);
                    endIndex1 = position;
                    break;
                case R.id.dialog_date_period_end_time2:
                    endIndex2 = position;
                    onEndWheel2Change(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置开始时间标题
     */
    public void setStartTitle(String startTitleStr) {
        // Stores the text and, if the view already exists, shows it at once; otherwise initView
        // applies it later. The other text setters below work the same way.
        this.startTitleStr = startTitleStr;
        if (startTitle != null) {
            startTitle.setText(startTitleStr);
        }
    }

    /**
     * 设置结束时间标题
     */
    public void setEndTitle(String endTitleStr) {
        this.endTitleStr = endTitleStr;
        if (endTitle != null) {
            endTitle.setText(endTitleStr);
        }
    }

    /**
     * 设置开始时间间隔
     */
    public void setStartInterval(String startIntervalStr) {
        this.startIntervalStr = startIntervalStr;
        if (startInterval != null) {
            startInterval.setText(startIntervalStr);
        }
    }

    /**
     * 设置结束时间间隔
     */
    public void setEndInterval(String endIntervalStr) {
        this.endIntervalStr = endIntervalStr;
        if (endInterval != null) {
            endInterval.setText(endIntervalStr);
        }
    }

    /**
     * 设置中间时间间隔
     */
    public void setCenterInterval(String centerIntervalStr) {
        this.centerIntervalStr = centerIntervalStr;
        if (centerInterval != null) {
            centerInterval.setText(centerIntervalStr);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String titleStr) {
        this.titleStr = titleStr;
        if (title != null) {
            title.setText(titleStr);
        }
    }

    public void setlWheelViewListener(LWheelView.LWheelViewListener lWheelViewListener) {
        // Passing null restores the dialog's own wheel syncing.
        this.lWheelViewListener = lWheelViewListener;
    }

    public void setDateType(DateType dateType) {
        // Only the separator and title texts are recomputed here; the wheel lists for the new type
        // are built when initData next runs, from onCreate or setPeriod.
        this.dateType = dateType;
        initTitle();
    }

    /**
     * 格式化数字
     */
    private String numberFormat(int value) {
        // Pads one-digit values to two characters: 5 becomes "05" and 12 stays "12".
        return value < 10 ? "0" + value : "" + value;
    }

    public void setOnConfirmDateListener(OnConfirmDateListener onConfirmDateListener) {
        this.onConfirmDateListener = onConfirmDateListener;
    }

    /**
     * 设置开始时间和结束时间的时间段
     */
    public void setPeriod(int startMax1, int startMax2, int startMin1, int startMin2, int endMax1, int endMax2, int endMin1, int endMin2) {
        // All eight bounds are replaced together; pass -1 for any bound that should use the type's
        // default.
        this.startMax1 = startMax1;
        this.startMax2 = startMax2;
        this.startMin1 = startMin1;
        this.startMin2 = startMin2;

        this.endMax1 = endMax1;
        this.endMax2 = endMax2;
        this.endMin1 = endMin1;
        this.endMin2 = endMin2;

        // Rebuilds the lists right away and resets both sides through position 0, even before the
        // dialog is shown.
        initData();
    }

    public void select(String startTime1, String startTime2, String endTime1, String endTime2) {
        // Matching is by exact string, so values must be zero-padded like the lists, e.g. "05".
        // Empty or unknown values leave that wheel as it is. The wheel views are used without null
        // checks, so this needs the dialog to have been created first.
        if (!TextUtils.isEmpty(startTime1)) {
            int index = startTime1NameList.indexOf(startTime1);
            if (index >= 0) {
                startTime1View.selected(index);
            }
        }

        if (!TextUtils.isEmpty(startTime2)) {
            int index = startTime2NameList.indexOf(startTime2);
            if (index >= 0) {
                startTime2View.selected(index);
            }
        }

        if (!TextUtils.isEmpty(endTime1)) {
            int index = endTime1NameList.indexOf(endTime1);
            if (index >= 0) {
                endTime1View.selected(index);
            }
        }

        if (!TextUtils.isEmpty(endTime2)) {
            int index = endTime2NameList.indexOf(endTime2);
            if (index >= 0) {
                endTime2View.selected(index);
            }
        }
    }


    /**
     * Receives start first, start second, end first and end second values in that order, as built
     * in onClick.
     */
    public interface OnConfirmDateListener {
        public void onConfirmDate(String date1, String date2, String date3, String date4);
    }

    public enum DateType {
        YEAR_MONTH, // 年-月
        HOUR_MINUTE; //时：分
    }

}
