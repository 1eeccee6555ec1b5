package com.sellavel.workscoming.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 高德地图相关工具
 */
public class AMapUtil {

    /** 高德地图 App 的包名 */
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * 打开高德地图 App 导航到指定地点
     *
     * @param sourceApplication 本应用名称
     * @param poiname           目的地名称
     * @param lat               目的地纬度
     * @param lon               目的地经度
     * @param dev               坐标是否需要加偏(0 否 1 是)
     * @param style             导航方式
     */
    public static void goToNaviGaoDeActivity(Context context, String sourceApplication, String poiname,
                                             String lat, String lon, String dev, String style) {
        String uri = "androidamap://navi?sourceApplication=" + Uri.encode(sourceApplication)
                + "&poiname=" + Uri.encode(poiname)
                + "&lat=" + lat
                + "&lon=" + lon
                + "&dev=" + dev
                + "&style=" + style;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(GAODE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
