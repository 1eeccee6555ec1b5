/*
 * Shows a task the user is about to accept and sends the acceptance to the server. onCreate reads
 * the task bean, task ID and saved login phone in initData. initView then fills the header,
 * rating, reward, time, description and an optional horizontal image strip from that bean.
 * Pressing submit runs checkInputMessage, which calls doApply on valid input; uploadByxUtils posts
 * the form, and the response becomes message 70 (a toast of errorMsg) or 71 (a congratulation
 * overlay) on myHandler. Tapping the overlay opens OrderGet and closes both this screen and any
 * open TaskDetail screen.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyTaskDetailRecycleAdapter;
import com.sellavel.workscoming.bean.TaskDetailBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.ConfirmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
*   获取订单
* */

/**
 * Function: 活动页面
 */
public class GetTask extends BaseActivity{
    private ImageView head,image1;
    private TextView title,name,taskReward,taskTime,taskDetails,text1,text2;
    private EditText phone,msg,charge;
    private RatingBar ratingBar;
    private RecyclerView mRecyclerView;
    private MyTaskDetailRecycleAdapter mAdapter;
    /**
     * Image URLs for the horizontal strip. The bean's description image list replaces it only when
     * that list is non-empty, so an empty list leaves the strip hidden.
     */
    private List<String> mDatas=new ArrayList<>();
    /**
     * Set to this instance in onCreate and cleared in onDestroy, so other code can reach the live
     * screen through it and sees null once the screen is destroyed.
     */
    public static AppCompatActivity getTaskActivity;
    private TaskDetailBean detailBean;
    private String taskID;
    private String sp_phone;//手机号

    /**
     * Snapshot of the three form fields, taken by checkInputMessage and read later by doApply when
     * it builds the request.
     */
    private String inputPhone;
    private String inputMsg;
    private String inputCharge;
    private ImageView imageView;
    /**
     * Congratulation overlay, hidden until an accept succeeds; tapping its image moves on to
     * OrderGet.
     */
    private View ll_congratuation2;
    /**
     * Text shown by handler message 70. It is written just before each sendEmptyMessage(70), so
     * the toast shows the latest failure.
     */
    private String errorMsg;
    private String TAG="GetTask";

