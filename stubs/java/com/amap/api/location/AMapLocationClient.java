/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient. The location
 * service is a device, so this stand-in is the device: it reports the point set in the system
 * property "amap.location" ("latitude,longitude"; default: the first place of the stand-in's
 * place list, stubs/resources/amap/places.json) with the province, city, district and address of
 * the nearest listed place. Fixes arrive on the main thread: once, or every interval until
 * stopLocation. Written from the app's callers.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocationListener l = listener;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (l != null) l.onLocationChanged(currentFix());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentFix() {
        PlaceList.Place first = PlaceList.all().get(0);
        double lat = first.latitude;
        double lng = first.longitude;
        String setting = System.getProperty("amap.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        }
        PlaceList.Place at = PlaceList.byDistance(lat, lng).get(0);
        return new AMapLocation(lat, lng, at.province, at.city, at.district, at.address);
    }
}
