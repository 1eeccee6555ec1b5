/*
 * Collects a task order on a form, checks it, posts it as a multipart request and then opens the
 * help-seeking screen with the reply. Tapping publish copies every field into the input strings
 * and flag booleans. If the checks pass, doApply builds the request from those copies plus the
 * image list, the recorded audio and the map coordinates that onActivityResult stores. The HTTP
 * callback parses the reply and passes control to myHandler through message 70 (toast resultInfo)
 * or 71 (build the bean and navigate). imagePaths is shared with the adapter and keeps an add
 * entry as its last element, so picture counts are its size minus one.
 */
package com.sellavel.workscoming.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.Interface.DataTimeChoose;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyPublicTaskRecycleAdapter;
import com.sellavel.workscoming.bean.Address;
import com.sellavel.workscoming.bean.TaskPublishBean;
import com.sellavel.workscoming.view.HeadPopwindow;
import com.sellavel.workscoming.view.MyDatePicker2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

public class PublishTask extends BaseActivity implements DataTimeChoose,View.OnLongClickListener{
    /**
     * Static reference to the current instance, assigned in onCreate.
     */
    public static AppCompatActivity publishTask;
    private RecyclerView recycleView;
    private TextView textType,tv_pic_num;
    private TextView textTime,textAddress;
    private EditText editTitle, editDetail,editAddressDetail,editMoney;
    private WindowManager.LayoutParams lp;
    private HeadPopwindow menuWindow;
    private String chooseTypeId;
    private File tempFile;
    private TextView title;
    private ImageView recordVoice;
    private TextView clearPics;
    /**
     * Validation flags, recomputed on every publish tap by checkInputMessage; moneyOk is only
     * updated when a money value was entered.
     */
    private boolean hasType = false, hasTitle = false, hasTime = false, hasDetail = false, hasAddress = false, hasAddressDetail = false,hasMoney=false,moneyOk=false;
    /**
     * Form values copied at publish time and reused later by doApply and the message handler. lon
     * and lat come from the chosen Address and keep their last values between taps.
     */
    private String inputType, inputTitle, inputTime,inputAddress,inputDetail,inputAddresDetail,inputMoney,recordPath,recordTime,lon,lat;
    private Address getAddressBean;
    /**
     * Backing list for the image adapter. The adapter holds this same instance, so changes here
     * show after notifyDataSetChanged.
     */
    private List<Integer> imageRes = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private MyPublicTaskRecycleAdapter mTaskImgAdapter;
    private ScrollView scroll;
    private EditText editSpecial;
    private String inputSpecial;
    private String orderId;
    /**
     * Request codes that onActivityResult switches on; the type picker uses the literal 411
     * instead.
     */
    private final int FROM_CAMERA_CODE = 101;
    private final int FROM_ALBUM_CODE = 102;
    private final int VOICE_RECORD_CODE = 103;
    private final int ADDRESS_CODE = 104;
    private View layoutDetail;
    private View hideLine;
    private View arrow;
    private String TAG = "PublishTask";
    private String resultInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_task);
        publishTask= this;
        // initData runs before initView so the list handed to the adapter already contains the add
        // entry.
        initData();
        initView();

    }

    @Override
    public void initData() {
        //图片最后一个显示“+”号
        imagePaths.add("2130903251");
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("发单");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);

        textType = (TextView) findViewById(R.id.task_type_show);
        textTime = (TextView) findViewById(R.id.task_time_show);
        textAddress = (TextView) findViewById(R.id.task_address_show);

        layoutDetail = findViewById(R.id.layout_task_address_detail);
        hideLine = findViewById(R.id.view_detail_line);
        arrow = findViewById(R.id.publish_task_arrow5);
        editSpecial = (EditText) findViewById(R.id.task_special_show);
        editTitle = (EditText) findViewById(R.id.edit_task_title_edit);
        editDetail = (EditText) findViewById(R.id.edit_task_descripe);
        editAddressDetail = (EditText) findViewById(R.id.edit_task_detailAddress);
        editMoney = (EditText) findViewById(R.id.edit_task_money);
        scroll = (ScrollView) findViewById(R.id.scroll);
        //点击事件
        findViewById(R.id.layout_task_type).setOnClickListener(this);
        findViewById(R.id.layout_task_title).setOnClickListener(this);
        findViewById(R.id.layout_task_time).setOnClickListener(this);
        findViewById(R.id.layout_task_demand).setOnClickListener(this);
        findViewById(R.id.layout_task_address).setOnClickListener(this);
        findViewById(R.id.btn_task_publish).setOnClickListener(this);
        findViewById(R.id.task_record).setOnClickListener(this);
        //照片列表
        recycleView = (RecyclerView) findViewById(R.id.publish_task_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(manager);

        // The activity is passed twice, presumably as the click and long-click listeners for each
        // picture item, which arrive in onClick and onLongClick with the position as the view tag.
        mTaskImgAdapter = new MyPublicTaskRecycleAdapter(this, imageRes,imagePaths,this,this);
        recycleView.setAdapter(mTaskImgAdapter);

        //清空照片
        clearPics = (TextView) findViewById(R.id.tv_pics_clear);
        clearPics.setOnClickListener(this);

    }

    //修改光标的位置为文字的结尾
    private void moveCourseToTheEnd(EditText editText) {
        // An empty field is skipped; for text of length 5 the cursor is placed at offset 5.
        if (editText.getText().length() > 0) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                MyFinish();
                break;

            // Publishing only validates here; the network request starts from checkInputMessage
            // when every required check passes.
            case R.id.btn_task_publish:
                checkInputMessage();
                break;
            case R.id.layout_task_type://类型
                Intent intent1 = new Intent(this, TaskTypeParentList.class);
                startActivityForResult(intent1, 411);
                break;
            case R.id.layout_task_time:
                MyDatePicker2 datePicker = new MyDatePicker2(this);
                // The picker is given textTime directly, and chooseTime also writes there, so
                // either path fills the time field.
                datePicker.selectDateDialog(textTime, null);
                break;
            case R.id.task_record:
                Intent recordIntent=new Intent(this,PopRecord.class);
                startActivityForResult(recordIntent,VOICE_RECORD_CODE);
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                break;
            // Clearing re-adds the add entry so the list again holds just that slot and the
            // counter reads 0/6.
            case R.id.tv_pics_clear:
                imagePaths.clear();
                imagePaths.add("2130903251");
                mTaskImgAdapter.notifyDataSetChanged();

                tv_pic_num.setText("0/6");
                break;
            case R.id.layout_task_address:
                Intent addressIntent= new Intent(this, TaskMap.class);
                startActivityForResult(addressIntent, ADDRESS_CODE);
                break;
            // The tag holds the tapped position. Position size-1 is the add slot; every other
            // position is an existing picture.
            case R.id.item_publishTask_image:
                //添加或查看图片
                Integer index= (Integer) v.getTag();
                if (index == imagePaths.size()-1) {
                    // Seven entries mean six pictures plus the add slot, which is the limit.
                    if (imagePaths.size() >= 7) {
                        Toast.makeText(this, "最多选择6张图片", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        //add image
                        Intent intent=new Intent(this, MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", 7 -imagePaths.size());
                        // 选择模式
                        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                        startActivityForResult(intent, FROM_ALBUM_CODE);
                        break;
                    }
                }else{
                    //放大显示图片
                    ArrayList<String> paths=new ArrayList<>();
                    paths.addAll(imagePaths);
                    // Drops the add entry so the viewer gets only real paths; index stays valid
                    // because the add entry is last.
                    paths.remove(paths.get(paths.size()-1));
                    Intent intent=new Intent(this, ShowImageDetail.class);
                    intent.putStringArrayListExtra("paths",paths);
                    intent.putExtra("index",index);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }



    @Override
    public boolean onLongClick(View v) {
        //长按删除
        final Integer index= (Integer) v.getTag();
        // Shows a confirmation dialog and returns true so the long press is consumed and no normal
        // click follows.
        System.out.println("index:===" + index);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PublishTask.this);
        alertDialog.setMessage("是否确认删除？");
        alertDialog.setNegativeButton("取消", null);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // remove(Object) deletes the first element equal to the path at index, so with
                // duplicate paths the earliest copy goes.
                imagePaths.remove(imagePaths.get(index));
                mTaskImgAdapter.notifyDataSetChanged();
                // The counter leaves out the add slot: a list of 4 entries shows 3/6.
                tv_pic_num.setText(imagePaths.size()-1+"/6");
            }
        });
        alertDialog.show();
        return true;
    }

    //检查输入合法性以及组装对应信息
    private void checkInputMessage() {
        //获取输入框EditText内容
        inputType = textType.getText().toString();
        inputTime = textTime.getText().toString();
        inputAddress = textAddress.getText().toString();
        inputTitle=editTitle.getText().toString();
        inputDetail = editDetail.getText().toString();
        inputMoney = editMoney.getText().toString();
        inputAddresDetail = editAddressDetail.getText().toString();
        inputSpecial=editSpecial.getText().toString();

        // Coordinates only exist after a map pick; without one lat and lon stay null and the
        // address check fails.
        if (getAddressBean!=null){
            lat = getAddressBean.getLatitude();
            lon = getAddressBean.getLongitude();
        }

        if (TextUtils.isEmpty(inputType)) {
            hasType = false;
        } else {
            hasType = true;
        }

        if (TextUtils.isEmpty(inputTitle)) {
            hasTitle = false;
        } else {
            hasTitle = true;
        }

        if (TextUtils.isEmpty(inputTime)) {
            hasTime = false;
        } else {
            hasTime = true;
        }

        if (TextUtils.isEmpty(inputDetail)) {
            hasDetail = false;
        } else {
            hasDetail = true;
        }
        if (TextUtils.isEmpty(inputMoney)) {
            hasMoney = false;
        } else {
            hasMoney = true;
            double money = 0;
            // Unparseable text such as "abc" is treated as 0, so it passes the presence check but
            // fails moneyOk.
            try {
                money = Double.parseDouble(inputMoney);
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money >0 ) {
               moneyOk = true;
            } else {
                moneyOk = false;
            }
        }

        if (TextUtils.isEmpty(inputAddress)) {
            hasAddress = false;
        } else {
            // Typed or displayed address text alone is not enough; a map result with both
            // coordinates is required.
            if (lat!=null && lon!=null){
                hasAddress = true;
            }else{
                hasAddress = false;
            }
        }

        if (TextUtils.isEmpty(inputAddresDetail)) {
            hasAddressDetail = false;
        } else {
            hasAddressDetail = true;
        }

        // Submission needs type, title, time, a positive amount, a mapped address and an address
        // detail. Otherwise only the first failing check, in this order, shows a toast.
        if (hasType && hasTitle && hasTime && hasMoney && moneyOk && hasAddress && hasAddressDetail) {
            //全部通过则提交订单
            System.out.println("inputDetail====="+inputDetail);
            doApply();

        } else if (!hasType) {
            Toast.makeText(PublishTask.this, "请选择定单类型", Toast.LENGTH_SHORT).show();
        } else if (!hasTitle) {
            Toast.makeText(PublishTask.this, "请输入订单标题", Toast.LENGTH_SHORT).show();
        } else if (!hasTime) {
            Toast.makeText(PublishTask.this, "请选择订单时间", Toast.LENGTH_SHORT).show();
        }else if (!hasMoney){
            Toast.makeText(PublishTask.this, "请输入任务酬金", Toast.LENGTH_SHORT).show();
        }else if (!moneyOk){
            Toast.makeText(PublishTask.this, "任务酬金不能低于0", Toast.LENGTH_SHORT).show();
        }
        else if (!hasAddress) {
            Toast.makeText(PublishTask.this, "请选择订单位置", Toast.LENGTH_SHORT).show();
        } else if (!hasAddressDetail) {
            Toast.makeText(PublishTask.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        }
    }
    //清除保存的录音路径并关闭页面
    private void MyFinish() {
        // Removes any saved recording path under "AudioPath" so a later form starts without it.
        // Called both from the back button and after a successful publish.
        SharedPreferences pathShare = getSharedPreferences("AudioPath", MODE_PRIVATE);
        String path = pathShare.getString("path", null);
        if (path != null){
            pathShare.edit().remove("path").apply();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //添加图片
            case FROM_ALBUM_CODE:
                if (resultCode == RESULT_OK && data !=null) {
                    List<String> list = data.getStringArrayListExtra("select_result");
                    System.out.println("========："+list.size());
                    //新图片插在前面，最后一项保留为“+”号
                    if(imagePaths.size()<7) {
                        for (int i = 0; i < list.size(); i++) {
                            System.out.println("选中的路径：" + list.get(i));
                            imagePaths.add(0,list.get(i));
                        }
                    }else{
                        Toast.makeText(this,"无法添加更多图片！",Toast.LENGTH_SHORT).show();
                    }
                    tv_pic_num.setText(imagePaths.size()-1+"/6");

                    mTaskImgAdapter.notifyDataSetChanged();
                }
                break;
            //录音返回的
            case VOICE_RECORD_CODE:
                // Only result code 335 with data is accepted; the path and duration are stored for
                // doApply, which attaches the file.
                if(resultCode==335&&data!=null){
                    recordPath=data.getStringExtra("RecordResult");
                    recordTime = data.getStringExtra("RecordTime");
                    System.out.println("RecordResult:"+recordPath+"=====");
                }
                break;
            //地图选址
            case ADDRESS_CODE:
                if(resultCode ==377){
                    //取消
                    if(data==null){
                        layoutDetail.setVisibility(View.GONE);
                    }else{
                        //获取传递的对象 address
                        getAddressBean= (Address) data.getSerializableExtra("address");
                        String getAddress=getAddressBean.getAddress();
                        System.out.println("getAddress:"+getAddress+"=====\n纬度：=="+getAddressBean.getLatitude()+"\n经度：==="+getAddressBean.getLongitude());
                        layoutDetail.setVisibility(View.VISIBLE);
                        // Posting the scroll lets it run after the newly shown detail row has been
                        // laid out, so the view can scroll to the real bottom.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.fullScroll(View.FOCUS_DOWN);
                            }
                        });

                        arrow.setVisibility(View.GONE);
                        textAddress.setText(getAddress);
                        //将光标放到末尾
                        moveCourseToTheEnd(editAddressDetail);
                    }

                }
                break;
            case 411:
                if (resultCode == RESULT_OK && data != null){
                    textType.setText(data.getStringExtra("choose"));

                    // The child id, not the displayed text, is what doApply sends as the
                    // classification.
                    chooseTypeId = data.getStringExtra("chooseChildId");
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void chooseTime(String time) {
        // A null time leaves the current text unchanged.
        if (time != null) {
            textTime.setText(time);
        }
    }

    private void doApply() {
        RequestParams params=new RequestParams();
        //定单类型
         params.addBodyParameter("classification", chooseTypeId);
        //任务描述
        params.addBodyParameter("description", inputTitle);
        params.addBodyParameter("taskTime",inputTime);
        if (inputDetail!=null){
        params.addBodyParameter("minute",inputDetail);
        }
        //录音时长 录音
        if (recordPath!=null){
            params.addBodyParameter("audio",new File(recordPath));
            params.addBodyParameter("audiotime",recordTime);
        }

        if (inputSpecial!=null){
            params.addBodyParameter("specialRequirement",inputSpecial);
        }
        // Every element except the last (the add slot) is sent as pic1, pic2 and so on in list
        // order. With [b, a, add], b becomes pic1 and a becomes pic2.
        int size= imagePaths.size();
        if (size>1) {
        //图片
            for (int i=0;i<size;i++){
                if (i!=size-1) {
                    params.addBodyParameter("pic" + (i + 1), new File(imagePaths.get(i)));
                }
            }
        }
        params.addBodyParameter("prepay",inputMoney);
        //位置
        params.addBodyParameter("place",inputAddress+inputAddresDetail);
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("longitude",lon);
        params.addBodyParameter("latitude",lat);
        uploadByxUtils(params, "http://api.example/Admin/Interface/task", "doApply");
        System.out.println("=======doApply======PUBLISH_TASK======="+"longitude:"+lon+"\n===latitude:"+lat+"\ninputDetail===="+inputDetail);

    }

    //上传图片 xUtils
    private void uploadByxUtils(RequestParams params, String target, final String type){
        HttpUtils http = new HttpUtils();
        // The progress dialog is closed in both onSuccess and onFailure, so it lasts for the whole
        // request.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, target, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG + "====" + responseInfo.result.toString());
                String res = responseInfo.result.toString();
                if (res != null) {
                    // The type tag routes the body to the matching parser; only "doApply" is
                    // handled.
                    parsonJson(res,type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();

                Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                // resultInfo is set before the message is sent because message 70 reads it when it
                // shows the toast.
                resultInfo = "网络请求失败，请稍后重试";
                myHandler.sendEmptyMessage(70);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }
    //解析网络请求返回数据
    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)){
            //保存订单号 orderId
            parsonJsonResult(result);

        }

    }
    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            //请求接口的Result
            String getResult=obj.optString("result");
            System.out.println(TAG+"====parsonJsonResult===="+result);
            // A result of "1" stores the order id and triggers navigation. Any other result shows
            // the server's info text, and nothing happens if info is absent.
            if("1".equals(getResult)){
                orderId=obj.optString("orderId");
                myHandler.sendEmptyMessage(71);
            }
            else if (obj.has("info")){
                resultInfo=obj.optString("info");
                myHandler.sendEmptyMessage(70);

            }

        }catch (Exception e){
            e.printStackTrace();
            resultInfo = "数据解析失败，请稍后重试";
            myHandler.sendEmptyMessage(70);
        }
    }
    //消息
    Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70:
                    Toast.makeText(PublishTask.this,""+resultInfo,Toast.LENGTH_SHORT).show();
                    break;
                case 71:
                    TaskPublishBean publishBean=new TaskPublishBean();
                    publishBean.setType(inputType);
                    publishBean.setTitle(inputTitle);
                    publishBean.setTime(inputTime);
                    publishBean.setSpecial(inputDetail);
                    // imagePaths2 is the same list object, so removing the last entry here takes
                    // the add entry out of imagePaths itself.
                    List<String> imagePaths2=imagePaths;
                    imagePaths2.remove(imagePaths2.size()-1);
                    publishBean.setImageUrls(imagePaths2);
                    publishBean.setAudioPath(recordPath);
                    // This second setSpecial call replaces the detail text set above with the
                    // special-requirement text.
                    publishBean.setSpecial(inputSpecial);
                    System.out.println("inputSpecial==2222==="+inputSpecial);
                    publishBean.setPrice(inputMoney);
                    publishBean.setLocation(inputAddress + inputAddresDetail);
                    publishBean.setLongitude(lon);
                    publishBean.setLatitude(lat);
                    Intent intent=new Intent(PublishTask.this,SeekHelpActivity.class);
                    intent.putExtra("taskMsg",publishBean);
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                    // Clears the saved recording path and closes this form after the next screen
                    // has been started.
                    MyFinish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
