/*
 * Adds nothing to the title bean, but because equals compares classes it is never equal to a plain
 * title bean.
 */
package com.sellavel.workscoming.bean;

public class OrderTypeTitleLableBean extends OrderTypeTitleBean {
}
