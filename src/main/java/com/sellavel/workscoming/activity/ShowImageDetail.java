/*
 * Turns the older screens' extras into ImageDetailActivity's by rewriting the launching intent
 * before super.onCreate, which then reads the path array and index from it.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sellavel.workscoming.activity.other.ImageDetailActivity;

import java.util.ArrayList;

/**
 * 旧页面的查看大图：它们传来图片路径列表 "paths" 和起始位置 "index"，这里换成
 * {@link ImageDetailActivity} 的参数，由它显示
 */
public class ShowImageDetail extends ImageDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("paths");
        intent.putExtra(ARG_IMAGE_PATHES, paths.toArray(new String[paths.size()]));
        // A missing index starts at the first image.
        intent.putExtra(ARG_IMAGE_INDEX, intent.getIntExtra("index", 0));
        super.onCreate(savedInstanceState);
    }
}
