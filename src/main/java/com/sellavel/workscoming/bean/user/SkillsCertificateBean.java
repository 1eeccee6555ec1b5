package com.sellavel.workscoming.bean.user;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 技能证书实体
 */

public class SkillsCertificateBean extends ItemBaseBean {
    /**
     * code       图片地址id
     * imageUrl   图片地址
     * id         id
     * name       证书名称
     * state      0=>审核中    -1=>审核失败  1=>审核通过
     */
    public String code;
    public String imageUrl;
    public String id;
    public String name;
    public int state;
    /**
     * Values for state: 0 while under review, -1 when rejected, 1 when approved.
     */
    public static final int STATE_REVIEW = 0;
    public static final int STATE_FAILURE = -1;
    public static final int STATE_SUCCESSFUL = 1;

}
