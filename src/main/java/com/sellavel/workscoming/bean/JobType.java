/*
 * Stores one name; it has a setter and no getter.
 */
package com.sellavel.workscoming.bean;

/**
 * 职位类型的名称
 */
public class JobType {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
