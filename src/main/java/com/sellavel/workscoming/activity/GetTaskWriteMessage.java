/*
 * Collects the real-name profile a user fills in before accepting a task and posts it to the
 * server: name, hometown, ID number, and an optional skill and two contact ids. The hometown comes
 * back from the AlertAddress picker and the ID card photo from UploadingCardActivity, both through
 * onActivityResult. Saving runs checkInput, then a confirmation dialog, then doApply and
 * uploadByxUtils, and the response becomes handler message 70 or 71. On 71 the user is marked
 * complete, GetTask opens with the same task bean and ID, and this screen finishes.
 */
package com.sellavel.workscoming.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.sellavel.workscoming.bean.TaskDetailBean;
import com.sellavel.workscoming.utils.ConfirmUtils;
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.wheel.AlertAddress;

import org.json.JSONObject;

/**
 * Function: 完善信息
 */
public class GetTaskWriteMessage extends BaseActivity {

    private String taskID;
    /**
     * Carried unchanged from the incoming intent and forwarded to GetTask on success.
     */
    private TaskDetailBean detailBean;
    private TextView title,tv_home,tv_IDCard,tv_skill;
    private EditText editName,editCardNum,editSkill,editQQ,editWeiXin;
    private String inputName,inputHomeTown,inputCardNum,inputSkill,inputQQ,inputWeiXin;
    private String TAG="GetTaskWriteMessage";
    private View updateCard;

    /**
     * hasHomeTown is set only by the address picker result and keeps its value between saves.
     * hasName, hasCardNum and hasSkill are recomputed from the fields on every save.
     */
    private boolean hasName=false,hasHomeTown=false,hasCardNum=false,hasSkill=false,hasCardPic=false;

