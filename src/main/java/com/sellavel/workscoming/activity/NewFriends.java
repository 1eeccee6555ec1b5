/*
 * Shows the logged-in user's pending friend requests in a list, where each row can be accepted in
 * place or opened on a detail screen. doApply posts the user id to the new-friends endpoint.
 * uploadByxUtils sends the request and hands the reply to parsonJson, which routes it by its type
 * string to a parser that refills friendsList and switches between the list and an empty
 * placeholder. Accepting a request posts through doAgree, and a successful reply sends message 3
 * to myHandler, which reloads the list by calling doApply again.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.NewFriendsAdapter;
import com.sellavel.workscoming.bean.Friends;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriends extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView title;
    private ListView listView;
    private NewFriendsAdapter friendsAdapter;
    /**
     * NewFriendsAdapter is built on this list, and parsonJsonResult clears and refills this same
     * instance, so it must not be reassigned or the adapter would keep showing the old one.
     */
    private List<Friends> friendsList=new ArrayList<>();
    private String TAG="NewFriends";
    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;
    /**
     * parsonAgreeResult sets this just before it sends message 4, and the handler turns it into a
     * toast, so the field carries the server text between the two.
     */
    String resultInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        initData();
        initView();

       // This runs after initView because the reply path uses friendsAdapter and the placeholder
       // views, which initView creates.
       doApply();
    }

    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        title= (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("新的朋友");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        listView= (ListView) findViewById(R.id.lv_newFriends);
         friendsAdapter=new NewFriendsAdapter(this, friendsList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must tag each accept button with its row position as an Integer, and
                // that index picks the entry whose friend id and log id are sent.
                Integer index = (Integer) v.getTag();
               String friendId= friendsList.get(index).getFriendid();
              String logId=  friendsList.get(index).getAdd_log_id();
                // Only the friend id is checked; a null add_log_id is still posted.
                if (friendId!=null){
                    doAgree(friendId,logId);
                }
            }
        });
        listView.setAdapter(friendsAdapter);
        listView.setOnItemClickListener(this);
        nodate = findViewById(R.id.include_new_friend);
        iv_nodate = (ImageView)findViewById(R.id.iv_nodate);
        tv_nodate = (TextView)findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_xinpengyouweikong2x);
        tv_nodate.setText("暂无新朋友");
        // The placeholder starts hidden, and updateView shows it only after a reply leaves the
        // list empty.
        nodate.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_main_left:
                this.finish();

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras keys id, msg, add_log_id and class are the ones NewFriendsDetail reads in
        // initData, and the detail screen fetches the profile only when id is not null.
        Intent intent=new Intent(this,NewFriendsDetail.class);
        intent.putExtra("id",friendsList.get(position).getFriendid());
        intent.putExtra("msg",friendsList.get(position).getMsg());
        intent.putExtra("add_log_id",friendsList.get(position).getAdd_log_id());
        intent.putExtra("class","NewFriends");
        System.out.println("id:===="+friendsList.get(position).getMemberid());
        this.startActivity(intent);
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 71 refreshes the list after a load, 3 reloads it after an accepted request, and
            // 4 shows resultInfo; any other code, such as 70 sent on failure, only reaches the
            // base handler.
            switch (msg.what) {
                case 71:
                    friendsAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    doApply();
                    break;
                case 4:
                    Toast.makeText(NewFriends.this,""+resultInfo,Toast.LENGTH_SHORT).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        uploadByxUtils(params, "http://api.example/Admin/Interface/msg_of_newfriends","doApply");
        System.out.println("doApply=====getMemberId:===");
    }
    private void doAgree(String friendId,String add_log_id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("add_log_id", add_log_id);
        System.out.println("doAgree=====friendId:==="+friendId+"\n===add_log_id==="+add_log_id);
        uploadByxUtils(params, "http://api.example/Admin/Interface/agree_add_friend","doAgree");
    }
    // 使用xutils 上传服务器
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        closeDialog();
        // The type string is passed back to parsonJson, so one sender serves both the list load
        // and the accept call.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println(TAG+"====" + responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        if (result != null) {
                            parsonJson(result, type);

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDialog();
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        myHandler.sendEmptyMessage(70);
                    }
                }
        );
    }
    /**
     * 选择解析的类型
     */
    protected void parsonJson(String result, String type) {
        // Type strings other than doApply and doAgree are ignored.
        if("doApply".equals(type)){
            parsonJsonResult(result);
        }else if("doAgree".equals(type)){
            parsonAgreeResult(result);
        }
    }
    private void parsonAgreeResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            // Only the string "1" counts as success. For example, result 0 with info "x" stores
            // "x" and toasts it via message 4, while result 0 with no info toasts the fixed
            // failure text directly.
            if ("1".equals(getResult)){
                myHandler.sendEmptyMessage(3);
            }else{
                if (obj.has("info")){
                     resultInfo = obj.optString("info");
                    myHandler.sendEmptyMessage(4);
                }else{
                    Toast.makeText(NewFriends.this,"操作失败",Toast.LENGTH_SHORT).show();
                }

            }

        }catch (Exception e){
            // A parse error is only printed, so the user gets no message.
            e.printStackTrace();
        }
    }

    private void parsonJsonResult(String result) {

        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            // The list is cleared before the result is checked, so any reply other than 1 leaves
            // it empty. For example, result 0 after three rows had loaded empties the list, and
            // updateView then hides the list and shows the placeholder.
            friendsList.clear();
            if ("1".equals(getResult)){
                // If info is missing, list is null and list.length() throws; the catch below still
                // refreshes the adapter and the view over the already cleared list.
                JSONArray list = obj.optJSONArray("info");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    Friends friends = new Friends();
                    Gson gs = new Gson();
                    friends =gs.fromJson(json.toString(), Friends.class);
                    friendsList.add(friends);
                }
                myHandler.sendEmptyMessage(71);
            }else {
                myHandler.sendEmptyMessage(70);
            }
            // Placeholder visibility is decided here from the list size, while the adapter refresh
            // arrives separately through message 71.
            updateView();
        }catch (Exception e){
            e.printStackTrace();
            friendsAdapter.notifyDataSetChanged();
            updateView();
        }

    }

    private void updateView() {
        // Exactly one of the two views is visible: size 0 shows the placeholder, and any size
        // above 0 shows the list.
        if (friendsList.size()>0){
            nodate.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            nodate.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
