/*
 * RecyclerView adapter that shows one image per string in its list, each loaded into an item's
 * ImageView through the Universal Image Loader singleton. onCreateViewHolder inflates the item and
 * finds its image view once, and onBindViewHolder then loads or clears that view for the given
 * position.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;

import java.util.List;

public class TaskImageAdapter extends RecyclerView.Adapter<TaskImageAdapter.MyViewHolder> {

    private List<String> mDatas;
    private LayoutInflater mInflater;
    /**
     * Holds the most recently inflated item view; each onCreateViewHolder call overwrites it.
     */
    View view;

    public TaskImageAdapter(Context context, List<String> datats) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                           int viewType) {
        view = mInflater.inflate(R.layout.item_123, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // The image view is found here rather than in the holder's constructor, so mImg is set
        // only for holders created by this method.
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Null entries are shown empty and no load is started for them.
        if (mDatas.get(i)!=null) {
            ImageLoader.getInstance().displayImage(mDatas.get(i), myViewHolder.mImg);
        } else {
            // Cancelling before clearing stops an earlier load for this reused holder from filling
            // the view after the clear.
            ImageLoader.getInstance().cancelDisplayTask(myViewHolder.mImg);
            myViewHolder.mImg.setImageDrawable(null);
        }
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

    }


}
