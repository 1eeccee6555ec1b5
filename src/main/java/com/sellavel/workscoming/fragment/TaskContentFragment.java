/*
 * Loads one task's details using the "taskId" argument and fills a scrollable detail screen with
 * its text, address, description images and an optional voice clip. Every resume with a task ID
 * posts a request while a loading dialog shows. The callback closes the dialog and hands the body
 * to a parser that stores the whole object as detailBean and signals myHandler with code 71, or
 * with 70 on failure, which hides the content. Code 71 fills the views and, when an audio path
 * exists, prepares a MediaPlayer asynchronously. Clicks on the audio row, the location row or an
 * image read detailBean, and onDestroy closes the dialog and releases the player.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.ShowImageDetail;
import com.sellavel.workscoming.activity.TaskDetailLocation;
import com.sellavel.workscoming.adapter.MyTaskDetailRecycleAdapter;
import com.sellavel.workscoming.bean.TaskDetailBean;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * 任务内容
 */
public class TaskContentFragment extends Fragment implements View.OnClickListener {
    private String TAG = "TaskContentFragment";

    private View view;
    private TextView title;
    private ScrollView scrollView;
    private ImageView play;//音频
    private AnimationDrawable anim;
    private TextView taskType;//任务类型：移动设计，页面设计，
    private TextView taskTitle;//任务描述
    private TextView taskTime;//任务时间
    private TextView taskReward;//任务酬劳
    private TextView taskSpecial;//任务特殊要求

    private TextView textAddress;//地址
    private String audioPath;//语音地址
    private TextView taskDetails;//任务详细需求
    private TextView taskAudio;//语音时间
    private View audio;
    private RecyclerView recycleView;
    private MyTaskDetailRecycleAdapter mTaskImgAdapter;//添加图片
    private List<Integer> imageRes = new ArrayList<>();//图片资源
    /**
     * Shared with mTaskImgAdapter by reference, so it is cleared and refilled in place on each
     * load.
     */
    private List<String> imagePaths = new ArrayList<>();//任务描述的图片
    private View rel_audio;//是否有语音

    /**
     * Stays null when no arguments or no "taskId" were supplied, in which case onResume never
     * loads anything.
     */
    private String getTaskId;//获取传递的任务id

    private TaskDetailBean detailBean;

    private MediaPlayer mediaPlayer;//语音播放控件
    /**
     * Set to false before each new data source and to true only from onPrepared, so a tap during
     * preparation does nothing.
     */
    private boolean audioPrepared;//语音是否准备完成
    /**
     * Set in onDestroy. The handler checks it so that a response arriving after destruction does
     * not build a new MediaPlayer that nothing would release.
     */
    private boolean destroyed;//fragment是否已销毁

