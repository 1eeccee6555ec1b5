/*
 * One subtitle under a publish-page category: its parent title, subtitle text, image URL, id and
 * hot marker. The no-argument constructor fills in placeholder values, and toString lists every
 * field.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**发布页面分类标题的子标题集合
 */

public class newOrderTypeSubTitleBean extends ItemBaseBean {
    public String typeTitle = "";
    public String subTitle = "";
    public String subImageUrl = "";
    public String id = "";
    public String hot = "";

    public newOrderTypeSubTitleBean(String typeTitle, String subTitle, String subImageUrl, String id, String hot) {
        this.typeTitle = typeTitle;
        this.subTitle = subTitle;
        this.subImageUrl = subImageUrl;
        this.id = id;
        this.hot = hot;
    }

    public newOrderTypeSubTitleBean() {
        // The id defaults to "-1" while every other field is an empty string.
        this("", "", "", "-1", "");
    }

    @Override
    public String toString() {
        // Builds the output in the form newOrderTypeSubTitleBean{typeTitle='…', subTitle='…', …}
        // with each value in quotes.
        final StringBuffer sb = new StringBuffer("newOrderTypeSubTitleBean{");
        sb.append("typeTitle='").append(typeTitle).append('\'');
        sb.append(", subTitle='").append(subTitle).append('\'');
        sb.append(", subImageUrl='").append(subImageUrl).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", hot='").append(hot).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
