/*
 * Mutable holder of three String fields, each with a getter and setter and no validation.
 */
package com.sellavel.workscoming.bean;

/**
 * 一本技能证书：证书 id、名称与证书图片
 */
public class SkillBooksBean {
    private String credentialId;
    private String title;
    /**
     * pic1 holds a single image reference as text; no loading or checking happens here.
     */
    private String pic1;

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
