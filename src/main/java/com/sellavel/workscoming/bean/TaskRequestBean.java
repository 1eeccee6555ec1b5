/*
 * Serializable holder of six string fields and one boolean flag, each written and read through
 * plain accessors, plus a toString that builds a one-line text form of the strings.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

public class TaskRequestBean implements Serializable {

    private String nickname;
    private String headimg;
    private String charge;
    private String addtime;
    private String receiveid;
    private String userid;
    /**
     * Stays false until setAgreeBtnHide is called; keeping the is-prefix on the field gives the
     * JavaBeans boolean accessor pair isAgreeBtnHide and setAgreeBtnHide.
     */
    private boolean isAgreeBtnHide;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getReceiveid() {
        return receiveid;
    }

    public void setReceiveid(String receiveid) {
        this.receiveid = receiveid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isAgreeBtnHide() {
        return isAgreeBtnHide;
    }

    public void setAgreeBtnHide(boolean agreeBtnHide) {
        isAgreeBtnHide = agreeBtnHide;
    }

    @Override
    public String toString() {
        // Only headimg is printed without quotes, and the boolean flag is left out, so two beans
        // differing only in that flag print the same text.
        return "TaskRequestBean{" +
                "nickname='" + nickname + '\'' +
                ", headimg=" + headimg +
                ", charge='" + charge + '\'' +
                ", addtime='" + addtime + '\'' +
                ", receiveid='" + receiveid + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }
}
