/*
 * Shows one task, loaded by the id passed in the intent, and lets the user favorite it, chat with
 * the publisher, view its place and images, play its voice note and try to take it. Every server
 * call goes through uploadByxUtils with a type tag. parsonJson routes the reply by that tag to a
 * parser, which posts a numeric code to myHandler, and the handler updates views or opens the next
 * screen. The detail parser sets detailBean and imagePaths once, and updateView and the click
 * handlers then read them, with most clicks ignored until detailBean is set. The voice note is
 * prepared on mediaPlayer in updateView and toggled by taps on the audio row, while an
 * AnimationDrawable runs during playback.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.sellavel.workscoming.utils.RongTalk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务详情
 */
public class TaskDetail extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {

	private TextView title,textAddress;
	private TextView name,taskType,taskTitle,taskReward,taskTime,taskDetails,taskSpecial;
	private String TAG = "TaskDetail";
	private RatingBar ratingBar;
	private ImageView head,iv_favor;
	private View audio;
	private TextView taskAudio;
	private RecyclerView recycleView;
	private MyTaskDetailRecycleAdapter mTaskImgAdapter;
	/**
	 * This list is shared with the image adapter; the detail parser appends to it, and updateView
	 * shows or hides the image strip by its size.
	 */
	private List<String> imagePaths = new ArrayList<>();
	private String taskID;
	private TaskDetailBean detailBean;
	/**
	 * Static handle on the running instance, set in onCreate.
	 */
	public static AppCompatActivity taskDetail;
	/**
	 * This is only tested for null in onClick, where creating it marks the first play tap; the
	 * sound itself comes from mediaPlayer.
	 */
	private MediaPlayer mPlayer;
	private AnimationDrawable anim;
	private int ratingNum;
	private RelativeLayout favorLayout;
	private TextView tv_favor;
	private View rel_audio;
	private ImageView play;
	/**
	 * Raw audio and audiotime strings from the detail reply, kept so the play tap can check them.
	 */
	private String getAudioPath,getAudioTime;
	private MediaPlayer mediaPlayer;
	private String getUserId; //用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		taskDetail = this;
		initData();
		initView();
		// The request needs taskID, so initData must run first, and initView must run before it so
		// the views exist when code 71 arrives.
		doApply();
	}
	@Override
	public void initData() {
		taskID = getIntent().getStringExtra("id");//获取传过来的taskID
		System.out.println("taskID======"+taskID);
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("任务详情");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.layout_userInfo).setOnClickListener(this);//进入发单人详情
		findViewById(R.id.btn_getTask).setOnClickListener(this);//立即接单
		findViewById(R.id.rel_task_location).setOnClickListener(this);//位置点击
		findViewById(R.id.taskDetail_talk).setOnClickListener(this);//聊天
		favorLayout =  (RelativeLayout) findViewById(R.id.taskDetail_favor);
		favorLayout.setOnClickListener(this); //收藏


		head = (ImageView) findViewById(R.id.taskDetail_head);//发单人的头像
		name = (TextView) findViewById(R.id.taskDetail_name);//发单人昵称
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1); //发单人等级
		taskType = (TextView) findViewById(R.id.taskDetail_type);//任务类型
		taskTitle = (TextView) findViewById(R.id.taskDetail_title);//任务标题
		taskTime = (TextView) findViewById(R.id.taskDetail_time);//任务发布时间
		taskReward = (TextView) findViewById(R.id.taskDetail_money);//任务收益
		taskDetails = (TextView) findViewById(R.id.taskDetail_introduce);//任务描述
		taskSpecial = (TextView) findViewById(R.id.taskDetail_demand);//特别需求
		taskAudio = (TextView) findViewById(R.id.taskDetail_audio); //语音描述
		textAddress = (TextView) findViewById(R.id.taskDetail_address); //任务所在地点
		tv_favor = (TextView) findViewById(R.id.tv_taskDetail_favor); //文字描述  收藏
		iv_favor = (ImageView) findViewById(R.id.taskDetail_bottom_image2);
		rel_audio = findViewById(R.id.rel_audio);//语音描述布局

		audio = findViewById(R.id.rel_audio_play); 
		audio.setVisibility(View.VISIBLE);
		audio.setOnClickListener(this); //播放语音

		play = (ImageView) findViewById(R.id.iv_audio_play);
		// The play icon's background must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) play.getBackground();

		// Horizontal strip of task images backed by imagePaths, which stays empty until the detail
		// parser fills it.
		recycleView = (RecyclerView) findViewById(R.id.taskDetail_recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycleView.setLayoutManager(manager);
		mTaskImgAdapter = new MyTaskDetailRecycleAdapter(this, imagePaths, this);
		recycleView.setAdapter(mTaskImgAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.taskDetail_talk: //聊天
			// Chat needs both the loaded task and a chat id for the logged-in user; otherwise the
			// tap does nothing.
			if(detailBean != null && MyApplication.loginUser.getChatID()!=null){
				RongTalk.doConnection(TaskDetail.this, MyApplication.loginUser.getChatID(), 
						detailBean.getUserId(), detailBean.getPersonName(),
						detailBean.getPersonImg());
			}
			break;
		case R.id.taskDetail_favor: //收藏
			doFavor();
			break;
		case R.id.btn_getTask:
			// Taking a task works like this: an unloaded task ignores the tap, the publisher gets
			// a toast, and anyone else triggers check_order, where result "1" leads to code 5 and
			// any other result to code 6.
			if(detailBean == null) break;
			//判断接单人不能为发单人
			if(MyApplication.loginUser.getUserId().equals(detailBean.getUserId())){
				Toast.makeText(TaskDetail.this, "您不能接自己发的单", Toast.LENGTH_SHORT).show();
			}else{
				//判断订单是否被接取
				checkOrder();
			}
			break;
		case R.id.rel_audio_play:
			play.setVisibility(View.VISIBLE);  //放语音的时候对语音描述信息进行播放
			// The first tap creates mPlayer and starts playback. Later taps pause and rewind
			// mediaPlayer to the start if it is playing, or start it again otherwise, so the row
			// works as a play/stop toggle.
			if(getAudioPath != null){
				if(mPlayer == null){
					mPlayer = new MediaPlayer();
					start(getAudioPath);
				}else{
					if(mediaPlayer != null && mediaPlayer.isPlaying()){
						mediaPlayer.pause();
						mediaPlayer.seekTo(0);
						// This drops any pending stop-animation message so it cannot end the
						// animation of a later play.
						myHandler.removeMessages(317);
						anim.stop();
					}else{
						start(getAudioPath);
					}
				}
			}
			break;
		case R.id.rel_task_location://跳转到任务界面
			if(detailBean == null) break;
			Intent intent = new Intent(TaskDetail.this,TaskDetailLocation.class);
			intent.putExtra("lat", detailBean.getLatitude());
			intent.putExtra("lon", detailBean.getLongitude());
			intent.putExtra("address", detailBean.getPlace());
			startActivity(intent);
			break;
		case R.id.layout_userInfo: //用户信息
			if(detailBean == null) break;
			Intent detailsIntent = new Intent(TaskDetail.this, UserDetailsActivity.class);
			detailsIntent.putExtra("memberId", detailBean.getUserId()); //传递用户id
			startActivity(detailsIntent);
			break;
		case R.id.item_publishTask_image: //查看大图
			ArrayList<String> paths = new ArrayList<>();
			paths.addAll(detailBean.getDescriptionImg());
			// The tapped view's tag is read as the index of the image to open first, within the
			// full list of description images.
			Integer index = (Integer) v.getTag();
			Intent showImage = new Intent(TaskDetail.this,ShowImageDetail.class);
			showImage.putStringArrayListExtra("paths", paths);
			showImage.putExtra("index", index);
			startActivity(showImage);
			break;
		}
	}

	/**
	 * 播放语音描述
	 * @param path
	 * @return
	 */
	public boolean start(String path) {
		try {
				// The animation starts before the player does; if mediaPlayer is missing or
				// refuses to start, the exception is logged and the animation is stopped again.
				anim.start();
				mediaPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "prepare() failed");
			anim.stop();
		}
		return false;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have taken the static handle, so only this instance's own
		// reference is cleared.
		if(taskDetail == this){
			taskDetail = null;
		}
		if(mPlayer != null){
			if(mPlayer.isPlaying()){
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		// release is valid in any player state, so this also covers a player whose prepareAsync
		// has not finished.
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/*
	 * 处理请求结果及语音播放的停止
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				System.out.println("detailBean===="+detailBean.toString());
				updateView(); //更新数据
				break;
			case 70:
				Toast.makeText(TaskDetail.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(TaskDetail.this, "收藏成功", Toast.LENGTH_SHORT).show();
				iv_favor.setImageResource(R.mipmap.ic_navshoucang3x);
				break;
			case 4:
				Toast.makeText(TaskDetail.this, "收藏失败", Toast.LENGTH_SHORT).show();
				break;
			case 317:
				anim.stop();
				break;
			case 5:
				// Branch order matters here. A user with isComplate "1" goes to the form even if
				// isExamine is "0". If isComplate is not "1" and isExamine is "0", only a toast
				// shows. Every other case opens GetTask to submit documents, and both screens
				// receive the task bean and taskID.
				if ("1".equals(MyApplication.loginUser.getIsComplate())) {  
					//接单证件齐全,跳转到填写信息界面
					Intent intent = new Intent(TaskDetail.this,GetTaskWriteMessage.class);
					intent.putExtra("detailBean", detailBean);
					intent.putExtra("taskID", taskID);
					startActivity(intent);

				} else if ("0".equals(MyApplication.loginUser.getIsExamine())) {
					//该状态表示在审核中  ，提示用户稍后再来接单 
					Toast.makeText(TaskDetail.this, "您提交的信息正在审核中，暂时无法接单", Toast.LENGTH_SHORT).show();

				} else {
					//接单的资料为提交或不完整  跳转到用户资料提交界面
					Intent intent = new Intent(TaskDetail.this,GetTask.class);
					intent.putExtra("detailBean", detailBean);
					intent.putExtra("taskID", taskID);
					startActivity(intent);

				}
				break;
			case 6:/**订单已被接取**/
				Toast.makeText(TaskDetail.this, "改订单已被接取", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 收藏
	 */
	private void doFavor() {
		RequestParams params = new RequestParams();
		// The request favorites this task for the logged-in user, and the reply maps to code 3 or
		// 4.
		params.addBodyParameter("taskID",taskID);
		params.addBodyParameter("userID",MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://server.example/Admin/Interface/collect", "doFavor");
	}
	/**
	 * 获取任务详情
	 */
	private void doApply() {
		RequestParams params = new RequestParams();
		// MyApplication.loginUser is dereferenced here with no null check, so a logged-in user
		// must exist before this screen starts.
		params.addBodyParameter("userId",MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskID",taskID);
		uploadByxUtils(params, "http://server.example/Admin/Interface/taskDetail", "doApply");
	}
	/**
	 * 判断订单是否被接取
	 */
	private void checkOrder() {
		RequestParams params = new RequestParams();
		// taskID is sent under the name orderId.
		params.addBodyParameter("orderId",taskID);
		uploadByxUtils(params, "http://server.example/Admin/Interface/check_order", "checkOrder");
	}
	
	/**
	 * xUtils实现
	 * @param params 参数
	 * @param url 路径
	 * @param type 判断标记
	 */
	private void uploadByxUtils(RequestParams params,String url,final String type) {
		// Each call uses a new HttpUtils and closes the dialog in both callbacks. A transport
		// failure posts 70 for every type, so a failed favorite or order check also shows the
		// network-failure toast.
		HttpUtils http =new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+type+"==="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
					if (result != null)
						parsonJson(result,type);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: "+error.getExceptionCode()+":"+msg);
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	//成功之后根据type值的不同  解析不同的数据
	protected void parsonJson(String result,String type) {
		// An unknown type tag is dropped without posting any message.
		if("doApply".equals(type)){
			parsonJsonResult(result);
		}else if("doFavor".equals(type)){
			parsonFavorResult(result);
		}else if("checkOrder".equals(type)){
			parsonCheckResult(result);
		}
	}
	/**
	 * 判断是否适合接单
	 * @param result
	 */
	private void parsonCheckResult(String result) {
		try {
			JSONObject obj =new JSONObject(result);
			String getResult = obj.optString("result");
			if("1".equals(getResult)){
				myHandler.sendEmptyMessage(5);
			}else{
				myHandler.sendEmptyMessage(6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析收藏结果
	 * @param result
	 */
	private void parsonFavorResult(String result) {
		try {
			JSONObject obj =new JSONObject(result);
			String getResult = obj.optString("result");
			if("1".equals(getResult)){
				myHandler.sendEmptyMessage(3);
			}else{
				myHandler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析任务详情
	 * @param result
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj =new JSONObject(result);
			String getResult = obj.optString("result");
			// Gson maps the whole reply object, not a nested field, onto TaskDetailBean. Any
			// result other than "1" posts nothing, so the views stay empty and no toast appears.
			if("1".equals(getResult)){
				detailBean = new TaskDetailBean();
				Gson gson = new Gson();
				detailBean = gson.fromJson(obj.toString(),TaskDetailBean.class);
				// This appends to imagePaths; a null image list throws here, the exception lands
				// in the catch, and code 71 is never sent.
				imagePaths.addAll(detailBean.getDescriptionImg());
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * 更新界面
	 */
	private void updateView() {
		name.setText(detailBean.getPersonName());
		String getRating = detailBean.getEvaluate();
		if(getRating != null){
			// evaluate is a whole-number string, so for example "4" sets four stars on the rating
			// bar.
			ratingNum = Integer.parseInt(getRating);
			ratingBar.setRating(ratingNum);
		}
		getAudioPath = detailBean.getAudio();
		getAudioTime = detailBean.getAudiotime();
		// The audio row is hidden when audio is "1" or audiotime is "0". Otherwise an audiotime of
		// 12 shows as 12 followed by a double quote mark as the clip length.
		if("1".equals(getAudioPath) || "0".equals(getAudioTime)){
			rel_audio.setVisibility(View.GONE); //语音描述布局
		}else{
			taskAudio.setText(detailBean.getAudiotime()+"\"");  //设置语音的长度
		}
		taskType.setText(detailBean.getClassification());
		taskTitle.setText(detailBean.getTaskDescription());
		taskTime.setText(detailBean.getTaskTime());
		taskReward.setText("¥"+detailBean.getReward());
		taskDetails.setText(detailBean.getMinute());
		taskSpecial.setText(detailBean.getSpecialRequirement());
		textAddress.setText(detailBean.getPlace());

		String headPath = detailBean.getPersonImg();//发单人头像路径
		ImageLoader.getInstance().displayImage(headPath, head, Confirg.options);//加载图片

		if(imagePaths.size() > 0){
			mTaskImgAdapter.notifyDataSetChanged();
		}else{
			recycleView.setVisibility(View.GONE);
		}
		//设置收藏
		String getCollect = detailBean.getCollectid();
		// Any collectid other than "0", null included, shows the task as already favorited and
		// turns off further taps on the favorite button.
		if(!"0".equals(getCollect)){
			iv_favor.setImageResource(R.mipmap.ic_navshoucang3x);
			tv_favor.setText("已收藏");
			favorLayout.setClickable(false);
		}
		// A non-empty audio path is prepared asynchronously so the UI thread does not wait on the
		// network; onPrepared does nothing, so playback begins only on a tap.
		if(getAudioPath != null && !"".equals(getAudioPath)){
			if(mediaPlayer == null){
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			try{
				mediaPlayer.setDataSource(getAudioPath);
				mediaPlayer.prepareAsync();
			}catch(IOException ex){
				Log.v("AUDIOHTTPPLAYER", ex.getMessage());
			}
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// This stops the animation when the voice note ends, and a later tap calls start, which
		// plays it again from the beginning.
		anim.stop();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as unhandled, so the player then calls onCompletion,
		// which stops the animation.
		return false;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}
}
