/*
 * Plain holder for one name string, read and written through its getter and setter.
 */
package com.sellavel.workscoming.bean;

/**
 * 首页搜索中一条搜索项，只有名称
 */
public class AddSearchBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
