/*
 * Shows a horizontal strip of thumbnails from a list of path strings. Each path is turned into a
 * URI that Universal Image Loader accepts, and then the loader draws it. Each holder wraps one
 * ImageView built by the shared imageView helper. Binding stores the position in the view's tag,
 * so the page's click and long-click listeners can tell which entry was touched.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;

import java.util.List;

/**
 * 发布任务、投诉等页面的横向图片列表。imagePaths 中是本地图片路径或网络地址，纯数字的一项是图片资源 id
 * (页面放在末尾的"添加图片"占位)。每张图片的 id 为 item_publishTask_image，tag 为它在列表中的位置，
 * 点击和长按交给页面传入的监听(长按监听可为 null)。imageRes 各页面都传空表，不参与显示。
 */
public class MyPublicTaskRecycleAdapter extends RecyclerView.Adapter<MyPublicTaskRecycleAdapter.ImageHolder> {

    private Context context;
    /**
     * Read by reference on every bind, so the page edits this list and notifies the adapter to
     * change the strip.
     */
    private List<String> imagePaths;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public MyPublicTaskRecycleAdapter(Context context, List<Integer> imageRes, List<String> imagePaths,
                                      View.OnClickListener onClickListener,
                                      View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = imageView(context, onClickListener);
        // This is set on each view as it is created, so passing null leaves long presses
        // unhandled.
        image.setOnLongClickListener(onLongClickListener);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Reset on every bind, because a recycled view still carries the position of its previous
        // entry.
        holder.image.setTag(position);
        ImageLoader.getInstance().displayImage(uri(imagePaths.get(position)), holder.image);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * 图片加载器的地址：资源 id 用 drawable://，本地路径用 file://，网络地址不变
     */
    private static String uri(String path) {
        if (TextUtils.isDigitsOnly(path)) {
            return "drawable://" + path;
        }
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        // Anything else, such as an http address, is passed through unchanged.
        return path;
    }

    /**
     * 横向图片列表(这里与 MyTaskDetailRecycleAdapter 共用)的一张图：80dp 见方、四周 5dp，
     * id 为 item_publishTask_image，点击交给 onClickListener
     */
    static ImageView imageView(Context context, View.OnClickListener onClickListener) {
        ImageView image = new ImageView(context);
        // 80dp square with 5dp margins, which is 160 px and 10 px at density 2.
        int size = dp(context, 80);
        int margin = dp(context, 5);
        // RecyclerView.LayoutParams are used because the view's parent is the RecyclerView.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setId(R.id.item_publishTask_image);
        image.setOnClickListener(onClickListener);
        return image;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Package-visible so that MyTaskDetailRecycleAdapter can use the same holder.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
