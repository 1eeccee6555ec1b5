/*
 * Serializable pair of two Strings, either built empty and filled by setters or set at once by the
 * two-argument constructor.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 名称-值 对，如筛选项的显示名称与提交值
 */
public class StringNameValueBean implements Serializable {
    private String name;
    private String value;

    /**
     * Declared explicitly because the two-argument constructor would otherwise remove the default
     * one; both fields start null.
     */
    public StringNameValueBean() {
    }

    public StringNameValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
