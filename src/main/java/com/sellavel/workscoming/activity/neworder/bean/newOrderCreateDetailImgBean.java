/*
 * An entry in the create-order picture list, holding the source path, the compressed path and the
 * image id. The int constructor writes the inherited type field, TYPE_ADD or TYPE_IMG, while the
 * no-argument form leaves type as the base class sets it.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**创建发布的图片集合bean
 */

public class newOrderCreateDetailImgBean extends ItemBaseBean {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMG = 2;
    public String originallyPath; //源文件地址
    public String smallPath; //压缩后的文件地址
    public String imgId; //服务器传回的图片id

    public newOrderCreateDetailImgBean(int type) {
        this.type = type;
    }

    public newOrderCreateDetailImgBean() {
    }
}
