/*
 * Plain public-field holder for one filter choice, filled directly by callers.
 */
package com.sellavel.workscoming.activity.newjobs.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 筛选Bean
 */

public class SelectManagerListBean extends ItemBaseBean {
    public String value;
    public String jobId;
    public String typeName;
    public String typeId;
    public String jobName;
    public String title;
}
