/*
 * Binds TaskBean entries to ListView rows showing the poster's avatar, name, reward, category,
 * title, task time, place, publish time, distance and a horizontal strip of description images.
 * getView reuses rows through a ViewHolder kept in the view's tag. It also highlights rows whose
 * bean reports clicked and gives the last row extra bottom padding. Each row's layout gets the
 * shared click listener with its position as its tag, so that listener can find the bean in the
 * list returned by getTasks. A text field falls back to "无数据" when isStringNull matches, and the
 * image strip is filled by the nested MyAdapter or hidden when the list is empty.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.DisplayUtil;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    private Context context;
    /**
     * setTasks swaps this list out wholesale; getCount and getView read whichever list is held at
     * the moment they are called.
     */
    private List<TaskBean> tasks;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    
    
    public List<TaskBean> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskBean> tasks) {
		this.tasks = tasks;
	}

	public TaskListAdapter(Context context, List<TaskBean> tasks, View.OnClickListener onClickListener) {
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
        // No item object or id is exposed here; the row's position is instead carried as the
        // layout's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // The background is set in both branches because rows are recycled; for example, a grey
        // row scrolled off and reused for an unclicked task returns to white.
        if(tasks.get(position).isClicked()){
        	holder.layout.setBackgroundColor(Color.LTGRAY);
        }else{
        	holder.layout.setBackgroundColor(Color.WHITE);
        }
        // Only the last position gets 12dp of bottom padding, converted to pixels by DisplayUtil;
        // every other row is reset to zero so a recycled last row does not carry the gap.
        if (position==tasks.size()-1) {
        	convertView.setPadding(0, 0, 0, DisplayUtil.dp2px(context, 12));
		}else{
			convertView.setPadding(0, 0, 0, 0);
		}
        // A new horizontal LinearLayoutManager is attached on every bind, replacing any manager
        // left on a recycled row's RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);
        holder.layout.setOnClickListener(onClickListener);
        // The position stored as the tag is how the shared listener tells which row was clicked.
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
        List<String> imageLists = tasks.get(position).getDescriptionImg();
        // getDescriptionImg must return a non-null list. An empty list hides the strip; otherwise
        // a new MyAdapter is set for this task's images.
        if (imageLists.size()<=0) {
        	holder.recyclerView.setVisibility(View.GONE);
		}else{
			holder.recyclerView.setVisibility(View.VISIBLE);
			holder.recyclerView.setAdapter(new MyAdapter(tasks.get(position).getDescriptionImg()));
		}
        if (!isStringNull(getImg)) {
            ImageLoader.getInstance().displayImage(getImg, holder.head, Confirg.options);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.head, Confirg.options);
        }
        
        
        if (isStringNull(getName)) {
            holder.name.setText("无数据");
        } else {
            holder.name.setText(getName);
        }

        if (isStringNull(getReward)) {
            holder.money.setText("无数据");
        } else {
            // The reward gets a ¥ prefix, so "50" shows as ¥50.
            holder.money.setText("¥" + getReward);
        }

        if (isStringNull(getType)) {
            holder.text2.setText("无数据");
        } else {
            holder.text2.setText(getType);
        }
        if (isStringNull(getTitle)) {
            holder.title.setText("无数据");
        } else {
            holder.title.setText(getTitle);
        }

        // Task time and place get a label in front of the value; a missing value shows only the
        // placeholder, with no label.
        if (isStringNull(getTaskTime)) {
            holder.time.setText("无数据");
        } else {
            holder.time.setText("时间：" + getTaskTime);
        }

        if (isStringNull(getPlace)) {
            holder.address.setText("无数据");
        } else {
            holder.address.setText("地址：" + getPlace);
        }

        if (isStringNull(getTime)) {
            holder.fb_time.setText("无数据");
        } else {
            holder.fb_time.setText(getTime);
        }

        if (isStringNull(getDistance)) {
            holder.distance.setText("无数据");
        } else {
            // The distance is shown as given with km appended, so "1.2" becomes 1.2km; no unit
            // conversion happens here.
            holder.distance.setText(getDistance + "km");
        }


        return convertView;
    }

    private class ViewHolder {
        /**
         * 布局
         */
        View layout;
        /**
         * 雇主头像
         */
        ImageView head;
        /**
         * 雇主名称
         */
        TextView name;
        /**
         * 金额
         */
        TextView money;
        /**
         * 分类
         */
        TextView text2;
        /**
         * 任务标题
         */
        TextView title;
        /**
         * 任务时间
         */
        TextView time;
        /**
         * 工作地点
         */
        TextView address;
        /**
         * 发布时间
         */
        TextView fb_time;
        /**
         * 距离
         */
        TextView distance;

        /**
         * Horizontal strip for the task's description images, filled by MyAdapter.
         */
        RecyclerView recyclerView;
    }

    /**
     * Null, the empty string and the literal text "null" all count as missing, so a value that
     * arrives as "null" still shows the placeholder.
     */
    private boolean isStringNull(String string) {
        if (string == null || "".equals(string) || "null".equals(string)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adapter for one task's description images; it keeps the list it was given and inflates
     * item_image rows using the outer adapter's context.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> imgs;

        public MyAdapter(List<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            String path = imgs.get(i);
            // A null path starts no load and leaves the image view untouched.
            if (path!=null) {
            	ImageLoader.getInstance().displayImage(imgs.get(i), holder.imageView);
			}
            
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                // The image view is found once, when the holder is built, and reused on each bind.
                imageView = (ImageView) itemView.findViewById(R.id.imageView1);
            }
        }
    }
}
