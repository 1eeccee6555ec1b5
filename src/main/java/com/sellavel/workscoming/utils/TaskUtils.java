package com.sellavel.workscoming.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class TaskUtils {
	/**
	 * 判断应用程序的前后台状态
	 * 
	 * @param context   上下文对象
	 * @return true表示应用程序显示在前台;false表示显示在后台
	 */
	public static boolean isAppForgroud(Context context) {
		boolean retVal = false;
		if (context != null) {
			String packName = context.getPackageName();
			// getRunningTask asks the system for at most one task, so only the first one is read
			// when a task is reported.
			List<ActivityManager.RunningTaskInfo> infoList = getRunningTask(context, 1);
			if (!infoList.isEmpty()) {
				ActivityManager.RunningTaskInfo info = infoList.get(0);
				// Package names are compared ignoring case.
				retVal = packName.equalsIgnoreCase(info.topActivity.getPackageName());
			}
		}
		return retVal;
	}

	/**
	 * 判断应用程序的前后台状态
	 * 
	 * @param context   上下文对象
	 * @return true表示应用程序显示在后台;false表示显示在前台
	 */
	public static boolean isAppBackgroud(Context context) {
		// A null context returns false. In that case both this method and isAppForgroud report
		// false; with no task reported the app counts as in the background.
		return context != null && !isAppForgroud(context);
	}
	
	/**
	 * 判断该activity是否为当前应用程序的top activity
	 * @param context
	 * @param className
	 * @return true 表示是；false 表示否
	 */
	public static boolean isTopActivity(Context context, String className) {
		boolean retVal = false;
		List<ActivityManager.RunningTaskInfo> infoList = getRunningTask(context, 1);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : infoList) {
			// The full class name is compared, so className must be fully qualified.
			if (runningTaskInfo.topActivity.getClassName().equals(className)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * 获取指定上下文的前台任务列表信息，num未使用，始终只取第一个任务
	 * @param context
	 * @return
	 */
	public static List<ActivityManager.RunningTaskInfo> getRunningTask(Context context, int num) {
		
		if (context != null) {
			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The count is fixed at 1, so num has no effect. A null context returns null.
			List<ActivityManager.RunningTaskInfo> infoList = activityManager.getRunningTasks(1);
			return infoList;
		}
		return null;
	}
}
