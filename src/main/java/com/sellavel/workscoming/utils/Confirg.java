package com.sellavel.workscoming.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sellavel.workscoming.R;

import java.util.Calendar;

/**
 * 旧页面共用的配置
 */
public class Confirg {

    /**
     * 头像等网络图片的显示设置：为空、加载中和失败时显示默认头像，缓存到内存和磁盘
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.img_hometouxiang1)
            .showImageOnLoading(R.mipmap.img_hometouxiang1)
            .showImageOnFail(R.mipmap.img_hometouxiang1)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 类加载时的时刻，页面用它显示"当前时间"
     */
    public static final Calendar MYCALENDAR = Calendar.getInstance();
}
