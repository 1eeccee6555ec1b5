/*
 * Binds TaskPublishBean entries to ListView rows showing an image, a title, a publish time and a
 * count badge. getView reuses rows through a ViewHolder held in the view's tag and rewrites every
 * field from the entry. When isStringNull matches, it clears the image or text instead. The
 * receive count is parsed as an integer and decides the badge: hidden when zero or missing, shown
 * otherwise.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.TaskPublishBean;
import com.sellavel.workscoming.utils.Confirg;

import java.util.List;

public class TaskPublishListAdapter1 extends BaseAdapter {

    private Context context;
    private List<TaskPublishBean> tasks;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public TaskPublishListAdapter1(Context context, List<TaskPublishBean> tasks, View.OnClickListener onClickListener) {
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
        // getItem returns null and getItemId returns zero for every position, so rows are not
        // identified through the adapter.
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
            convertView = inflater.inflate(R.layout.item_task_publish1, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_taskPublish_image1);
            holder.title = (TextView) convertView.findViewById(R.id.iv_taskPublish_text1);
            holder.time = (TextView) convertView.findViewById(R.id.iv_taskPublish_text2);
            holder.tag1 = (TextView) convertView.findViewById(R.id.iv_taskPublish_text3);
            holder.line = convertView.findViewById(R.id.iv_taskPublish_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String getHead = tasks.get(position).getTaskimg();
        String getTitle = tasks.get(position).getTitle();
        String getAddTime = tasks.get(position).getTime();
        String getNum = tasks.get(position).getReceive_num();


        // Missing fields are cleared here and no placeholder text is written.
        if (!isStringNull(getHead)) {
            ImageLoader.getInstance().displayImage(getHead, holder.img, Confirg.options);
        } else {
            // Cancelling before clearing stops a pending load for the previous entry from filling
            // this recycled row.
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(null);
        }

        if (!isStringNull(getTitle)) {
            holder.title.setText(getTitle);
        } else {
            holder.title.setText("");
        }

        // The time gets a "发布时间：" label in front; a missing time clears the text rather than
        // showing the label alone.
        if (!isStringNull(getAddTime)) {
            holder.time.setText("发布时间：" + getAddTime);
        } else {
            holder.time.setText("");
        }

        if(!isStringNull(getNum)){
            // Once past isStringNull, getNum must be a decimal integer string; anything else makes
            // Integer.parseInt throw NumberFormatException out of getView.
            int num = Integer.parseInt(getNum);
            // Zero hides the badge; any other number, for example "3", shows it with that same
            // text.
            if(num == 0){
                holder.tag1.setVisibility(View.GONE);
            }else{
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(getNum);
            }
        } else {
            holder.tag1.setVisibility(View.GONE);
        }
        
        

        return convertView;
    }

    private class ViewHolder {
        /** 布局 */
        View layout;
        /** 图片 */
        ImageView img;
        /** 标题 */
        TextView title;
        /** 时间 */
        TextView time;
        /** 标签 */
        TextView tag1;
        /**分割线*/
        View line;
    }

    /**
     * Null, the empty string and the literal text "null" all count as missing.
     */
    private boolean isStringNull(String string) {
        if (string == null || "".equals(string) || "null".equals(string)) {
            return true;
        } else {
            return false;
        }
    }
}
