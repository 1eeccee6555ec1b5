/*
 * Records one job application or order entry with its company, price, salary, and a state code
 * plus its display name.
 */
package com.sellavel.workscoming.bean.jobs;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class JobRecordBean extends ItemBaseBean {
    public static final int STATE_FAILURE = 0;
    public static final int STATE_SUCCESSFUL = 1;//面试成功
    public static final int STATE_ONGOING = 2;
    public static final int STATE_OTHER = -1;//其他情况


    public String time = "";
    public String logoUrl = "";
    public String companyName = "";//公司名字
    /**
     * Starts at STATE_OTHER (-1), which is distinct from failure at 0, so a record whose state is
     * never set reads as other.
     */
    public int state = STATE_OTHER;
    public String stateName = "";//状态的名字
    public String position = "";//发包内容
    public String price = "";//订单的价格
    public String salary = "";//工资（包/月）
    public String id = "";//后台的数据id
    public boolean isStop = false;//岗位是否停岗
}
