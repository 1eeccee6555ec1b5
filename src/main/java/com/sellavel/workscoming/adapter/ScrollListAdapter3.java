/*
 * Renders task listings from TaskBean records as ListView rows, each with the poster's avatar and
 * name, reward, category, title, task time, place, publish time, distance and a horizontal strip
 * of description images. getView reuses rows via a ViewHolder tag, then configures the nested
 * RecyclerView with a fresh horizontal LinearLayoutManager and a new inner MyAdapter for that
 * row's image list. Taps on the row layout go to the caller's listener with the position as the
 * layout tag, while taps on an image open ShowImageDetail with the whole image list and the tapped
 * index.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.ShowImageDetail;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.DisplayUtil;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScrollListAdapter3 extends BaseAdapter {
    private Context context;
    private List<TaskBean> tasks;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public ScrollListAdapter3(Context context, List<TaskBean> tasks, View.OnClickListener onClickListener) {
        this.context = context;
        this.tasks = tasks;
        inflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_frag1_add_list4, null);
            holder.layout = convertView.findViewById(R.id.layout_item_frag1_list4);
            holder.head = (ImageView) convertView.findViewById(R.id.item_frag1_list3_head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.fb_time = (TextView) convertView.findViewById(R.id.fb_time);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.list4_recyclerView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row gets 12dp of bottom padding, converted to pixels by DisplayUtil.dp2px;
        // other rows are reset to zero because a recycled last row would otherwise keep its
        // padding.
        if (position == tasks.size() - 1) {
            convertView.setPadding(0, 0, 0, DisplayUtil.dp2px(context, 12));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // A new horizontal layout manager is built on every bind and replaces the one already set
        // on the recycled RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.layout.setOnClickListener(onClickListener);
        // The position tag lets the shared listener identify the tapped task; it is rewritten on
        // every bind because the row may be recycled from another position.
        holder.layout.setTag(position);

        String getImg = tasks.get(position).getPersonImg();
        String getName = tasks.get(position).getPersonName();
        String getReward = tasks.get(position).getReward();
        String getType = tasks.get(position).getClassification();
        String getTitle = tasks.get(position).getTaskTitle();
        String getTaskTime = tasks.get(position).getTaskTime();
        String getPlace = tasks.get(position).getPlace();
        String getTime = tasks.get(position).getTime();
        String getDistance = tasks.get(position).getDistance();
        List<String> imgs = tasks.get(position).getDescriptionImg();


        // With no description images the strip is hidden; otherwise a new MyAdapter wraps this
        // task's list, so the strip shows the current row's images rather than those of the row's
        // previous entry.
        if (imgs.size() <= 0) {
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            MyAdapter adapter = new MyAdapter(imgs);
            holder.recyclerView.setAdapter(adapter);
        }

        if (StringUtil.isEmpty(getImg)) {
            holder.head.setImageResource(R.mipmap.img_hometouxiang1);
        } else {
            ImageLoader.getInstance().displayImage(getImg, holder.head, Confirg.options);
        }

        if (StringUtil.isEmpty(getName)) {
            holder.name.setText("无数据");
        } else {
            holder.name.setText(getName);
        }

        if (StringUtil.isEmpty(getReward)) {
            holder.money.setText("无数据");
        } else {
            // The reward gets a currency sign in front, so "30" is shown as ¥30.
            holder.money.setText("¥" + getReward);
        }

        if (StringUtil.isEmpty(getType)) {
            holder.text2.setText("无数据");
        } else {
            holder.text2.setText(getType);
        }

        if (StringUtil.isEmpty(getTitle)) {
            holder.title.setText("无数据");
        } else {
            holder.title.setText(getTitle);
        }

        if (StringUtil.isEmpty(getTaskTime)) {
            holder.time.setText("无数据");
        } else {
            holder.time.setText("时间：" + getTaskTime);
        }

        if (StringUtil.isEmpty(getPlace)) {
            holder.address.setText("无数据");
        } else {
            holder.address.setText("地址：" + getPlace);
        }

        if (StringUtil.isEmpty(getTime)) {
            holder.fb_time.setText("无数据");
        } else {
            holder.fb_time.setText(getTime);
        }

        if (StringUtil.isEmpty(getDistance)) {
            holder.distance.setText("无数据");
        } else {
            // The distance must be a decimal number, since Double.parseDouble throws on anything
            // else. Values below 0.01 show the nearby label, so "0.005" shows that label while
            // "1.5" shows 1.5km.
            if (Double.parseDouble(getDistance) < 0.01) {
                holder.distance.setText("附近");
            } else {
                holder.distance.setText(getDistance + "km");
            }
        }
        return convertView;
    }

    private class ViewHolder {
        View layout;
        ImageView head;
        TextView name;
        TextView money;
        TextView text2;
        TextView title;
        TextView time;
        TextView address;
        TextView fb_time;
        TextView distance;
        RecyclerView recyclerView;

    }

    /**
     * Feeds one task's image URLs to the horizontal RecyclerView, one item per URL, and starts the
     * image viewer on tap. It uses the outer adapter's context both for inflation and for starting
     * the activity.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> imgs;

        public MyAdapter(List<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so the root's layout params from the XML are
            // not applied at inflation time.
            View view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            String imgPath = imgs.get(position);
            // A null URL skips the load call; the click listener below is still attached.
            if (imgPath != null) {
                ImageLoader.getInstance().displayImage(imgs.get(position), viewHolder.imageView);
            }
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The images are copied into an ArrayList because putStringArrayListExtra
                    // takes that type; ShowImageDetail receives them under "paths" with the tapped
                    // position under "index".
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.addAll(imgs);
                    Intent intent = new Intent();
                    intent.setClass(context, ShowImageDetail.class);
                    intent.putStringArrayListExtra("paths", imageUrls);
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The item count follows the size of the list given at construction.
            return imgs.size();
        }

        /**
         * Holds the single ImageView of the item_image layout, found once when the holder is
         * created.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView1);
            }
        }
    }
}
