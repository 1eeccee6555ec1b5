package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PingYinUtilTest {

    @Test
    public void chineseBecomesLowerCaseToneLessPinyinAndTheRestStays() {
        assertEquals("zhangsan", PingYinUtil.getPingYin("张三"));
        // ü is written v
        assertEquals("lvbu", PingYinUtil.getPingYin("吕布"));
        assertEquals("lisia", PingYinUtil.getPingYin("李四a"));
        // names that do not start with a letter sort under "#"
        assertEquals("#1", PingYinUtil.getPingYin("#1"));
        assertEquals("Tom", PingYinUtil.getPingYin("Tom"));
    }
}
