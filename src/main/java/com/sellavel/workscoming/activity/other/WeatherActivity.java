/*
 * Shows the current weather for the city and district saved in preferences. onCreate builds the
 * views and calls onRefresh, which getData also reaches on each pull-to-refresh; getData sends a
 * network request and, on a successful reply, parses the JSON into a WeatherBean and hands it to
 * setData. setData fills the text views, the horizontal hourly list (HourlyAdapter and
 * HourlyHolder), the row of daily holders and the daily line chart. The current temperature also
 * picks a background color, which bodyBgDrawable animates toward and reports back through
 * onColorChange. Scrolling the content fades in the app bar background.
 */
package com.sellavel.workscoming.activity.other;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.home.WeatherBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LSimpleLineDrawable;
import com.sellavel.workscoming.view.LSmoothColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示天气的界面
 */

public class WeatherActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener, LSmoothColorDrawable.OnColorChangeListener {

    /**
     * Background of the root view. setTemperature moves its color and this activity listens to its
     * color changes.
     */
    private LSmoothColorDrawable bodyBgDrawable;

    /**
     * Line chart drawn in the daily ImageView, with two series per day: index 0 for the high and
     * index 1 for the low.
     */
    private LSimpleLineDrawable dailyTempDrawable;
    private AppBarLayout appBarLayout;

    /**
     * App bar background. Its alpha starts at 0 and onScrollChange raises it.
     */
    private LSmoothColorDrawable titleBgDrawable;

    private NestedScrollView scrollView;

    private TextView temperatureView;

    private TextView weatherView;
    private TextView qualityView;

    private TextView windView;
    private TextView humidityView;
    private TextView pmView;
    private TextView pressureView;

    private TextView dateView;

    private RecyclerView hourlyView;

    private LinearLayout dailyView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Formats the time shown in dateView with the device's default locale and time zone.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Milliseconds in an hour and in a day, used to turn the current epoch time into an hour of
     * the day.
     */
    private final static long oneHour = 60 * 60 * 1000;
    private final static long oneDay = 24 * oneHour;

    /**
     * 天气的颜色，浅色模式
     */
    private final static int[] LIGHT_COLORS = new int[]{-8267036, -10039894, -2417, -32185, -47872};
    /**
     * 天气的颜色，深色模式
     */
    private final static int[] DARK_COLORS = new int[]{-11303285, -10510688, -7633330, -7649498, -7658240};

    /**
     * 温度分层
     */
    private final static int[] TEMPERATURE = new int[]{10, 15, 20, 25, 30};
    /**
     * 白天时间
     */
    private final static int[] DAYTIME = new int[]{6, 18};

    /**
     * Holders whose views are children of dailyView, in display order. setDays keeps its size
     * equal to the number of days shown.
     */
    private ArrayList<DaylyHolder> dayWeathers;

