/*
 * Holds a person's verification record: name, id and photo, plus a status code that stays at
 * STATE_OTHER (-1) until it is set to failure 0, success 1 or ongoing 2.
 */
package com.sellavel.workscoming.bean.person;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 *  个人/个人认证状态
 */

public class CertificationPerson extends ItemBaseBean {
    public static final int STATE_OTHER = -1;
    public static final int STATE_FAILURE = 0;
    public static final int STATE_SUCCESSFUL = 1;
    public static final int STATE_ONGOING = 2;
    public String personName = "";
    public String personId = "";
    public String personPhoto = "";
    public int state = STATE_OTHER;
}
