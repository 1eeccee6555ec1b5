package com.sellavel.workscoming.bean.home;

public class WeatherBean {
    /**
     * Shared placeholder with public mutable fields; filling it in would change it for every user
     * of EMPTY.
     */
    public static final WeatherBean EMPTY = new WeatherBean();

    public String city = "";
    public String img = "";
    public String temp = "";//当前温度
    public String tempHigh = "";//当日最高气温
    public String weather = "";//当日天气
    public String tempLow = "";//当日最低气温
    public String week = "";//当日星期时间
    public String quality = "";//空气质量
    public String ipm2_5 = "";//pm2.5指数
    public String windPower = "";//风力
    public String windDirect = "";//风向
    public String pressure = "";//气压
    public String humidity = "";//相对湿度
    public String remind = "";//温馨提示
    //预留
    public Hourly[] hourlyWeather = new Hourly[0];//24小时内每一个小时的天气
    public Day[] dayWeather = new Day[0];//未来一周的天气
    public boolean beanType = false;

    /**
     * 24小时 时 内的天气情况
     */
    public static class Hourly {
        public String img;//每小时的天气图
        public String temp;//每小时的温度
        public String time;//每小时的时间点
        /**
         * Parts are joined with '@', as in "雷阵雨@阵风"; a value without it is used whole.
         */
        public String weather;//每小时的天气，切法:"雷阵雨@阵风"<br/>没有可不裁剪
    }

    /**
     * 一周的天气
     */
    public static class Day {
        public String img;//一周天气图
        public String max;//最高气温
        public String min;//最低气温
        public String weather;//一周天气状况,没有可不裁剪
        public String week;//一周星期时间
    }
}
