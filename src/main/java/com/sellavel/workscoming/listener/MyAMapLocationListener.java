/*
 * Passes each location fix to one callback as a city name and a flag. An error code of 0 gives 1
 * and the city; anything else gives 0 and the error text.
 */
package com.sellavel.workscoming.listener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位监听：把高德定位结果转给页面。定位成功时 locationResult 为 1、location 为所在城市，
 * 失败时 locationResult 为 0、location 为错误信息
 */
public class MyAMapLocationListener implements AMapLocationListener {

    private MyLocationCallBack callBack;

    public MyAMapLocationListener(MyLocationCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix counts as a failure, and the callback then gets null text and a null location
        // object.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            callBack.getLocation(amapLocation.getCity(), 1, amapLocation);
        } else {
            callBack.getLocation(amapLocation == null ? null : amapLocation.getErrorInfo(), 0, amapLocation);
        }
    }

    public interface MyLocationCallBack {
        void getLocation(String location, int locationResult, AMapLocation amapLocation);
    }
}
