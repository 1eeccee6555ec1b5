/*
 * Builds the page views for an image carousel, one ImageView per URL. When there are several
 * images, an extra page at each end lets paging wrap around.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的页面
 */
public class AddImages {

    /**
     * 每张图一页。多于一张时首尾各加一页用于循环：第 0 页显示最后一张，第 N+1 页显示第一张，
     * 例如 3 张图得到 5 页：3,1,2,3,1
     */
    public static ArrayList<View> addImageDatas(Context context, List<String> images) {
        ArrayList<View> views = new ArrayList<>();
        int size = images.size();
        // A single image gets no extra pages because there is nothing to wrap to, and an empty
        // list gives no pages at all.
        if (size == 1) {
            views.add(imageView(context, images.get(0)));
        } else if (size > 1) {
            views.add(imageView(context, images.get(size - 1)));
            for (String image : images) {
                views.add(imageView(context, image));
            }
            views.add(imageView(context, images.get(0)));
        }
        return views;
    }

    private static ImageView imageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each view starts loading its image as soon as it is built, before it is ever shown.
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
