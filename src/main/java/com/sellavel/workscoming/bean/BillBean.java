/*
 * Mutable record of one bill entry with four String fields and no validation.
 */
package com.sellavel.workscoming.bean;

/**
 * 账单中的一条收支记录：标题、金额、时间与状态
 */
public class BillBean {
    private String title;
    /**
     * money is text rather than a number, so summing or comparing amounts needs parsing by the
     * caller; null or empty values pass through unchanged.
     */
    private String money;
    private String time;
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
