/*
 * Shows the child task types passed in by the caller and returns the one the user taps. initData
 * reads the childs extra before initView builds the adapter from it. A tap marks that item as
 * chosen, and its name and id go back as choose and chooseId with RESULT_OK.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.TaskTypeChildAdapter;
import com.sellavel.workscoming.bean.TaskTypeChildBean;

import java.util.List;

/**
 * 任务子类类型选择界面
 */

public class TaskTypeChildList extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView title;
    private TaskTypeChildAdapter tAdapter;
    private List<TaskTypeChildBean> childs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_type_list);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // The caller must supply childs as a serializable list. initView calls size on it, so the
        // extra has to be present.
        childs = (List<TaskTypeChildBean>) getIntent().getSerializableExtra("childs");
 
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);

        title.setText("任务类型");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_taskType_list);
        // With no children the adapter is never set, so the list shows nothing and there are no
        // rows to tap.
        if (childs.size() > 0) {
            tAdapter = new TaskTypeChildAdapter(TaskTypeChildList.this, childs, null);
            listView.setAdapter(tAdapter);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tapped index is set as chosen and every other index is cleared, so at most one
        // child is marked.
        for (int i = 0; i < childs.size(); i++) {
            if (i == position) {
                childs.get(i).setChoose(true);
            } else {
                childs.get(i).setChoose(false);
            }
        }
        tAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("choose", childs.get(position).getName());
        intent.putExtra("chooseId", childs.get(position).getId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