    /**
     * 70 shows a generic failure toast. 71 sets the login user's completion flag to "1", opens
     * GetTask with the same detailBean and taskID, and finishes this screen so that back does not
     * return to the form.
     */
    Handler myHandler=new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70: {
                    Toast.makeText(GetTaskWriteMessage.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 71: {
                    Toast.makeText(GetTaskWriteMessage.this, "提交成功", Toast.LENGTH_SHORT).show();
                    MyApplication.loginUser.setIsComplate("1");
                    Intent intent=new Intent(GetTaskWriteMessage.this,GetTask.class);
                    intent.putExtra("detailBean",detailBean);
                    intent.putExtra("taskID",taskID);
                    startActivity(intent);
                    finish();
                    break;
                }
            }
            super.handleMessage(msg);
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_task_write_message);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData();
        initView();
    }

    @Override
    public void initData() {
        taskID=getIntent().getStringExtra("taskID");
        detailBean=(TaskDetailBean)getIntent().getSerializableExtra("detailBean");
        if(detailBean!=null){
            System.out.println("userid===="+detailBean.getUserId()+"======taskID:"+taskID);
        }
    }

    @Override
    public void initView() {
        title=(TextView)findViewById(R.id.view_main_middle_title);
        title.setText("完善信息");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.write_message_save).setOnClickListener(this);
        findViewById(R.id.rel_write_message_home).setOnClickListener(this);
        // Kept as a field so onActivityResult can make the ID card row unclickable after a
        // successful upload.
        updateCard=findViewById(R.id.rel_write_message_IDCard);
        updateCard.setOnClickListener(this);
        findViewById(R.id.rel_write_message_skill).setOnClickListener(this);

        editName=(EditText)findViewById(R.id.edit_write_message_name);
        editCardNum=(EditText)findViewById(R.id.edit_write_message_CardNum);
        editSkill=(EditText)findViewById(R.id.edit_write_message_special);
        editQQ=(EditText)findViewById(R.id.edit_write_message_QQ);
        editWeiXin=(EditText)findViewById(R.id.edit_write_message_weixin);
        tv_home=(TextView)findViewById(R.id.tv_write_message_home);
        tv_IDCard=(TextView)findViewById(R.id.tv_write_message_IDCard);
        tv_skill=(TextView)findViewById(R.id.tv_write_message_skill);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_message_save:
                checkInput();
                break;
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.rel_write_message_home:
                //选择籍贯
                Intent intent = new Intent(GetTaskWriteMessage.this, AlertAddress.class);
                // Request code 115 pairs with result code 333 in onActivityResult.
                startActivityForResult(intent, 115);
                break;
            case R.id.rel_write_message_IDCard:
                //上传身份证快照
                Intent intent2 = new Intent(GetTaskWriteMessage.this, UploadingCardActivity.class);
                // Request code 118 pairs with result code 336 in onActivityResult.
                startActivityForResult(intent2, 118);
                break;
            case R.id.rel_write_message_skill:
                //选择技能
                Intent skillIntent=new Intent(GetTaskWriteMessage.this, SkillConfirm.class);
                // Started without a request code, so nothing from the skill screen comes back
                // through onActivityResult.
                startActivity(skillIntent);
                break;
        }
    }

    private void checkInput(){
        inputName=editName.getText().toString();
        inputCardNum=editCardNum.getText().toString();
        inputSkill=editSkill.getText().toString();
        // Hometown is read from the label the picker writes, but whether it counts as filled
        // depends on hasHomeTown, not on this text.
        inputHomeTown=tv_home.getText().toString();
        inputQQ=editQQ.getText().toString();
        inputWeiXin=editWeiXin.getText().toString();


        if(TextUtils.isEmpty(inputName)){
            hasName=false;
        }else{
            hasName=true;
        }

        // ConfirmUtils.isIDCard decides whether the ID number is valid, so a field that is merely
        // non-empty is not enough.
        if(!ConfirmUtils.isIDCard(inputCardNum)){
            hasCardNum=false;
        }else{
            hasCardNum=true;
        }

        if(TextUtils.isEmpty(inputSkill)){
            hasSkill=false;
        }else{
            hasSkill=true;
        }



        // Only name, hometown and ID number are required. Failures are reported one at a time in
        // that order: with a name typed but no hometown picked, the hometown prompt appears even
        // if the ID number is also invalid.
        if(hasName&&hasHomeTown&&hasCardNum){
            alertMessage();
        }else if(!hasName){
            Toast.makeText(GetTaskWriteMessage.this,"请填写姓名",Toast.LENGTH_SHORT).show();
        }else if(!hasHomeTown){
            Toast.makeText(GetTaskWriteMessage.this,"请选择籍贯",Toast.LENGTH_SHORT).show();
        }else if(!hasCardNum){
            Toast.makeText(GetTaskWriteMessage.this,"请填写身份证号",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancel closes the dialog with no action. Only the positive button calls doApply, so nothing
     * is sent without confirmation.
     */
    private void alertMessage(){
        AlertDialog.Builder builder=new AlertDialog.Builder(GetTaskWriteMessage.this);
        builder.setMessage("姓名，身份证号，身份快照信息提交之后不可修改，是否确认提交？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //提交姓名，身份证号，家乡
                doApply();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with a null address clears hasHomeTown, while a null data intent leaves
        // the flag unchanged.
        if (requestCode == 115 && resultCode == 333) {
            if (data != null) {
                String getAddress = data.getStringExtra("address");
                if(getAddress!=null){
                    tv_home.setText(getAddress);
                    hasHomeTown=true;
                }else{
                    hasHomeTown=false;
                }
            }
        }else if (requestCode == 118
                && resultCode == 336) {
            if (data != null) {
                String getResult=data.getStringExtra("uploadResult");
                // Only the exact string "ok" disables the row; any other result leaves it
                // clickable for another upload.
                if("ok".equals(getResult)){
                    updateCard.setClickable(false);
                }
            }
        }


    }

    /**
     *  接口名：edit_my_info
     参数：userId realname country card_id 可选：specialty qq_number wx_number
     */
    private void doApply() {
        // realname, country and card_id are always sent. Each optional field is added only when
        // StringUtil.isEmpty reports it has text, so a blank QQ field sends no qq_number
        // parameter.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());

        params.addBodyParameter("realname", inputName);
        params.addBodyParameter("country",inputHomeTown);
        params.addBodyParameter("card_id",inputCardNum);
        if(!StringUtil.isEmpty(inputSkill)){
        params.addBodyParameter("specialty", inputSkill);
        }
        if(!StringUtil.isEmpty(inputQQ)){
        params.addBodyParameter("qq_number", inputQQ);
        }
        if(!StringUtil.isEmpty(inputWeiXin)){
        params.addBodyParameter("wx_number", inputWeiXin);
        }
        uploadByxUtils(params, "http://api.example/Admin/Interface/edit_my_info", "doApply");
    }

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // The dialog is shown before sending and closed first thing in both callbacks.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG+"===="+responseInfo.result.toString());
                String result = responseInfo.result.toString();
                if (result != null)
                    parsonJson(result,type);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i("info", "onFailure: "+error.getExceptionCode()+":"+msg);
                // Network failures and server rejections show the same generic toast through
                // message 70.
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
            // Success is result "1"; anything else, including a missing result key, goes to 70. A
            // body that is not valid JSON only prints the stack trace, and no message is sent to
            // the handler.
            if("1".equals(getResult)){
                myHandler.sendEmptyMessage(71);
            }else{
                myHandler.sendEmptyMessage(70);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
