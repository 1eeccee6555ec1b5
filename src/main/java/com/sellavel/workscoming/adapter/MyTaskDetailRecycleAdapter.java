/*
 * Shows task description images in a horizontal strip. It uses the same view factory and holder as
 * MyPublicTaskRecycleAdapter, but handles clicks only.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.adapter.MyPublicTaskRecycleAdapter.ImageHolder;

import java.util.List;

/**
 * 任务详情中描述图片的横向列表。每张图片的 id 为 item_publishTask_image，tag 为它在列表中的位置，
 * 点击交给传入的监听（页面据此打开大图）
 */
public class MyTaskDetailRecycleAdapter extends RecyclerView.Adapter<ImageHolder> {

    private Context context;
    private List<String> paths;
    private View.OnClickListener onClickListener;

    public MyTaskDetailRecycleAdapter(Context context, List<String> paths, View.OnClickListener onClickListener) {
        this.context = context;
        this.paths = paths;
        this.onClickListener = onClickListener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views come from the shared factory, so their size, id and click handling match the
        // publish page.
        return new ImageHolder(MyPublicTaskRecycleAdapter.imageView(context, onClickListener));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setTag(position);
        // Paths go to the loader unchanged, so they must already be URIs it understands; the
        // publish adapter, by contrast, adds the schemes itself.
        ImageLoader.getInstance().displayImage(paths.get(position), holder.image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
