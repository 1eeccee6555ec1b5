/*
 * Holds the names, ids and avatar images of the top three in a ranking, one field per rank rather
 * than a list.
 */
package com.sellavel.workscoming.bean.home;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class ItemRankingBean extends ItemBaseBean {
    public String firstName, secondName, thirdName;//第一名,第二名,第三名的名字
    public String firstId, secondId, thirdId;//第一名,第二名,第三名的id
    public String firstImg, secondImg, thirdImg;//第一名,第二名,第三名的头像

    /**
     * Chains through the no-argument constructor, so all nine fields are empty strings before type
     * is set.
     */
    public ItemRankingBean(int type) {
        this();
        this.type = type;
    }


    public ItemRankingBean() {
        this("", "", "", "", "", "", "", "", "");
    }

    /**
     * Arguments are grouped by kind rather than by rank: three names, then three ids, then three
     * images.
     */
    public ItemRankingBean(String firstName, String secondName, String thirdName, String firstId, String secondId, String thirdId, String firstImg, String secondImg, String thirdImg) {
        this.firstName = firstName;
        this.secondName = secondName;
        this.thirdName = thirdName;
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.firstImg = firstImg;
        this.secondImg = secondImg;
        this.thirdImg = thirdImg;
    }
}
