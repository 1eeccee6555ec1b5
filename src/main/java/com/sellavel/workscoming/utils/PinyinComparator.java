/*
 * Orders Friends by pinyin: an entry whose first letter, upper-cased, is outside A–Z sorts behind
 * all letters and ties with other such entries.
 */
package com.sellavel.workscoming.utils;

import com.sellavel.workscoming.bean.Friends;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Friends> {
    @Override
    public int compare(Friends lhs, Friends rhs) {
        return sort(lhs, rhs);
    }

    private int sort(Friends lhs, Friends rhs) {
        int lhs_ascii = lhs.getFirstPinYin().toUpperCase().charAt(0);
        int rhs_ascii = rhs.getFirstPinYin().toUpperCase().charAt(0);
        // 判断若遇到特殊符号
        if (lhs_ascii < 65 || lhs_ascii > 90) {
            return (rhs_ascii < 65 || rhs_ascii > 90) ? 0 : 1;
        } else if (rhs_ascii < 65 || rhs_ascii > 90) {
            return -1;
        } else {
            // Both start with A–Z, so the full pinyin strings decide, compared as given without
            // upper-casing.
            return lhs.getPinYin().compareTo(rhs.getPinYin());
        }
    }
}
