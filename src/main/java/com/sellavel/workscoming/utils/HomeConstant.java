package com.sellavel.workscoming.utils;

/**
 * Home 页面的常量
 */

public class HomeConstant
{
    // 首页，下拉刷新 item 的类型
    public final static int ITEM_TYPE_TOP = 0;// 头部
    /**
     * These values tell item kinds apart, so each must stay distinct.
     */
    public final static int ITEM_TYPE_RANKING = 1;// 功劳榜
    public final static int ITEM_TYPE_AD = 2;// 广告
    public final static int ITEM_TYPE_TASK_TITLE = 3;// 任务单标题
    public final static int ITEM_TYPE_TASK = 4;// 任务单
    public final static int ITEM_TYPE_JOB = 5;// 职位
    public final static int ITEM_TYPE_JOB_TITLE = 6;// 职位标题
}
