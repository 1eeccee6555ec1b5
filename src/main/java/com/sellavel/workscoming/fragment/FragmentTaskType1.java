/*
 * onCreateView reads the page's type list once, and both the adapter and the click handler index
 * into that list by position. The list must therefore stay unchanged while the grid is shown. The
 * grid and every cell are built in code, and a ViewHolder tagged on each cell lets scrolled-off
 * cells be reused.
 */
package com.sellavel.workscoming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.TaskTypeChildBean;

import java.util.List;

/**
 * 任务类型的一页图标，每行四个；参数 "tasks" 为这一页的类型列表。点选一个类型与点选下方的大类列表一样，
 * 以结果码 340 和它的 "id" 回到打开类型页的页面
 */
public class FragmentTaskType1 extends Fragment implements AdapterView.OnItemClickListener {

    private List<TaskTypeChildBean> tasks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs a "tasks" argument: with no arguments getArguments() returns null and this line
        // throws. A null list makes getCount throw later.
        tasks = (List<TaskTypeChildBean>) getArguments().getSerializable("tasks");
        GridView grid = new GridView(getActivity());
        // Four columns, so 9 types give two full rows plus one cell in a third row.
        grid.setNumColumns(4);
        grid.setAdapter(new TypeAdapter());
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The grid position equals the list index, since getItem uses the position unchanged.
        intent.putExtra("id", tasks.get(position).getId());
        // The result must be set before finish(); a result set after finishing is not delivered.
        getActivity().setResult(340, intent);
        getActivity().finish();
    }

    private int dp(int value) {
        // Unlike ProgressDialog's dp, this truncates rather than rounds: 8dp at density 1.33 is
        // 10.64, which becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is built only when the grid has no recycled view to offer. The holder is
            // stored as the cell's tag so that reuse skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.setPadding(0, dp(8), 0, dp(8));
                holder.icon = new ImageView(getActivity());
                layout.addView(holder.icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
                holder.name = new TextView(getActivity());
                holder.name.setGravity(Gravity.CENTER);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.name.setTextColor(getResources().getColor(R.color.textcolor));
                layout.addView(holder.name);
                convertView = layout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon and name are set on every bind, recycled or not, so a reused cell never keeps
            // the previous type's content.
            holder.icon.setImageResource(tasks.get(position).getImageRes());
            holder.name.setText(tasks.get(position).getName());
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