    /**
     * Network and parse results reach the UI only through two codes: 70 shows errorMsg as a toast,
     * and 71 reveals the congratulation overlay.
     */
    Handler myHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70:
                    Toast.makeText(GetTask.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 71:
                    getTaskSuccess();
                    break;
            }
            super.handleMessage(msg);
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_task);
        getTaskActivity=this;
        initData();
        initView();
    }

    @Override
    public void initData() {
        // Both extras are optional here. Without detailBean the title falls back to a fixed text,
        // and initView skips every field fill.
        taskID=getIntent().getStringExtra("taskID");
        detailBean=(TaskDetailBean)getIntent().getSerializableExtra("detailBean");
        if(detailBean!=null){
            System.out.println("userid===="+detailBean.getUserId()+"======taskID:"+taskID);
        }
        //取出手机号
        sp_phone=getSharedPreferences("login",MODE_PRIVATE).getString("phone",null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initView() {
        title=(TextView) findViewById(R.id.view_main_middle_title);
        if(detailBean!=null){
            title.setText(detailBean.getTaskDescription());
        }else{
            title.setText("接取订单");
        }
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        head=(ImageView)findViewById(R.id.img_head);
        name=(TextView)findViewById(R.id.tv_getTask_name);
        ratingBar=(RatingBar)findViewById(R.id.getTask_rating);
        taskReward=(TextView)findViewById(R.id.tv_task_money);
        taskTime=(TextView)findViewById(R.id.getTask_timeShow);
        taskDetails=(TextView)findViewById(R.id.getTask_taskIntroduce);
        phone=(EditText)findViewById(R.id.et_getTask_phone);
        msg=(EditText)findViewById(R.id.et_getTask_msg);
        charge=(EditText)findViewById(R.id.edit_getTask_money);
        // Pre-fills the phone field with the number stored under "phone" in the "login"
        // preferences, so the user usually only has to confirm it.
        if(sp_phone!=null){
            phone.setText(sp_phone);
        }
        if(detailBean!=null){
            String headPath=detailBean.getPersonImg();
            if(headPath!=null){
                ImageLoader.getInstance().displayImage(detailBean.getPersonImg(),head,Confirg.options);
            }
            if(detailBean.getPersonName()!=null){
                name.setText(detailBean.getPersonName());
            }
            if(detailBean.getEvaluate()!=null){
                String getRating=detailBean.getEvaluate();
                // The evaluation must be an integer string; for example, "4" shows four stars on
                // the rating bar.
                int ratingNum=Integer.parseInt(getRating);
                ratingBar.setRating(ratingNum);
            }
            if(detailBean.getReward()!=null){
                // The reward is shown with a yuan sign and also copied into the editable charge
                // field as its default, so submitting the field unchanged sends the posted reward.
                taskReward.setText("¥"+detailBean.getReward());
                charge.setText(""+detailBean.getReward());
            }
            if(detailBean.getTaskTime()!=null){
                taskTime.setText(detailBean.getTaskTime());
            }
            if(detailBean.getTaskDescription()!=null){
                taskDetails.setText(detailBean.getTaskDescription());
            }
            if(detailBean!=null&&detailBean.getDescriptionImg().size()>0){
                mDatas=detailBean.getDescriptionImg();
            }
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        // A horizontal layout lets the description images scroll side by side. With no images the
        // adapter is never created and the list is removed from layout with GONE.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置适配器
        if(mDatas.size()>0){
            mAdapter=new MyTaskDetailRecycleAdapter(this,mDatas,this);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mRecyclerView.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_123_submit).setOnClickListener(this);
        ll_congratuation2=findViewById(R.id.ll_congratulation2);
        imageView=(ImageView)findViewById(R.id.iv_congratulation2);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.iv_congratulation2:
                // Hides the overlay and opens OrderGet, then finishes TaskDetail if it is still
                // alive and finishes this screen, so going back does not return to the accept
                // flow.
                ll_congratuation2.setVisibility(View.GONE);
                //跳转
                Intent intent=new Intent(GetTask.this,OrderGet.class);
                startActivity(intent);
                //销毁自身
                if (TaskDetail.taskDetail != null) TaskDetail.taskDetail.finish();
                finish();
                break;
            case R.id.btn_123_submit:
                checkInputMessage();
                break;
            // The clicked view's tag must hold an Integer position. All description image paths
            // are sent along with that index so ShowImageDetail can open on the tapped image.
            case R.id.item_publishTask_image:
                ArrayList<String> paths=new ArrayList<String>();
                paths.addAll(detailBean.getDescriptionImg());
                Integer index=(Integer) v.getTag();
                Intent intent2=new Intent(GetTask.this,ShowImageDetail.class);
                intent2.putStringArrayListExtra("paths",paths);
                intent2.putExtra("index",index);
                startActivity(intent2);
                break;
        }
    }

    private void checkInputMessage(){

        inputPhone=phone.getText().toString();
        inputMsg=msg.getText().toString();
        inputCharge=charge.getText().toString();

        System.out.println("inputPhone===="+inputPhone);

        // Checks run in this order: phone present, charge present, phone format. The first failure
        // shows its toast and stops, and the message field may be empty. For example, a filled
        // phone with an empty charge shows the price prompt even if the phone format is also
        // wrong.
        if(!"".equals(inputPhone)){
            if(!"".equals(inputCharge)) {
                if (ConfirmUtils.isMobileNO(inputPhone)) {
                    //上传订单
                    doApply();
                }else{
                    Toast.makeText(GetTask.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(GetTask.this,"请输入价格",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(GetTask.this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getTaskActivity=null;
    }

    /**
     *  接口名：receiveOrder
     参数：userId orderId phone message charge
     */

    private void doApply() {
        RequestParams params = new RequestParams();
        // userId comes from the logged-in user held by MyApplication and orderId from the taskID
        // extra; the other three values were captured by checkInputMessage.
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("orderId",taskID);
        params.addBodyParameter("phone",inputPhone);
        params.addBodyParameter("message", inputMsg);
        params.addBodyParameter("charge", inputCharge);
        uploadByxUtils(params, "http://api.example/Admin/Interface/receiveOrder", "doApply");
    }

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // The progress dialog opened here is closed at the start of both the success callback and
        // the failure callback.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG+"===="+responseInfo.result.toString());
                // A non-null body is routed by the type tag, and only "doApply" is handled.
                String result = responseInfo.result.toString();
                if (result != null)
                    parsonJson(result,type);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i("info", "onFailure: "+error.getExceptionCode()+":"+msg);
                // A transport failure shows a fixed retry message rather than any text from the
                // server.
                errorMsg="网络请求失败，请稍后重试";
                myHandler.sendEmptyMessage(70);
            }
        });
    }

    protected void parsonJson(String result,String type) {
        if("doApply".equals(type)){
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result){
        try{
            JSONObject obj=new JSONObject(result);
            String getResult=obj.optString("result");
            // The server signals success with result "1". Any other value shows its info text; for
            // example, {"result":"0","info":"..."} toasts that info. A body that is not valid JSON
            // lands in the catch and shows a fixed parse-failure message.
            if("1".equals(getResult)){
                myHandler.sendEmptyMessage(71);
            }else{
                errorMsg=obj.optString("info");
                myHandler.sendEmptyMessage(70);
            }
        }catch (Exception e){
            e.printStackTrace();
            errorMsg="数据解析失败，请稍后重试";
            myHandler.sendEmptyMessage(70);
        }
    }

    /**
     * Only reveals the overlay; navigation waits until the user taps its image.
     */
    private void getTaskSuccess(){
        ll_congratuation2.setVisibility(View.VISIBLE);
    }
}
