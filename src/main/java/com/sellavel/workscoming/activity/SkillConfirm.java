/*
 * Lists the logged-in user's skill certificates and lets them delete one by swiping a row or add
 * one through SkillBooksAdd. The list is requested in onResume, so it is fetched on first display
 * and again after returning from the add screen. List and delete requests both go through
 * uploadByxUtils with a type tag that parsonJson uses to pick a parser. The parsers reach the UI
 * only through myHandler codes: 3/4 for delete and 70/71 for the list. skillBooksList is shared by
 * the parsers, the handler and the adapter, and an include_skill placeholder replaces the list
 * when it is empty.
 */
package com.sellavel.workscoming.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.SkillBooksListAdapter;
import com.sellavel.workscoming.bean.SkillBooksBean;
import com.sellavel.workscoming.swipelistview.SwipeMenu;
import com.sellavel.workscoming.swipelistview.SwipeMenuCreator;
import com.sellavel.workscoming.swipelistview.SwipeMenuItem;
import com.sellavel.workscoming.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技能证书
 */
public class SkillConfirm extends BaseActivity {

    /**
     * Backing list handed to the adapter; it is only changed in place (clear, add, remove) so
     * notifyDataSetChanged shows the changes.
     */
    private List<SkillBooksBean> skillBooksList = new ArrayList<SkillBooksBean>();

    private TextView title;
    private Context context;
    private SwipeMenuListView listView;

    /**
     * Id of the row being deleted, kept so handler case 3 can remove that row once the server
     * confirms.
     */
    private String deleteId;

    private SkillBooksListAdapter booksListAdapter;

    /**
     * Empty-state view shown by updateView when there are no certificates.
     */
    private View include_skill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_confirm);
        context = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after an add.
        doApply();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {

        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("技能认证");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.btn_skill_add).setOnClickListener(this);

        include_skill = findViewById(R.id.include_skill);

        listView = (SwipeMenuListView) findViewById(R.id.lv_skill_confirm);
        // The adapter gets the same list object that the parsers fill.
        booksListAdapter = new SkillBooksListAdapter(this, skillBooksList, null);

        listView.setAdapter(booksListAdapter);
        // Placeholder stays hidden until the first response decides between list and empty view.
        include_skill.setVisibility(View.GONE);

        // Every row gets one red "delete" item 80 dp wide, so index 0 is the only menu index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://删除
                        // The swipe position indexes skillBooksList directly; the row is removed
                        // locally only after the server confirms.
                        String id = skillBooksList.get(position).getCredentialId();
                        deleteId = id;
                        doDeleteBook(id);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.btn_skill_add:
                intent = new Intent(SkillConfirm.this, SkillBooksAdd.class);
                // No result is read here; the list refresh comes from onResume when this screen
                // returns.
                startActivityForResult(intent, 123);
                break;
            default:
                break;
        }
    }


    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density and truncates, e.g. 80 dp at density 1.5
        // gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * 请求列表
     */
    private void doApply() {
        RequestParams params = new RequestParams();
        // Lists certificates for the logged-in user id; the response is handled under the
        // "doApply" tag.
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());

        uploadByxUtils(params, "http://api.example/Admin/Interface/credential_list", "doApply");
    }

    /**
     * 删除
     *
     * @param id
     */
    private void doDeleteBook(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        // Identifies the certificate to delete; the reply comes back under the "doDeleteBook" tag.
        params.addBodyParameter("credentialId", id);

        uploadByxUtils(params, "http://api.example/Admin/Interface/del_credential", "doDeleteBook");
    }


    private String TAG = "SkillConfirm";

    /**
     * 使用xUtils上传
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();

        // The progress dialog covers both list and delete requests and is closed in both
        // callbacks.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG + "====" + responseInfo.result.toString());
                String result = responseInfo.result.toString();
                if (result != null) {
                    parsonJson(result, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i("info", "onFailure: " + error.getExceptionCode() + ":"
                        + msg);
                // For either request type a failure sends 70, which only re-renders the current
                // list.
                myHandler.sendEmptyMessage(70);
            }
        });
    }

    protected void parsonJson(String result, String type) {
        // Sends the list response to parsonJsonResult and the delete response to
        // parsonDeleteResult; any other tag is ignored.
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        } else if ("doDeleteBook".equals(type)) {
            parsonDeleteResult(result);
        }
    }

    private void parsonDeleteResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            // Only a literal "1" confirms deletion; any other value or a parse error sends 4.
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(3);
            } else {
                myHandler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(4);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                // Old rows are cleared only after a "1" result, so a failed reply keeps the
                // previous list.
                skillBooksList.clear();
                JSONArray info = obj.optJSONArray("info");
                // If "info" is missing, info.length() throws, the catch sends 70, and the already
                // cleared list shows as empty.
                for (int i = 0; i < info.length(); i++) {
                    SkillBooksBean bean = new SkillBooksBean();
                    JSONObject json = info.optJSONObject(i);
                    // Only the id, title and first picture are copied from each entry.
                    bean.setCredentialId(json.optString("credentialId"));
                    bean.setTitle(json.optString("title"));
                    bean.setPic1(json.optString("pic1"));
                    skillBooksList.add(bean);
                }

                myHandler.sendEmptyMessage(71);
            } else {
                myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(70);
        }
    }


    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    for (int i = 0; i < skillBooksList.size(); i++) {
                        // Removes the first row whose id equals deleteId, then stops.
                        if (skillBooksList.get(i).getCredentialId().equals(deleteId)) {
                            skillBooksList.remove(i);
                            break;
                        }
                    }
                    booksListAdapter.notifyDataSetChanged();
                    Toast.makeText(SkillConfirm.this, "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(SkillConfirm.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                // The list is re-rendered after both success and failure, so a failure shows
                // whatever rows remain.
                case 70:
                    updateView();
                    break;
                case 71:
                    updateView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void updateView() {
        // A non-empty list hides the placeholder and refreshes the adapter; an empty one hides the
        // list and shows the placeholder.
        if (skillBooksList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            include_skill.setVisibility(View.GONE);
            booksListAdapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            include_skill.setVisibility(View.VISIBLE);
        }
    }
}