    public TaskContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getTaskId = getArguments().getString("taskId");
            System.out.println("TaskContentFragment===getTaskId:===" + getTaskId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_task_content, container, false);
        // initData does nothing. initView must run before any handler message, because codes 70
        // and 71 use the views it looks up.
        initData();
        initView();
        return view;
    }

    private void initView() {
        view.findViewById(R.id.rel_task_location).setOnClickListener(this); // 详情中的地图

        //滚动条共有
        scrollView = (ScrollView) view.findViewById(R.id.sc_task_content);
        play = (ImageView) view.findViewById(R.id.iv_audio_play);
        // Requires the play icon's background in the layout to be an AnimationDrawable; otherwise
        // this cast throws.
        anim = (AnimationDrawable) play.getBackground();

        taskType = (TextView) view.findViewById(R.id.taskDetail_type);
        taskTitle = (TextView) view.findViewById(R.id.taskDetail_title);
        taskTime = (TextView) view.findViewById(R.id.taskDetail_time);
        taskReward = (TextView) view.findViewById(R.id.taskDetail_money);
        taskDetails = (TextView) view.findViewById(R.id.taskDetail_introduce);
        taskSpecial = (TextView) view.findViewById(R.id.taskDetail_demand);
        taskAudio = (TextView) view.findViewById(R.id.taskDetail_audio);
        textAddress = (TextView) view.findViewById(R.id.taskDetail_address);
        audio = view.findViewById(R.id.rel_audio_play);
        audio.setVisibility(View.VISIBLE);
        audio.setOnClickListener(this);
        play = (ImageView) view.findViewById(R.id.iv_audio_play);
        rel_audio = view.findViewById(R.id.rel_audio);

        recycleView = (RecyclerView) view.findViewById(R.id.taskDetail_recyclerView);//添加图片RecycleView
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(manager);

        // The fragment is passed as the click listener, so image taps arrive in onClick under
        // item_publishTask_image with the row index as the view's tag.
        mTaskImgAdapter = new MyTaskDetailRecycleAdapter(getActivity(), imagePaths, this);
        recycleView.setAdapter(mTaskImgAdapter);
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back fetches and fills the screen again. doApply also
        // reads loginUser's ID.
        if (getTaskId != null) {
            doApply();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_audio_play://播放声音
                // Playback needs loaded details with a non-empty audio value.
                if (detailBean != null && detailBean.getAudio() != null && !"".equals(detailBean.getAudio())) {
                    // Starts only after asynchronous preparation has finished. The animation keeps
                    // running until the completion listener stops it.
                    if (mediaPlayer != null && audioPrepared) {
                        anim.start();  //开始动画
                        mediaPlayer.start();
                    }
                }
                break;
            case R.id.rel_task_location://详情中地图
                // Taps before the details have loaded are ignored.
                if (detailBean == null) {
                    break;
                }

                Intent intent = new Intent(getActivity(), TaskDetailLocation.class);
                intent.putExtra("lat", detailBean.getLatitude());//纬度
                intent.putExtra("lon", detailBean.getLongitude());//经度
                intent.putExtra("address",detailBean.getPlace());
                startActivity(intent);
                break;
            case R.id.item_publishTask_image:
                ArrayList<String> paths = new ArrayList<>();
                // Sends the whole description-image list together with the tapped index, so the
                // viewer can open at that image.
                paths.addAll(detailBean.getDescriptionImg());
                Integer index = (Integer) v.getTag();
                Intent intent2 = new Intent(getActivity(), ShowImageDetail.class);
                intent2.putStringArrayListExtra("paths",paths);
                intent2.putExtra("index",index);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog in case the request has not yet returned.
        closeDialog();
        super.onDestroy();
        destroyed = true;
        //当fragment销毁的同时将播放资源释放
        if (mediaPlayer != null) {
            // stop is called only while playing. release frees the player, and setting it to null
            // marks that none exists.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskID", getTaskId);
        uploadByxUtils(params, "http://app.example/Admin/Interface/taskDetail", "doApply");
    }

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        final HttpUtils http = new HttpUtils();
        // The same dialog instance is reused across requests, and both success and failure close
        // it before handling the result.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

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
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        myHandler.sendEmptyMessage(70);
                    }
                });
    }

    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                detailBean = new TaskDetailBean();
                Gson gson = new Gson();
                // The whole response object, including its result field, is mapped onto
                // TaskDetailBean; this replaces the empty instance created just above.
                detailBean = gson.fromJson(obj.toString(), TaskDetailBean.class);
                myHandler.sendEmptyMessage(71);
                System.out.println("-----111111---");
            } else {
                myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON takes the same path as an error result: code 70 hides the content.
            myHandler.sendEmptyMessage(70);
        }
    }

    //用来更新TextView和ImageView的
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70:
                    // Hides the entire detail view after a failed load.
                    scrollView.setVisibility(View.GONE);
                    break;
                case 71:
                    taskType.setText(detailBean.getClassification());
                    taskTitle.setText(detailBean.getTaskDescription());
                    taskTime.setText(detailBean.getTaskTime());
                    taskReward.setText(detailBean.getReward());
                    taskDetails.setText(detailBean.getMinute());
                    taskSpecial.setText(detailBean.getSpecialRequirement());
                    textAddress.setText(detailBean.getPlace());
                    // The duration label shows only when audio is not "1" and audiotime is not
                    // "0". For example, an audiotime of "15" shows the text 15 followed by a
                    // double quote. Otherwise the whole audio row is hidden.
                    if (!"1".equals(detailBean.getAudio()) && !"0".equals(detailBean.getAudiotime())) {
                        audioPath = detailBean.getAudio();
                        taskAudio.setText(detailBean.getAudiotime() + "\"");
                    } else {
                        rel_audio.setVisibility(View.GONE);
                    }
                    imagePaths.clear();
                    imagePaths.addAll(detailBean.getDescriptionImg());
                    // This branch only hides the recycler; the else branch refreshes the rows
                    // without changing visibility.
                    if (imagePaths.size() == 0) {
                        recycleView.setVisibility(View.GONE);
                    } else {
                        mTaskImgAdapter.notifyDataSetChanged();
                    }

                    //添加语音文件
                    final String getAudioPath = detailBean.getAudio();
                    // This check is separate from the label condition above, so a non-empty audio
                    // value prepares the player even when the audio row was hidden.
                    if (getAudioPath != null && !"".equals(getAudioPath) && !destroyed) {
                        audioPrepared = false;
                        // A player kept from an earlier load is reset to the idle state, which
                        // setDataSource requires, when the details are reloaded on a later resume.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        } else {
                            // 重新加载前回到初始状态
                            mediaPlayer.reset();
                        }
                        // 播放完成后停止动画
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                anim.stop();//停止动画
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // onClick reads this flag as the gate for starting playback.
                                audioPrepared = true;
                            }
                        });
                        try {
                            // Uses the path given by the server. An IOException is only logged and
                            // audioPrepared stays false, so tapping the audio row does nothing.
                            mediaPlayer.setDataSource(getAudioPath);
                            // 异步准备播放音频
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            Log.v("AUDIOHTTPPLAYER", e.getMessage());
                        }
                    }
                    System.out.println("-----22222---");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected Dialog dialog;

    private void showDialog() {
        // Created on the first request and kept for reuse.
        if (dialog == null) {
            dialog = ShowAlertDialog.loadingDialog(getActivity());
        }
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
