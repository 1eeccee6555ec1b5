/*
 * Stand-in for the AMap search SDK's com.amap.api.services.help.InputtipsQuery (not runnable here):
 * the text typed so far and the city to look in (empty: any city).
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