    /**
     * Created once in initView; setHours swaps its data on each refresh.
     */
    private HourlyAdapter hourlyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_weather_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.activity_weather_appbarlayout);
        // The drawable is both assigned to the field and set as the background, so later alpha
        // changes show on the app bar.
        appBarLayout.setBackground(titleBgDrawable = new LSmoothColorDrawable());
        titleBgDrawable.setColor(getResources().getColor(R.color.colorPrimary));
        // The bar starts fully transparent, so the content shows through until the user scrolls.
        titleBgDrawable.setAlpha(0);
        setSupportActionBar(toolbar);

        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        initView();
        // Loads data once on creation, by the same path a swipe refresh takes.
        onRefresh();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_weather_swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        findViewById(R.id.activity_weather_root).setBackground(bodyBgDrawable = new LSmoothColorDrawable());
        // Registers onColorChange, so the quality text follows the background color.
        bodyBgDrawable.addOnColorChangeListener(this);
        scrollView = (NestedScrollView) findViewById(R.id.activity_weather_nestedscrollview);
        scrollView.setOnScrollChangeListener(this);

        temperatureView = (TextView) findViewById(R.id.activity_weather_temperature);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/century_gothic_std.otf");
        temperatureView.setTypeface(typeFace);

        /**
         * 用于勾勒色彩
         */
        bodyBgDrawable.setColor(Color.BLACK);
        // The background starts black, and the first smoothToColor call animates from it over this
        // duration.
        bodyBgDrawable.setDuration(2000);

        weatherView = (TextView) findViewById(R.id.activity_weather_weather);
        qualityView = (TextView) findViewById(R.id.activity_weather_quality);
        windView = (TextView) findViewById(R.id.activity_weather_wind);
        humidityView = (TextView) findViewById(R.id.activity_weather_humidity);
        pmView = (TextView) findViewById(R.id.activity_weather_pm);
        pressureView = (TextView) findViewById(R.id.activity_weather_pressure);

        hourlyView = (RecyclerView) findViewById(R.id.activity_weather_hourly);
        dailyView = (LinearLayout) findViewById(R.id.activity_weather_days);

        ImageView dailyChat = (ImageView) findViewById(R.id.activity_weather_chat);

        dailyChat.setImageDrawable(dailyTempDrawable = new LSimpleLineDrawable());

        dateView = (TextView) findViewById(R.id.activity_weather_date);

        dailyTempDrawable.setTextSize(this, 10);
        dailyTempDrawable.setPointRadius(this, 2);
        dailyTempDrawable.setStrokeWidth(this, 2);
        // Straight segments between points rather than curves.
        dailyTempDrawable.setCurve(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hourlyView.setLayoutManager(linearLayoutManager);
        // Horizontal list. The adapter starts with no data, so getItemCount returns 0 until
        // setHours is called.
        hourlyView.setAdapter(hourlyAdapter = new HourlyAdapter(LayoutInflater.from(this), requestManager));

        dayWeathers = new ArrayList<>();
    }

    /**
     * Shows the refresh spinner and sends the request. Both callbacks clear the spinner before
     * doing anything else, so it stops even when the reply cannot be parsed.
     */
    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        // City and district come from saved preferences and are passed unchanged to the request.
        String city = SharedPreferencesUtils.getCityName(this);
        String district = SharedPreferencesUtils.getDistrictName(this);
        NetTasks.getWeather(this, myOkHttp, city, district, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject rootObj) {
                swipeRefreshLayout.setRefreshing(false);
                WeatherBean weatherBean = null;
                try {
                    String result = rootObj.optString("result");
                    // Only a "result" of exactly "1" counts as success. Any other value, including
                    // a missing field, goes to the error branch.
                    if ("1".equals(result)) {//请求成功
                        JSONObject dataObj = rootObj.optJSONObject("data");
                        if (dataObj != null) {
                            weatherBean = new WeatherBean();
                            weatherBean.img = dataObj.optString("img");
                            weatherBean.city = dataObj.optString("city");
                            weatherBean.humidity = dataObj.optString("humidity");
                            weatherBean.ipm2_5 = dataObj.optString("ipm2_5");
                            weatherBean.pressure = dataObj.optString("pressure");
                            weatherBean.quality = dataObj.optString("quality");
                            weatherBean.temp = dataObj.optString("temp");
                            weatherBean.tempHigh = dataObj.optString("temphigh");
                            weatherBean.tempLow = dataObj.optString("templow");
                            weatherBean.weather = dataObj.optString("weather");
                            weatherBean.week = dataObj.optString("week");
                            weatherBean.windDirect = dataObj.optString("winddirect");
                            weatherBean.windPower = dataObj.optString("windpower");
                            JSONArray dayArray = dataObj.optJSONArray("daily");
                            WeatherBean.Day[] days;
                            // A missing or empty array becomes a zero-length array, so setDays and
                            // setHours never receive null.
                            if (dayArray != null && dayArray.length() > 0) {
                                days = new WeatherBean.Day[dayArray.length()];
                                for (int i = 0; i < days.length; i++) {
                                    // getJSONObject throws JSONException when an entry is not an
                                    // object. The catch below then only prints it, and setData is
                                    // not called, so the screen keeps its old data.
                                    JSONObject dayObj = dayArray.getJSONObject(i);
                                    days[i] = new WeatherBean.Day();
                                    days[i].img = dayObj.optString("img");
                                    days[i].max = dayObj.optString("temphigh");
                                    days[i].min = dayObj.optString("templow");
                                    days[i].weather = dayObj.optString("weather");
                                    // Shortens the weekday label by replacing "星期" with "周".
                                    days[i].week = dayObj.optString("week").replaceAll("星期", "周");
                                }
                            } else {
                                days = new WeatherBean.Day[0];
                            }
                            weatherBean.dayWeather = days;
                            JSONArray hourlyArray = dataObj.optJSONArray("hourly");
                            WeatherBean.Hourly[] hourlies;
                            if (hourlyArray != null && hourlyArray.length() > 0) {
                                hourlies = new WeatherBean.Hourly[hourlyArray.length()];
                                for (int i = 0; i < hourlies.length; i++) {
                                    JSONObject hourObj = hourlyArray.getJSONObject(i);
                                    hourlies[i] = new WeatherBean.Hourly();
                                    hourlies[i].img = hourObj.optString("img");
                                    hourlies[i].temp = hourObj.optString("temp");
                                    hourlies[i].weather = hourObj.optString("weather");
                                    hourlies[i].time = hourObj.optString("time");
                                }
                            } else {
                                hourlies = new WeatherBean.Hourly[0];
                            }
                            weatherBean.hourlyWeather = hourlies;
                        }
                        // When "data" is missing on a successful result, nothing is updated and no
                        // message is shown.
                        if (weatherBean != null) {
                            setData(weatherBean);
                        }
                    } else {//请求失败
                        // A missing or empty "info" falls back to a default message.
                        String info = rootObj.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "获取数据失败，未找到错误描述";
                        }
                        T(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                swipeRefreshLayout.setRefreshing(false);
                T(error_msg);
            }
        });
    }

    /**
     * Pushes every field of the bean to its view. The date is the device's current time, not a
     * value from the reply.
     */
    private void setData(WeatherBean weatherBean) {
        setDate();
        setPressure(weatherBean.pressure);
        setPM(weatherBean.ipm2_5);
        setHumidityr(weatherBean.humidity);
        setWeather(weatherBean.tempHigh, weatherBean.tempLow, weatherBean.weather);
        setQuality(weatherBean.quality);
        setWind(weatherBean.windDirect, weatherBean.windPower);
        setCity(weatherBean.city);
        setTemperature(weatherBean.temp);
        setHours(weatherBean.hourlyWeather);
        setDays(weatherBean.dayWeather);
    }

    /**
     * Shows at most seven days, adding or removing holders so the existing views are reused, then
     * binds each day and redraws the chart.
     */
    private void setDays(WeatherBean.Day[] days) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int daySize = days.length;
        if (daySize > 7) {
            daySize = 7;
        }

        // Running extremes for the chart scale. Because they start at 0 and 100, a week with every
        // high below 0 keeps maxTemp at 0, and one with every low above 100 keeps minTemp at 100.
        float maxTemp = 0, minTemp = 100;

        // Grows the row. Each new view gets weight 1 so the days share the width equally.
        while (dayWeathers.size() < daySize) {
            DaylyHolder daylyHolder = new DaylyHolder(layoutInflater.inflate(DaylyHolder.LAYOUT_ID, dailyView, false));
            daylyHolder.setRequestManager(requestManager);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            daylyHolder.setLayoutParams(layoutParams);
            dailyView.addView(daylyHolder.getBodyView());
            dayWeathers.add(daylyHolder);
        }

        // Shrinks the row by dropping holders from the front. The remaining holders are then
        // rebound from index 0.
        while (dayWeathers.size() > daySize) {
            DaylyHolder daylyHolder = dayWeathers.remove(0);
            dailyView.removeView(daylyHolder.getBodyView());
        }

        // A day whose high or low does not parse is left out of the scale but is still bound
        // below.
        for (int i = 0; i < daySize; i++) {
            try {
                float max = Float.parseFloat(days[i].max);
                float min = Float.parseFloat(days[i].min);

                if (max > maxTemp) {
                    maxTemp = max;
                }

                if (min < minTemp) {
                    minTemp = min;
                }
            } catch (Exception e) {
            }

            DaylyHolder daylyHolder = dayWeathers.get(i);
            daylyHolder.onBind(days[i]);
        }

        // Only the first daySize days are plotted, matching the holders.
        setWeatherLineChat(daySize, maxTemp, minTemp, days);
    }

    /**
     * Maps each temperature into the 25..75 range of the chart. For example, with min 10 and max
     * 30, a value of 20 gives (20 - 10) / 20 * 0.5 * 100 + 25 = 50. If parsing fails partway
     * through, the point keeps whatever was put into it before the failure.
     */
    private void setWeatherLineChat(int size, float max, float min, WeatherBean.Day[] days) {
        LSimpleLineDrawable.LinePoint[] linePoints = new LSimpleLineDrawable.LinePoint[size];
        float temp;
        String str = "";
        for (int i = 0; i < size; i++) {
            try {
                // Two slots per point: the high and the low.
                linePoints[i] = new LSimpleLineDrawable.LinePoint(2);
                temp = Float.parseFloat(days[i].max);
                str += "[max:" + temp + ",";
                // The label is the raw string formatted with the temperature template. The height
                // uses the parsed value.
                linePoints[i].put(0, String.format(getString(R.string.string_temperature), days[i].max), (temp - min) / (max - min) * 0.5f * 100 + 25);
                temp = Float.parseFloat(days[i].min);
                str += "min:" + temp + "]";
                linePoints[i].put(1, String.format(getString(R.string.string_temperature), days[i].min), (temp - min) / (max - min) * 0.5f * 100 + 25);
            } catch (Exception e) {
            }
        }

        dailyTempDrawable.setPoints(linePoints);
    }

    private void setCity(String city) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(city);
        }
    }

    /**
     * The adapter only stores the new array, so notifyDataSetChanged is needed to redraw the list.
     */
    private void setHours(WeatherBean.Hourly[] hours) {
        hourlyAdapter.setHourlies(hours);
        hourlyAdapter.notifyDataSetChanged();
    }

    private void setDate() {
        dateView.setText(simpleDateFormat.format(new Date()));
    }

    private void setPressure(String p) {
        pressureView.setText(String.format(getString(R.string.string_pressure), p));
    }

    private void setPM(String p) {
        pmView.setText(String.format(getString(R.string.string_pm), p));
    }

    private void setHumidityr(String h) {
        humidityView.setText(String.format(getString(R.string.string_humidity), h));
    }

    /**
     * The template takes three arguments in this order: high, low, then the weather text.
     */
    private void setWeather(String max, String min, String w) {
        weatherView.setText(String.format(getString(R.string.string_weather), max, min, w));
    }

    private void setQuality(String s) {
        qualityView.setText(String.format(getString(R.string.string_quality), s));
    }

    private void setWind(String direct, String power) {
        windView.setText(String.format(getString(R.string.string_wind), direct, power));
    }

    /**
     * 设置温度，并且顺便将温度和背景的颜色绑定了
     */
    private void setTemperature(String t) {
        // The raw text is shown as is. Only the copy with everything except digits, dot and minus
        // removed is parsed, so "23℃" becomes 23.
        temperatureView.setText(t);
        String s = t.replaceAll("[^0-9.\\-]", "");
        try {
            float temp = Float.parseFloat(s);
            boolean contrary = SharedPreferencesUtils.isWeatherColorContrary(this);
            // The epoch time modulo a day gives the UTC time of day. Adding 8 yields values from 8
            // to 31, so the light palette applies only for UTC hours 0 through 9, which give 8 to
            // 17.
            long hour = ((System.currentTimeMillis()) % oneDay) / (oneHour) + 8;
            int color;
            int[] colors;
            if (hour > DAYTIME[0] && hour < DAYTIME[1]) {
                colors = LIGHT_COLORS;
            } else {
                colors = DARK_COLORS;
            }
            int index = -1;
            // Finds the highest threshold strictly below the temperature. For 22 this is index 2
            // (threshold 20). For 10 or less it stays at -1.
            for (int i = TEMPERATURE.length - 1; i >= 0; i--) {
                if (temp > TEMPERATURE[i]) {
                    index = i;
                    break;
                }
            }
            // reverseArray returns a copy, so the static palettes are never modified.
            if (contrary) {
                colors = reverseArray(colors);
            }
            // Above the last threshold (index 4, above 30) the last color is used. At or below the
            // first threshold, the first color is used.
            if (index >= TEMPERATURE.length - 1) {
                color = colors[colors.length - 1];
            } else if (index < 0) {
                color = colors[0];
            } else {
                // Position between the two surrounding thresholds. For 22 this is |22 - 20| / |25
                // - 20| = 0.4, which blends 40% of the way from colors[2] to colors[3].
                float fraction = 1f * Math.abs(temp - TEMPERATURE[index]) / Math.abs(TEMPERATURE[index + 1] - TEMPERATURE[index]);
                color = getColor(fraction, colors[index + 1], colors[index]);
            }

            // Animates to the target instead of jumping. A parse failure anywhere above skips the
            // color change.
            bodyBgDrawable.smoothToColor(color);
        } catch (Exception e) {
            T("解析温度失败,背景无法变幻");
        }
    }

    private static int[] reverseArray(int[] Array) {
        int[] new_array = new int[Array.length];
        for (int i = 0; i < Array.length; i++) {
            new_array[i] = Array[Array.length - i - 1];
        }
        return new_array;
    }

    /**
     * fraction 0 returns min's RGB and fraction 1 returns max's RGB. Values in between are
     * truncated per channel.
     */
    private int getColor(float fraction, int max, int min) {
        int maxR = Color.red(max);
        int maxG = Color.green(max);
        int maxB = Color.blue(max);
        int minR = Color.red(min);
        int minG = Color.green(min);
        int minB = Color.blue(min);
        // Linear blend per channel from min (fraction 0) to max (fraction 1). Alpha is forced to opaque
        // and the input alphas are ignored.
        return Color.argb(0xff, (int) ((maxR - minR) * fraction + minR), (int) ((maxG - minG) * fraction + minG), (int) ((maxB - minB) * fraction + minB));
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Fades the bar in over one bar height of scrolling. For example, a 200 px bar scrolled
        // 100 px gives alpha 127, and any scroll past 200 px is capped at 255.
        int alpha = (int) (scrollY * 1d / appBarLayout.getHeight() * 255);
        if (alpha > 255) {
            alpha = 255;
        }
        titleBgDrawable.setAlpha(alpha);
        // setElevation exists only from API 21. The elevation rises with the alpha, up to 12.75 at
        // full opacity.
        if (Build.VERSION.SDK_INT >= 21) {
            appBarLayout.setElevation(alpha * 0.05f);
        }
    }

    /**
     * Called with each color that bodyBgDrawable reports. The null check covers a call made before
     * initView has assigned the view.
     */
    @Override
    public void onColorChange(int color) {
        if (qualityView != null) {
            qualityView.setTextColor(color);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Cell of the hourly list: time, icon loaded through the request manager, and formatted
     * temperature.
     */
    private class HourlyHolder extends BaseHolder {
        private TextView timeView;
        private ImageView imgView;
        private TextView tempView;
        public static final int LAYOUT_ID = R.layout.item_weather_hour;

        public HourlyHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.item_weather_hour_time);
            imgView = (ImageView) itemView.findViewById(R.id.item_weather_hour_img);
            tempView = (TextView) itemView.findViewById(R.id.item_weather_hour_temperature);
        }

        public void onBind(WeatherBean.Hourly bean) {
            timeView.setText(bean.time);
            requestManager.load(bean.img).into(imgView);
            tempView.setText(String.format(getContext().getString(R.string.string_temperature), bean.temp));
        }
    }

    /**
     * Holds a reference to the array set by setHourlies and binds positions straight from it.
     */
    private class HourlyAdapter extends RecyclerView.Adapter<HourlyHolder> {
        private WeatherBean.Hourly[] hourlies;
        private LayoutInflater inflater;
        private RequestManager requestManager;

        public void setHourlies(WeatherBean.Hourly[] hourlies) {
            this.hourlies = hourlies;
        }

        public HourlyAdapter(LayoutInflater inflater, RequestManager requestManager) {
            this.inflater = inflater;
            this.requestManager = requestManager;
        }

        @Override
        public HourlyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HourlyHolder hourlyHolder = new HourlyHolder(inflater.inflate(HourlyHolder.LAYOUT_ID, parent, false));
            hourlyHolder.setRequestManager(requestManager);
            return hourlyHolder;
        }

        @Override
        public void onBindViewHolder(HourlyHolder holder, int position) {
            if (holder != null) {
                holder.onBind(hourlies[position]);
            }
        }

        @Override
        public int getItemCount() {
            // Before the first setHours call the array is null, so the list is empty.
            return hourlies != null ? hourlies.length : 0;
        }
    }

    /**
     * Cell of the daily row, managed by hand through dayWeathers rather than by a RecyclerView.
     */
    private class DaylyHolder extends BaseHolder {
        private TextView timeView;
        private ImageView imgView;
        private TextView weatherView;
        /**
         * The inflated root view, kept so setDays can add it to and remove it from dailyView.
         */
        private View bodyView;
        public static final int LAYOUT_ID = R.layout.item_weather_day;

        public DaylyHolder(View itemView) {
            super(itemView);
            bodyView = itemView;
            timeView = (TextView) itemView.findViewById(R.id.item_weather_day_week);
            imgView = (ImageView) itemView.findViewById(R.id.item_weather_day_img);
            weatherView = (TextView) itemView.findViewById(R.id.item_weather_day_weather);
        }

        /**
         * Must be called before the view is added, so that the weight of 1 applies.
         */
        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            bodyView.setLayoutParams(layoutParams);
        }

        public View getBodyView() {
            return bodyView;
        }

        public void onBind(WeatherBean.Day bean) {
            timeView.setText(bean.week);
            requestManager.load(bean.img).into(imgView);
            weatherView.setText(bean.weather);
        }
    }
}
